package com.cynolia.android.net.response

/**
 * 招标同行搜索data
 */
data class TenderPeerSearch(
    var attentionId:Int?,
    var keyWord:String?
)
