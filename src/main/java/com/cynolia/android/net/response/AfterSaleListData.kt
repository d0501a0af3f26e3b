package com.cynolia.android.net.response

/**
 * This is not a data class, so two instances compare by identity. Only contactData and the three
 * lists may be null, and a list may be null rather than empty, so guard before iterating. Every
 * other String is declared non-null.
 */
class AfterSaleListData(
    var shOrderNo: String,
    /** 售后类型名称（退货、退款、换货等） */
    var afterSalesTypeName: String,
    /** 申请方后台售后类型Id 1:退货 2:退款 3:换货 4:取消单 5:挂单 6:正常单 7:发货退货 */
    var afterSalesTypeId: Int,
    /** 售后原因 */
    var afterSalesReasonName: String,
    /** 审核结果（通过、驳回、统一） */
    var orderApplyResult: String,
    /** 审核信息 */
    var reasonMsg: String,
    /** 订单状态备注（申请订单等） */
    var orderStatusMsg: String,
    var addTime: String,
    /** 售后订单状态 0:常态 1:供应商驳回 2:申请待商家审核通过 3:申请待商家审核驳回 4:申请待供应商处理 5:申请待供应商不予处理 6:退货待商家发货 7:退货待采购处理 8:退货待供应商处理 9:退货待供应商不予处理 10:退货待商家收货 11:退货已完成 12:退款待采购处理 13:退款待供应商处理 14:退款待供应商不予处理 15:退款已完成 16:换货待商家发货 17:换货待采购处理 18:换货待供应商确认 19:换货已完成 20:挂单正常 21:要求退货换货取消 22:申请待商家退回货品 23:申请待商家审核退货（供应商发货驳回后） 24:申请待供应商处理退货（供应商发货驳回后） */
    var afterSalesOrderStatus: Int,
    /** 售后订单商品 */
    var shOrderGoodsList: ArrayList<AfterSaleGoodData>?,
    /** 售后状态 -1:供应商未处理 0:售后中 1:同意 2:拒绝 3:不予处理 4:售后中 5:已完成 6:已取消 */
    var applyStatus: Int,
    /** 状态（审核通过、售后完成等） */
    var orderStatus: Int,
    /** 订单状态（售后待发货、等待供应商发货等） */
    var statusMsg: String,
    /** 规格信息描述 */
    var specMsg: String,
    /** 售后说明，客户填写的售后说明（选填） */
    var afterSalesComment: String,
    /** 售后信息 */
    var contactData: ContactData?,
    /** 凭证 */
    var attachements: ArrayList<Attachments>?,
    /** 开票信息 */
    var afterSalesInvoiceList: ArrayList<InvoiceList>?
)
