/*
 * Submits an after-sale order: getCall passes the inherited requestBody to
 * mAPI.afterSalesOrderSubmit and returns a Call that yields a CommitAfterSaleResponse. The nested
 * data classes describe the submission payload, and Param groups lists of ShOrderGoodsList and
 * InvoiceListP entries with the contact, type and reason data.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.Attachments
import com.cynolia.android.net.response.CommitAfterSaleResponse
import com.cynolia.android.net.response.ContactData
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AfterSaleOrderSubmitRequest : BaseRequest<Any, CommitAfterSaleResponse>() {

    override fun getCall(): Call<CommitAfterSaleResponse> {
        return mAPI.afterSalesOrderSubmit(requestBody)
    }

    /**
     * Every field is nullable, so any part of this payload may be left unset, including the three
     * lists.
     */
    data class Param(
        var orderNo: String?,
        var shOrderNo: String?,
        var contactData: ContactData?,
        var afterSalesTypeId: Int?,
        var afterSalesTypeName: String?,
        var afterSalesReasonId: Int?,
        var afterSalesReasonName: String?,
        var afterSalesComment: String?,
        var attachements: List<Attachments>?,
        var invoiceList: List<InvoiceListP>?,
        var shOrderGoodsList: List<ShOrderGoodsList>?
    )


    data class ShOrderGoodsList(
        var orderGoodsId: Int?,
        var goodsSku: String?,
        var goodsNum: Int?,
        var hasSelectFlag: Int?
    )

    data class InvoiceListP(
        var invoiceId: Int?,
        var hasSelectFlag: Int?
    )


}
