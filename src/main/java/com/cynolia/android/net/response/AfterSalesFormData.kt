package com.cynolia.android.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only primary-constructor properties, so a field declared in the body is dropped
 * when parcelled. SkuList, InvoiceList and the other element types must be Parcelable too.
 */
@Parcelize
class AfterSalesFormData(
    /** 可售后的商品列表 */
    var skuList: ArrayList<SkuList>?,
    /** 可售后的开票列表 */
    var invoiceList: ArrayList<InvoiceList>?,
    /** 售后原因列表 */
    var afterSalesReasonList: ArrayList<AfterSalesReasonList>?,
    /** 订单自增id */
    var orderNo: String?,
    /** 售后订单状态 0:常态 1:供应商驳回 2:申请待商家审核通过 3:申请待商家审核驳回 4:申请待供应商处理 5:申请待供应商不予处理 6:退货待商家发货 7:退货待采购处理 8:退货待供应商处理 9:退货待供应商不予处理 10:退货待商家收货 11:退货已完成 12:退款待采购处理 13:退款待供应商处理 14:退款待供应商不予处理 15:退款已完成 16:换货待商家发货 17:换货待采购处理 18:换货待供应商确认 19:换货已完成 20:挂单正常 21:要求退货换货取消 */
    var orderStatus: Int?,
    /** 售后联系人信息 */
    var contactData: ContactData?,
    /** 售后时填写的售后说明 */
    var afterSalesComment: String?,
    /** 售后凭证列表 */
    var attachements: ArrayList<Attachments>?,
    /** 售后类型名称 */
    var afterSalesTypeName: String?
) : Parcelable
