/*
 * Return-policy block whose preview text is built only when the show flag equals 1.
 */
package com.cynolia.android.net.response

data class GoodsReturnPolicy(
    var returnPolicy: List<GoodsPolicyType>?,
    var returnPolicyIsShow: Int?
){
    fun isShow() : Boolean{
        return returnPolicyIsShow != null && returnPolicyIsShow == 1
    }

    /**
     * 预览拼接字符串
     */
    fun getPreShowStr(): String{
        var str = ""
        if(isShow()){
            returnPolicy?.forEach {
                // Each entry adds name:value plus a trailing space, so two items give "A:x B:y ";
                // a null part prints as null.
                str += it.serviceItemName+":"+it.serviceItemValue+" "
            }
        }
        return str
    }
}
