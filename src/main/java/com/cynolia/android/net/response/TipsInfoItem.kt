/*
 * Holds one tip record; getTip gives the inquiry label only when tipsType is "1", otherwise the
 * purchase label.
 */
package com.cynolia.android.net.response

data class TipsInfoItem(
        var times: String,
        var skuName: String,
        var companyName: String,
        var skuNo: String,
        var tipsType: String
) {
    fun getTip(): String {
        return if ("1" == tipsType) {
            "询价了"
        } else {
            "采购了"
        }
    }
}
