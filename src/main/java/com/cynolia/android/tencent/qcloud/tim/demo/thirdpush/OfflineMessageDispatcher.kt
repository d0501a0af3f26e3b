package com.cynolia.android.tencent.qcloud.tim.demo.thirdpush

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * Reads which chat a tapped IM notification opens. The IM's offline push carries it as the JSON "ext",
 * {"entity":{"action":1,"chatType":1,"sender":"…"}}, which the vendor channels put in the extras of the intent they
 * open the app with (Xiaomi's inside its message, "key_message").
 */
object OfflineMessageDispatcher {

    private const val EXT = "ext"
    private const val XIAOMI_MESSAGE = "key_message"

    /** The chat the notification of intent opens; null when intent is not from an IM notification to a chat. */
    @JvmStatic
    fun parseOfflineMessage(intent: Intent): OfflineMessageBean? {
        val extras = intent.extras ?: return null
        @Suppress("DEPRECATION")
        val ext = extras.getString(EXT) ?: (extras.getSerializable(XIAOMI_MESSAGE) as? MiPushMessage)?.extra?.get(EXT)
        if (ext.isNullOrEmpty()) return null
        val bean = try {
            Gson().fromJson(ext, OfflineMessageContainer::class.java)?.entity
        } catch (e: JsonParseException) {
            null
        } ?: return null
        if (bean.action != OfflineMessageBean.REDIRECT_ACTION_CHAT || bean.sender.isNullOrEmpty()) return null
        return bean
    }

    private class OfflineMessageContainer {
        var entity: OfflineMessageBean? = null
    }
}
