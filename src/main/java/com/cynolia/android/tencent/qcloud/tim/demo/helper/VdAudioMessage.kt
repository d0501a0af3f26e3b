/*
 * Audio custom message holding a remote url and, once downloaded, a cached local file path.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.helper

class VdAudioMessage(url: String? = "") : VdImCustomMessage() {

    var catchUrl : String? = null

    init {
        type = VdImMessageType.audio.type
    }

    var url: String? = null

    init {
        this.url = url
    }
}
