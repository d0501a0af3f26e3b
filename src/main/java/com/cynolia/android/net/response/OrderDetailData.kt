/*
 * Holds an order's detail fields as a Kotlin data class and flattens them into an Android Parcel
 * so the object can be passed between components. writeToParcel writes every field in one fixed
 * order, and CREATOR.createFromParcel reads them back in that same order; Parcel stores no field
 * names, so the two sequences must stay in step. Nullable Ints, the nullable Boolean and the lists
 * are each preceded by a presence int, and lists also by their size, while strings use Parcel's
 * own null support. Nested goods and logistics items are written by their own writeToParcel and
 * read by their own CREATOR.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * The last six parameters have no default, so every construction, createFromParcel included, must
 * pass them; a new field has to be added at the same position in both writeToParcel and
 * createFromParcel.
 */
data class OrderDetailData(
  var addTime: String? = null,
  var isShowOutboundShadow: Boolean = false, // 是否是从出库阴影处进来的 1
  var additionalClause: String? = null, // 附加条款
  var companyName: String? = null,//公司名称 2
  var confirmContent: String? = null, // 审核备注
  var couponMoney: String? = null, // 使用金币
  var deliverMoney: String? = null, // 运费
  var goodList: ArrayList<DetailGoodsBean>? = null,
  var invoiceType: Int? = null, // 发票类型  增普:1，专票:2  3
  var invoiceMessage: String? = null, // 发票备注
  var isSendInvoice: Int? = null, //是否已发货 1.未发货 2.已发货 4
  var orderTime: String? = null,
  var logisticsContent: String? = null, //发货物流内容
  var oweAmount: String? = null,  // 欠款金额
  var paidAmount: String? = null, // 支付金额 现金
  var creditPaidAmount: String? = null, // 账期金额
  var realPaidAmount: String? = null, // 实付金额
  var logisticsList: ArrayList<OrderLogisticsData?>? = null, // 物流列表
  var orderLogisticDaysExplain: String? = null, // 已发货说明
  var orderNo: String? = null, // 订单号
  var orderStatus: Int? = null, // 订单状态 待付款1：审核中/不通过/关闭归2  待发货3：其他（待付款，待发货，退货中，退货关闭）4
  var aduitPriceMode: Boolean? = null, // 订单审价模式 true代表主动审价 false代表被动审价
  var cancelFormStatus: Int? = null, // 退货状态：1.退货中，2.已退货 5
  var cancelDate: String? = null,
  var salesMoney: String? = null, // 产品总金额
  var totalMoney: String? = null,  // 订单总金额
  var orderRemark: String? = null, // 订单备注

  var deliveryUserName: String? = null, // 收件人
  var deliveryUserAddress: String? = null, // 收货地址
  var deliveryUserPhone: String? = null, // 收货人电话

  var invoiceUserName: String? = null,
  var invoiceUserAddress: String? = null,
  var invoiceUserPhone: String? = null,
  var goodsList: List<OrderGoodsBean>? = null,
  var pageText: String? = "",
  var isLookInvoice: Int?,  //是否可查看发票 1是，0否  6
  var isSignContract: Int?, //是否签署合同：1(待签约 可签约)，2(已签约)，3(合同不存在 不可签约)   7
  var isLookContract: Int?, //是否可查看合同 1是，0否  8
  var createShOrderFlag: Boolean,
  var selectShOrderFlag: Boolean,
  var outboundFlag: Boolean //是否显示出库单标签
): Parcelable{
  // Returns 0, a bitmask with no special-content flag set.
  override fun describeContents(): Int {
    return 0
  }

  // The order of the writes below is the wire format; it has to match the argument order in
  // createFromParcel.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(addTime)
      // A non-null Boolean is written as a bare 1 or 0 with no presence flag, and any nonzero
      // value reads back as true.
      parcel.writeInt(if (isShowOutboundShadow) 1 else 0)
      parcel.writeString(additionalClause)
      parcel.writeString(companyName)
      parcel.writeString(confirmContent)
      parcel.writeString(couponMoney)
      parcel.writeString(deliverMoney)
      // A null list writes a single 0; otherwise 1, the size, then each bean. Two beans write 1,
      // 2, bean, bean. An empty list writes 1, 0 and reads back as an empty list, not null.
      if (goodList == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(goodList!!.size)
          goodList!!.forEach { bean ->
              bean.writeToParcel(parcel, flags)
          }
      }
      // 发票
      if (invoiceType == null) {
          // A null value writes one 0; a value such as 2 writes 1 then 2, so the reader takes one
          // or two ints depending on the flag.
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(invoiceType!!)
      }
      parcel.writeString(invoiceMessage)

      if (isSendInvoice == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(isSendInvoice!!)
      }

      parcel.writeString(orderTime)
      parcel.writeString(logisticsContent)
      parcel.writeString(oweAmount)
      parcel.writeString(paidAmount)
      parcel.writeString(creditPaidAmount)
      parcel.writeString(realPaidAmount)

      // 物流
      if (logisticsList == null) {
          // Elements here may be null, so each one gets its own flag as well: the list [item,
          // null] writes 1, 2, 1, item, 0.
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(logisticsList!!.size)
          logisticsList!!.forEach { data ->
              if (data == null) {
                  parcel.writeInt(0)
              } else {
                  parcel.writeInt(1)
                  data.writeToParcel(parcel, flags)
              }
          }
      }
      parcel.writeString(orderLogisticDaysExplain)
      parcel.writeString(orderNo)

      if (orderStatus == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(orderStatus!!)
      }

      // The nullable Boolean has three encodings: null is 0, true is 1 then 1, and false is 1 then
      // 0.
      if (aduitPriceMode == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(if (aduitPriceMode!!) 1 else 0)
      }

      if (cancelFormStatus == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(cancelFormStatus!!)
      }

      parcel.writeString(cancelDate)
      parcel.writeString(salesMoney)
      parcel.writeString(totalMoney)
      parcel.writeString(orderRemark)
      parcel.writeString(deliveryUserName)
      parcel.writeString(deliveryUserAddress)
      parcel.writeString(deliveryUserPhone)
      parcel.writeString(invoiceUserName)
      parcel.writeString(invoiceUserAddress)
      parcel.writeString(invoiceUserPhone)

      // goodsList is declared as a List but is always read back as an ArrayList; its elements are
      // written without per-item flags.
      if (goodsList == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(goodsList!!.size)
          goodsList!!.forEach { bean ->
              bean.writeToParcel(parcel, flags)
          }
      }

      // pageText defaults to an empty string, but a null set later survives the round trip as
      // null.
      parcel.writeString(pageText)

      if (isLookInvoice == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(isLookInvoice!!)
      }

      if (isSignContract == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(isSignContract!!)
      }

      if (isLookContract == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(isLookContract!!)
      }

      // These three flags are the last values in the parcel and must line up with the last three
      // reads.
      parcel.writeInt(if (createShOrderFlag) 1 else 0)
      parcel.writeInt(if (selectShOrderFlag) 1 else 0)
      parcel.writeInt(if (outboundFlag) 1 else 0)
  }

  companion object{
    @JvmField
    val CREATOR = object : Parcelable.Creator<OrderDetailData> {
      // Nullable values are preceded by a presence flag (0 = null), lists additionally by their size
      override fun createFromParcel(parcel: Parcel): OrderDetailData {
          // Kotlin evaluates named arguments in the order written here, so this list, not the
          // constructor's declaration order, decides the read sequence.
          return OrderDetailData(
                  addTime = parcel.readString(),
                  isShowOutboundShadow = parcel.readInt().let { if (it == 0) false else true },
                  additionalClause = parcel.readString(),
                  companyName = parcel.readString(),
                  confirmContent = parcel.readString(),
                  couponMoney = parcel.readString(),
                  deliverMoney = parcel.readString(),
                  goodList = parcel.readInt().let { if (it == 0) null else
                      parcel.readInt().let { size -> ArrayList<DetailGoodsBean>(size).apply { for (i in 0 until size) add(DetailGoodsBean.CREATOR.createFromParcel(parcel)) } } },
                  invoiceType = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  invoiceMessage = parcel.readString(),
                  isSendInvoice = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  orderTime = parcel.readString(),
                  logisticsContent = parcel.readString(),
                  oweAmount = parcel.readString(),
                  paidAmount = parcel.readString(),
                  creditPaidAmount = parcel.readString(),
                  realPaidAmount = parcel.readString(),
                  logisticsList = parcel.readInt().let {
                      if (it == 0) null else {
                          // The inner it is each element's flag, not the list flag; with the input
                          // 1, 2, 1, item, 0 this builds a two-element list holding the item and a
                          // null.
                          parcel.readInt().let { size -> ArrayList<OrderLogisticsData?>(size).apply { for (i in 0 until size) add(parcel.readInt().let { if (it == 0) null else OrderLogisticsData.CREATOR.createFromParcel(parcel) }) } }
                      }
                  },
                  orderLogisticDaysExplain = parcel.readString(),
                  orderNo = parcel.readString(),
                  orderStatus = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  aduitPriceMode = parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                  cancelFormStatus = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  cancelDate = parcel.readString(),
                  salesMoney = parcel.readString(),
                  totalMoney = parcel.readString(),
                  orderRemark = parcel.readString(),
                  deliveryUserName = parcel.readString(),
                  deliveryUserAddress = parcel.readString(),
                  deliveryUserPhone = parcel.readString(),
                  invoiceUserName = parcel.readString(),
                  invoiceUserAddress = parcel.readString(),
                  invoiceUserPhone = parcel.readString(),
                  goodsList = parcel.readInt().let { if (it == 0) null else
                      parcel.readInt().let { size -> ArrayList<OrderGoodsBean>(size).apply { for (i in 0 until size) add(OrderGoodsBean.CREATOR.createFromParcel(parcel)) } } },
                  pageText = parcel.readString(),
                  isLookInvoice = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  isSignContract = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  isLookContract = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                  createShOrderFlag = parcel.readInt() != 0,
                  selectShOrderFlag = parcel.readInt() != 0,
                  outboundFlag = parcel.readInt() != 0
          )
      }

      // Returns an array of nulls that Parcel fills when reading arrays of this type.
      override fun newArray(size: Int): Array<OrderDetailData?> {
          return arrayOfNulls(size)
      }
    }
  }
}
