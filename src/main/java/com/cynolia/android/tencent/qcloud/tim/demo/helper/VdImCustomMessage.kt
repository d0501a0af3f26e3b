package com.cynolia.android.tencent.qcloud.tim.demo.helper

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The app's own custom IM message: JSON whose "type" names its kind ([VdImMessageType]) beside the kind's own
 * fields, e.g. {"type":"audio","url":"https://…"}.
 */
open class VdImCustomMessage {

    var type: String? = null

    companion object {
        /**
         * The message that data holds, as the class of its kind (VdAudioMessage, VdEvaluateMessage); null when data
         * is not such JSON or names no known kind.
         */
        @JvmStatic
        fun parse(data: String?): VdImCustomMessage? {
            if (data.isNullOrEmpty()) return null
            return try {
                val kind = VdImMessageType.of(Gson().fromJson(data, VdImCustomMessage::class.java)?.type) ?: return null
                Gson().fromJson(data, kind.messageClass)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
