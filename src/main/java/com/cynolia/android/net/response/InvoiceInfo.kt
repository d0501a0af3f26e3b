/*
 * Invoice summary holding the number of invoices that can be applied for, the first item's picture
 * URL and the latest after-sale record.
 */
package com.cynolia.android.net.response

data class InvoiceInfo(
    // 可申请发票数量
    var canApplyNum: Int?,
    // 订单商品(第一个商品)图片
    var firstPictureUrl: String?,
    // 最近一次售后详情
    var afterSaleInfo: AfterSaleData?,
){

    /**
     * A null count gives null, because null counts as 0 in the check; 120 gives "99+" and 42 gives
     * "42".
     */
    val applyNum:String?
        get() {
            return if((canApplyNum?:0)>99){
                "99+"
            }else{
                canApplyNum?.toString()
            }
        }
}
