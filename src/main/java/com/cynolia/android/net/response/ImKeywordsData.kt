/*
 * One keyword entry; a plain class, so it has no generated equals, copy or toString.
 */
package com.cynolia.android.net.response

class ImKeywordsData (
    var keyWordsId: Int?,
    var keyWordsName: String?,  //关键词名称
    var keyWordsLink: String?,  //关键词链接
    var keyWordsContent: String?,
    var keyWordsType: Int?  //关键词类型
)
