package com.cynolia.android.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.login.LoginActivity
import com.solledex.util.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** BaseActivity as the app's screens use it: the address list (a layout without a title bar) and the login screen. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    private fun addressList(): AddressManagerActivity =
        Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()

    @Test
    fun theTitleBarGoesAboveALayoutWithoutOneAndItsLeftButtonCloses() {
        val activity = addressList()
        val bar = activity.findViewById<View>(R.id.base_title_bar)
        // initId (after loadView) set the title
        assertEquals("我的地址", activity.findViewById<TextView>(R.id.base_title_bar_name).text.toString())
        // the bar sits above the screen's own layout
        val page = activity.findViewById<View>(R.id.address_list_lc).parent as View
        assertEquals(bar.parent, page.parent)
        val right = activity.findViewById<TextView>(R.id.base_title_bar_right)
        assertEquals(View.GONE, right.visibility)
        activity.setRightText("编辑")
        assertEquals(View.VISIBLE, right.visibility)
        activity.findViewById<View>(R.id.base_title_bar_left).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Clicks reach clickEvent, less a second tap within half a second (the login screen's mode switch). */
    @Test
    fun tapsTooCloseTogetherCountOnce() {
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        val switch = login.findViewById<View>(R.id.tv_login_type)
        val title = login.findViewById<TextView>(R.id.tv_login)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        switch.performClick()
        assertEquals("密码登录", title.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        switch.performClick()
        assertEquals("密码登录", title.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        switch.performClick()
        assertEquals("登录/注册", title.text.toString())
    }

    /** Login-gated actions (tender subscriptions, college courses, company auth) ask hasLogin first. */
    @Test
    fun hasLoginOnlyWithAStoredToken() {
        val activity = addressList()
        SP.deleteKey("flutter.token")
        assertFalse(activity.hasLogin())
        SP.save("flutter.token", "")
        assertFalse(activity.hasLogin())
        SP.save("flutter.token", "S-1")
        assertTrue(activity.hasLogin())
        SP.deleteKey("flutter.token")
        assertFalse(activity.hasLogin())
    }
}
