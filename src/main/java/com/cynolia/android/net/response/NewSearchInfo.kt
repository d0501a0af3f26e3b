package com.cynolia.android.net.response

/**
 * The searched title, price permission and spelling correction of a search result. msgTrackData
 * is set by the result screen and handed on to the goods rows.
 */
data class NewSearchInfo(
    var titleName: String? = null,
    var checkPriceAuth: Boolean? = null,
    var isCorrectWords: Boolean = false, //是否纠错
    var correctedKeyword: String? = null //纠错后的关键词
) {
    @set:JvmName("setMsgTrackData_2")
    var msgTrackData: HashMap<String, String>? = null

    fun setMsgTrackData(trackData: HashMap<String, String>?) {
        msgTrackData = trackData
    }
}
