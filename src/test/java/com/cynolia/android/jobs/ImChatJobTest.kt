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
import android.widget.EditText
import com.blankj.utilcode.util.GsonUtils
import com.cynolia.android.tencent.qcloud.tim.demo.bean.ImUserBean
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.main.HomeActivity
import com.solledex.util.SP
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.cynolia.android.eventbus.ImEvaluateEvent
import org.greenrobot.eventbus.EventBus

/** The customer-service chat (TUIKit and the IM SDK stand-ins), and the IM sign-in of HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class ImChatJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runner: AppRunner

    @Before
    fun setUp() {
        server = BackendServer.start(LocalBackend.port)
        Utils.init(app)
        runner = AppRunner()
        forgetLastTap()
    }

    /** Closes the test's screens: the app keeps its open activities in a process-wide stack (AppManager). */
    @After
    fun tearDown() {
        runner.activities.filter { !it.isFinishing }.forEach { it.finish() }
        runner.run(300)
        server.stop()
    }


    /** A signed-in user opens the chat with the exclusive consultant and sends a text: it shows, delivered. */
    @Test
    fun sendATextInTheChat() {
        runner.agreeToProtocol()
        signIn()
        runner.launch(Intent(app, ChatActivity::class.java).putExtra("im_entrance_name", "TenderCenterActivity"))
        runner.run(4_000)
        val chat = runner.current!!
        assertTrue(chat is ChatActivity)
        chat.findViewById<EditText>(R.id.chat_message_input).setText("请问监护仪有现货吗")
        runner.click(chat.findViewById(R.id.chat_send_btn))
        // the text shows once, as sent: no empty received bubble after it
        assertEquals(listOf(true), C2CChatManagerKit.getInstance().messages.map { it.isSelf })
        assertEquals(1, chat.findViewById<RecyclerView>(R.id.chat_message_layout).childCount)
        runner.run(2_000)
        val sent = C2CChatManagerKit.getInstance().messages.last()
        assertEquals(MessageInfo.MSG_STATUS_SEND_SUCC, sent.status)
        assertTrue(sent.isSelf)
        assertNotNull(viewWithText(chat.window.decorView, "请问监护仪有现货吗"))
    }

    /** The rating that a chat card asks for takes the best skill and attitude: it is sent, and the sheet closes. */
    @Test
    fun theRatingTakesTheBestSkillAndAttitude() {
        runner.agreeToProtocol()
        signIn()
        runner.launch(Intent(app, ChatActivity::class.java).putExtra("im_entrance_name", "TenderCenterActivity"))
        runner.run(4_000)
        // what a tap on the rating card posts
        EventBus.getDefault().post(ImEvaluateEvent(1))
        runner.run(1_000)
        val rating = runner.dialogFragment("Evaluate")!!
        listOf(R.id.im_evaluate_resolve_btn, R.id.im_evaluate_normal_btn, R.id.im_evaluate_business_v_satisfaction,
            R.id.im_evaluate_serve_v_satisfaction, R.id.evaluate_submit).forEach { runner.click(rating.requireView().findViewById(it)) }
        runner.run(1_500)
        assertFalse(rating.isAdded)
    }

    /** HomeActivity signs in to IM: a visitor with loginFlag 0 (saved as visitor_imUser), a user with loginFlag 1 (account_imUser). */
    @Test
    fun homeSignsInToIm() {
        runner.agreeToProtocol()
        SP.save("flutter.token", "")
        val visitorHome = runner.launch(Intent(app, HomeActivity::class.java))
        runner.run(5_000)
        val visitor = GsonUtils.fromJson(SP.getString("visitor_imUser"), ImUserBean::class.java)
        assertEquals(SP.getString("visitor_id"), visitor.imUserId)
        assertTrue(visitor.salerImUserId!!.startsWith("s100"))
        assertEquals("", SP.getString("account_imUser"))
        visitorHome.finish()
        runner.run(500)

        signIn()
        runner.launch(Intent(app, HomeActivity::class.java))
        runner.run(5_000)
        val user = GsonUtils.fromJson(SP.getString("account_imUser"), ImUserBean::class.java)
        assertFalse(user.imUserId.isNullOrEmpty())
        assertFalse(user.imUserId == visitor.imUserId)
        assertEquals("专属顾问", user.salerImUserName!!.substring(0, 4))
    }
    companion object {
        /** The app reads the backend's address when BaseApp starts, before @Before: set it first. */
        @BeforeClass
        @JvmStatic
        fun backendAddress() {
            LocalBackend.port
        }
    }
}
