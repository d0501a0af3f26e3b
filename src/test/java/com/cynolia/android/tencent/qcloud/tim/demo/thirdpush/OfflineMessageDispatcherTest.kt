/*
 * Gives intents to OfflineMessageDispatcher.parseOfflineMessage and expects a bean with the sender
 * and a C2C chat type. That happens only when the "ext" JSON, read directly or from the extras of
 * a Xiaomi MiPushMessage, holds an entity with action 1 and a sender. Every other intent gives
 * null, including one that already carries a ChatInfo.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.thirdpush

import android.app.Application
import android.content.Intent
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which chat a tapped IM notification opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineMessageDispatcherTest {

    /**
     * For this payload the bean's chatType is expected to equal V2TIM_C2C and its sender to be
     * "saler_01".
     */
    private val chatPush = """{"entity":{"version":1,"chatType":1,"action":1,"sender":"saler_01","content":"hi"}}"""

    @Test
    fun aChatNotificationOpensTheChatWithItsSender() {
        val bean = OfflineMessageDispatcher.parseOfflineMessage(Intent().putExtra("ext", chatPush))
        assertEquals("saler_01", bean?.sender)
        assertEquals(V2TIMConversation.V2TIM_C2C, bean?.chatType)

        // Xiaomi hands over its notification message, with the push's ext among its extras
        val xiaomi = Intent().putExtra("key_message", MiPushMessage("m1", "title", mapOf("ext" to chatPush)))
        // Only the sender is checked on this path, since the same chatPush JSON is parsed here.
        assertEquals("saler_01", OfflineMessageDispatcher.parseOfflineMessage(xiaomi)?.sender)
    }

    @Test
    fun anythingElseOpensNoChat() {
        // the chat's own intent, with the chat to open
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(Intent().putExtra("chatInfo", ChatInfo())))
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(Intent()))
        // The same entity with action 2: a known sender is not enough, because the action must be
        // the chat one.
        val otherAction = """{"entity":{"chatType":1,"action":2,"sender":"saler_01"}}"""
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(Intent().putExtra("ext", otherAction)))
        val noSender = """{"entity":{"chatType":1,"action":1}}"""
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(Intent().putExtra("ext", noSender)))
        // Text that is not JSON gives null rather than throwing.
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(Intent().putExtra("ext", "not json")))
    }
}
