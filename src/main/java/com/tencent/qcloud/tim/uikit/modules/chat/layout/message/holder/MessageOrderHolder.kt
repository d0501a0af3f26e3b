/*
 * Renders a chat message that refers to an order: an order number is pulled out of the message's
 * extra text, and the order details are fetched through the
 * CustomMessageReqHelper.requestOrderInfo callback. The card is filled in when that result
 * arrives. Each bind shows a progress view and hides the card until the success or failure lambda
 * swaps them. On failure the raw extra text is shown in a bubble instead. Holders are reused while
 * requests are in flight, so boundMsg records the latest bound message, and each callback compares
 * against it by identity before touching any view.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper
import com.tencent.qcloud.tim.uikit.utils.VdUtil
import java.text.MessageFormat

class MessageOrderHolder(itemView: View) : MessageContentHolder(itemView) {
    private var orderId:TextView? = null
    private var productName:TextView? = null
    private var productPrice:TextView? = null
    private var productImg:ImageView? = null
    private var productNumber:TextView? = null
    private var orderTotal:TextView? = null
    private var orderStatus:TextView? = null
    private var orderMoney:TextView? = null

    private var msgText:TextView? = null
    private var progress:View? = null
    private var content:View? = null
    // Message currently bound; results arriving for an earlier bind are ignored.
    private var boundMsg:MessageInfo? = null


    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_order
    }

    override fun initVariableViews() {
        content = rootView.findViewById(R.id.content)
        progress = rootView.findViewById(R.id.progress)

        orderId = rootView.findViewById(R.id.tv_order_number)
        productName = rootView.findViewById(R.id.tv_product_name)
        productPrice = rootView.findViewById(R.id.tv_price)
        productImg = rootView.findViewById(R.id.iv_img)
        productNumber = rootView.findViewById(R.id.tv_number)

        orderTotal = rootView.findViewById(R.id.tv_order_total)
        orderStatus = rootView.findViewById(R.id.tv_order_status)
        orderMoney = rootView.findViewById(R.id.tv_order_money)

        msgText = rootView.findViewById(R.id.msg_body_tv)
    }


    override fun layoutVariableViews(msg: MessageInfo, position: Int) {
        // The same orderNo goes to the request and is captured by the click listener below, so the
        // card and the detail page refer to one order.
        var orderNo = VdUtil.getOrderNoByRegex(msg.extra.toString())
        // Set before the request starts, so a callback that runs synchronously already matches
        // this message.
        boundMsg = msg

        // Visibility is reset on every bind because a reused holder may still show the card or
        // text from a previous message.
        progress?.visibility = View.VISIBLE
        content?.visibility = View.GONE
        CustomMessageReqHelper.requestOrderInfo?.let {requestOrderInfo->
            requestOrderInfo(orderNo, success@{orderDetail->
                if (boundMsg !== msg) return@success
                orderId?.text = "订单号：" + orderDetail.orderNo
                productName?.text = orderDetail.skuName
                productImg?.let {
                    Glide.with(itemView.context).load(orderDetail.skuImage).into(it)
                }
                var realPrice = "可询价"
                if(!TextUtils.isEmpty(orderDetail.price)){
                    // A price that is present but not above zero, such as "0", still shows the
                    // inquiry label, while "12.5" becomes "¥12.5".
                    realPrice = if((orderDetail.price?.toDouble()?:0.0) > 0 ) "¥${orderDetail.price}" else "可询价"
                }
                productPrice?.text = realPrice

                productNumber?.text = "x${orderDetail.skuNum}"
                var orderInfo = MessageFormat.format("共计{0}种，{1}件商品","${orderDetail.skuType}", "${orderDetail.skuTotalNum}")
                orderTotal?.text = orderInfo
                orderStatus?.text = orderDetail.orderStatusName
                // Follows the same rule as the unit price, with its own label for a missing or
                // non-positive total.
                var realTotal = "待核价"
                if(!TextUtils.isEmpty(orderDetail.totalMoney)){
                    realTotal = if((orderDetail.totalMoney?.toDouble()?:0.0) > 0 ) "¥${orderDetail.totalMoney}" else "待核价"
                }
                orderMoney?.text = realTotal

                content?.visibility = View.VISIBLE
                progress?.visibility = View.GONE
                msgText?.visibility = View.GONE
            }, failed@{
                if (boundMsg !== msg) return@failed
                // Request failed: show the raw message text instead
                msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_new)
                msgText?.text = msg.extra.toString()
                msgText?.visibility = View.VISIBLE
                progress?.visibility = View.GONE
            })
        }

        // Set on each bind so the listener always carries this message's order number, and only
        // acts if a handler is registered.
        content?.setOnClickListener {
            CustomMessageReqHelper.gotoOrderDetail?.let {gotoOrderDetail->
                gotoOrderDetail(itemView.context ,orderNo)
            }
        }

    }
}
