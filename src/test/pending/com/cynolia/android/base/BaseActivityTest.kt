// Waits for BaseActivity to enter the build (it needs ClickUtil, DownLoadInfo, LocalNotificationView and, through
// BaseStatisticsActivity -> VDEventTrackManager -> StatMap, a compiling BaseApp); move it to src/test/java then.
package com.cynolia.android.base

import android.app.Application
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.R
import com.solledex.util.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A screen on BaseActivity as the app's screens are written (the address list's layout, which has no title bar). */
class FlowActivity : BaseActivity() {
    val calls = mutableListOf<String>()

    override fun loadView() {
        calls += "loadView"
        setContentView(R.layout.activity_address_manager)
    }

    override fun initId() {
        calls += "initId"
        initTitleBar("我的地址")
    }

    override fun initListener() {
        calls += "initListener"
        findViewById<View>(R.id.address_list_tv_add).setOnClickListener(this)
    }

    override fun doLogic() {
        calls += "doLogic"
    }

    override fun clickEvent(view: View) {
        calls += "clickEvent:" + resources.getResourceEntryName(view.id)
    }

    override fun clickRight() {
        calls += "clickRight"
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseActivityTest {

    @Before
    fun initUtils() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun createRunsLoadViewInitIdInitListenerDoLogicInOrderAndClicksReachClickEvent() {
        val activity = Robolectric.buildActivity(FlowActivity::class.java).setup().get()
        assertEquals(listOf("loadView", "initId", "initListener", "doLogic"), activity.calls)
        activity.findViewById<View>(R.id.address_list_tv_add).performClick()
        assertEquals("clickEvent:address_list_tv_add", activity.calls.last())
    }

    @Test
    fun theTitleBarGoesAboveALayoutWithoutOneAndItsButtonsCallBack() {
        val activity = Robolectric.buildActivity(FlowActivity::class.java).setup().get()
        val bar = activity.findViewById<View>(R.id.base_title_bar)
        assertEquals("我的地址", activity.findViewById<TextView>(R.id.base_title_bar_name).text.toString())
        // the bar sits above the screen's own layout
        val page = activity.findViewById<View>(R.id.address_list_lc).parent as View
        assertEquals(bar.parent, page.parent)
        val right = activity.findViewById<TextView>(R.id.base_title_bar_right)
        assertEquals(View.GONE, right.visibility)
        activity.setRightText("编辑")
        right.performClick()
        assertEquals("clickRight", activity.calls.last())
        activity.findViewById<View>(R.id.base_title_bar_left).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Login-gated actions (tender subscriptions, college courses, company auth) ask hasLogin first. */
    @Test
    fun hasLoginOnlyWithAStoredToken() {
        val activity = Robolectric.buildActivity(FlowActivity::class.java).setup().get()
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
