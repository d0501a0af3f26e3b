package com.cynolia.android.tencent.qcloud.tim.demo.helper

/**
 * The request to rate this conversation that the heartbeat hands over (its evaluation id); the chat shows it with a
 * button that opens the rating.
 */
class VdEvaluateMessage : VdImCustomMessage() {

    var evaluateId: Int? = null

    init {
        type = VdImMessageType.evaluate.type
    }
}
