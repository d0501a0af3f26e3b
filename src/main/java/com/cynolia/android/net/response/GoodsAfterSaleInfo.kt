/*
 * Bundles the install, guarantee, return and exchange policies with a show flag and its display
 * text.
 */
package com.cynolia.android.net.response

/**
 * 商品详情页-售后
 */

data class GoodsAfterSaleInfo(
    var installPolicy: GoodsInstallPolicy?,
    var guaranteePolicy: GoodsGuaranteePolicy?,
    var returnPolicy: GoodsReturnPolicy?,
    var exchangePolicy: GoodsExchangePolicy?,
    var afterSaleIsShow : Int?,
    var afterSaleCharacter : String?,
) {
    /**
     * Null or any value other than 1 means the after-sale section is hidden.
     */
    fun isShow():Boolean{
        return afterSaleIsShow==1
    }
    fun getPreShowStr():String{
        return if(isShow()){
            // A null text while shown comes back as the literal string "null".
            afterSaleCharacter.toString()
        } else {
            ""
        }
    }
}
