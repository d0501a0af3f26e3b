package com.cynolia.android.tencent.qcloud.tim.demo.helper

/**
 * The kinds of the app's custom IM messages: the "type" of their JSON and the class it is read as.
 */
enum class VdImMessageType(val type: String, val messageClass: Class<out VdImCustomMessage>) {
    /** An audio clip to play (VdAudioMessage). */
    audio("audio", VdAudioMessage::class.java),

    /** The service asks the user to rate the conversation (VdEvaluateMessage). */
    evaluate("evaluate", VdEvaluateMessage::class.java);

    companion object {
        /** The kind whose type is type; null for none. */
        @JvmStatic
        fun of(type: String?): VdImMessageType? = values().firstOrNull { it.type == type }
    }
}
