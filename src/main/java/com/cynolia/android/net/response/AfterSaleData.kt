/*
 * Holds four nullable after-sale counts; being a data class, it compares by value.
 */
package com.cynolia.android.net.response

data class AfterSaleData(

    /** 创建售后单数量 */
    var createNum: Int?,
    var modifyNum: Int?,
    var resetNum: Int?,
    var invoiceNum:Int?

)
