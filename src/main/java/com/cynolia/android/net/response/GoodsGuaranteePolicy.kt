/*
 * Holds after-sales policy entries plus a show flag, and builds a one-line preview from them.
 */
package com.cynolia.android.net.response

data class GoodsGuaranteePolicy(
    /**
     * 售后政策内容
     */
    var guaranteePolicy: List<GoodsPolicyType>?,
    /**
     * 售后政策是否展示
     */
    var guaranteePolicyIsShow: Int?
){
    fun isShow():Boolean{
        return guaranteePolicyIsShow==1
    }
    /**
     * Returns an empty string unless the flag is exactly 1, and a null flag counts as hidden.
     */
    fun getPreShowStr():String{
        var str=""
        if (isShow()){
            guaranteePolicy?.forEach {
                str+="${it.serviceItemName}:${it.serviceItemValue} "
            }
        }
        return str
    }
}
