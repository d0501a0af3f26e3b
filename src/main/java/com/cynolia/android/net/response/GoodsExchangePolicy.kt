/*
 * Holds pickup policy entries plus a show flag, and builds a one-line preview from them.
 */
package com.cynolia.android.net.response

data class GoodsExchangePolicy(
    /**
     * 提货政策内容
     */
    var exchangePolicy: List<GoodsPolicyType>?,
    /**
     * 提货政策是否展示
     */
    var exchangePolicyIsShow: Int?
) {
    fun isShow():Boolean{
        return exchangePolicyIsShow==1
    }
    fun getPreShowStr():String{
        var str=""
        if (isShow()){
            exchangePolicy?.forEach {
                // Each entry adds "name:value " to the text, so the result keeps a trailing space.
                str+="${it.serviceItemName}:${it.serviceItemValue} "
            }
        }
        return str
    }
}
