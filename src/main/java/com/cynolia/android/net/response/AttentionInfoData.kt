/*
 * Holds nullable area, type, keyword, push flag and subscribeId fields. Each one starts as null.
 */
package com.cynolia.android.net.response

class AttentionInfoData {
    var infoArea:String?=null
    var infoAreaName:String?=null
    var infoTypeStr:String?=null
    var keyWordStr:String?=null
    var pushFlag:Int?=null
    var subscribeId:Int?=null
}
