/*
 * Checks two paths of the app's custom IM messages on a plain Robolectric Application. In the
 * first, JSON strings go to VdImCustomMessage.parse, and the "type" field is expected to pick the
 * subclass, which VdImMessageType.of maps back to its kind. An unknown or missing type, text that
 * is not JSON and null all give null. In the second, an evaluate message is drawn through
 * VdCustomEvaluateUI into a FrameLayout, its button is tapped twice, and the test counts the
 * ImEvaluateEvent posts that an EventBus subscriber hears.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.helper

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.cynolia.android.R
import com.cynolia.android.eventbus.ImEvaluateEvent
import com.cynolia.android.tencent.qcloud.tim.demo.utils.ClickUtils
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's custom IM messages: their JSON, the kind it names, and the request to rate the service in the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VdImCustomMessageTest {

    @Test
    fun theTypeOfTheJsonChoosesTheMessageKind() {
        val audio = VdImCustomMessage.parse("""{"type":"audio","url":"https://h/a.mp3?id=1"}""")
        assertTrue(audio is VdAudioMessage)
        assertEquals("https://h/a.mp3?id=1", (audio as VdAudioMessage).url)
        assertEquals(VdImMessageType.audio, VdImMessageType.of(audio.type))

        // as the heartbeat's request to rate is put into the chat
        val json = Gson().toJson(VdEvaluateMessage().apply { evaluateId = 7 })
        // The test sets only evaluateId, so the type that parse reads from this JSON must come
        // from VdEvaluateMessage itself when Gson serializes it.
        val evaluate = VdImCustomMessage.parse(json)
        assertTrue(evaluate is VdEvaluateMessage)
        assertEquals(7, (evaluate as VdEvaluateMessage).evaluateId)
        assertEquals(VdImMessageType.evaluate, VdImMessageType.of(evaluate.type))

        // "video" names no known kind, and the next JSON has no type at all; both give null rather
        // than a guessed message.
        assertNull(VdImCustomMessage.parse("""{"type":"video","url":"u"}"""))
        assertNull(VdImCustomMessage.parse("""{"url":"u"}"""))
        assertNull(VdImCustomMessage.parse("hello"))
        assertNull(VdImCustomMessage.parse(null))
    }

    /**
     * Collects the evaluateId of every ImEvaluateEvent heard while registered; a repeated post
     * would show up as a second entry.
     */
    class Events {
        val evaluateIds = mutableListOf<Int?>()

        @Subscribe
        fun onEvaluate(event: ImEvaluateEvent) {
            evaluateIds += event.evaluateId
        }
    }

    @Test
    fun theRateButtonAsksForTheRatingOfItsEvaluationOnce() {
        val context = RuntimeEnvironment.getApplication()
        val layout = ChatLayout(context)
        val frame = FrameLayout(context)
        // A minimal parent that adds whatever content the UI draws into frame, so the test can
        // find the button there by its id.
        val parent = object : ICustomMessageViewGroup {
            override fun addMessageContentView(view: View) = frame.addView(view)
        }
        val json = Gson().toJson(VdEvaluateMessage().apply { evaluateId = 12 })
        val data = VdImCustomMessage.parse(json)!!
        val events = Events()
        EventBus.getDefault().register(events)
        // The finally block unregisters the subscriber even when an assertion fails, so it cannot
        // hear events from later tests on the shared default bus.
        try {
            ClickUtils.clear()
            VdCustomEvaluateUI().draw(layout, parent, data, MessageInfoUtil.buildCustomMessage(json))
            val button = frame.findViewById<View>(R.id.evaluate_btn)
            button.performClick()
            // a second tap at once is ignored
            button.performClick()
            // Exactly one entry, 12: the first tap posts the message's evaluateId and the
            // immediate second tap posts nothing.
            assertEquals(listOf<Int?>(12), events.evaluateIds)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
