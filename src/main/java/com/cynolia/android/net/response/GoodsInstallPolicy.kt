/*
 * Holds installation policy entries plus a show flag, and builds a one-line preview from them.
 */
package com.cynolia.android.net.response

data class GoodsInstallPolicy(
    /**
     * 安装政策内容
     */
    var installPolicy: List<GoodsPolicyType>?,
    /**
     * 安装政策是否展示
     */
    var installPolicyIsShow: Int?
){
    fun isShow():Boolean{
        return installPolicyIsShow==1
    }
    fun getPreShowStr():String{
        var str=""
        if (isShow()){
            installPolicy?.forEach {
                // Entries are joined as "name:value " pairs, which leaves a trailing space.
                str+="${it.serviceItemName}:${it.serviceItemValue} "
            }
        }
        return str
    }
}
