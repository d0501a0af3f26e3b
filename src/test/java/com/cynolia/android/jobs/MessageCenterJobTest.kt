package com.cynolia.android.jobs

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.cynolia.android.ui.message.MessageListActivity
import com.cynolia.android.ui.message.MessageTypeActivity

/** The message centre, a kind's message list, and the read state that the list leaves on the server. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
        forgetLastTap()
        signIn()
    }

    @After
    fun tearDown() = server.stop()

    /** The unread welcome notice: counted in the centre, read in the list, and no longer counted once the list is left. */
    @Test
    fun readingAMessage() {
        runner.agreeToProtocol()
        runner.launch(Intent(app, MessageTypeActivity::class.java))
        runner.run(3_000)
        val centre = runner.current!!
        assertEquals("1", countOf(centre.window.decorView, "系统通知"))
        // under the kind's name, its newest message's title
        assertEquals("欢迎注册", itemOf(viewWithText(centre.window.decorView, "系统通知")!!)
            .findViewById<TextView>(R.id.item_message_type_title).text.toString())

        runner.click(itemOf(viewWithText(centre.window.decorView, "系统通知")!!))
        runner.run(3_000)
        val list = runner.current!!
        assertTrue(list is MessageListActivity)
        val title = list.findViewById<TextView>(R.id.base_title_bar_name)
        assertEquals("系统通知（1）", title.text.toString())
        runner.click(itemOf(viewWithText(list.window.decorView, "欢迎注册")!!))
        assertEquals("系统通知", title.text.toString())

        // leaving the list marks its kind read on the server: the centre no longer counts it
        list.onBackPressed()
        runner.run(3_000)
        assertTrue(list.isFinishing)
        runner.launch(Intent(app, MessageTypeActivity::class.java))
        runner.run(3_000)
        val again = runner.current!!
        assertNull(countOf(again.window.decorView, "系统通知"))

        // an order's notice opens that order
        val orderNo = placeOrder()
        runner.click(itemOf(viewWithText(again.window.decorView, "订单通知")!!))
        runner.run(3_000)
        runner.click(itemOf(viewWithText(runner.current!!.window.decorView, "订单提交成功")!!))
        runner.run(1_000)
        assertTrue(runner.screenText().contains("orderNo: $orderNo"))
    }

    /** The unread count shown on the row of the kind [name], or null when none shows. */
    private fun countOf(root: View, name: String): String? =
        itemOf(viewWithText(root, name)!!).findViewById<TextView>(R.id.item_message_type_count)
            .takeIf { it.isShown }?.text?.toString()

    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            LocalBackend.port
        }
    }
}
