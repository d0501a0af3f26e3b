/*
 * Renders a chat message that refers to a product: a SKU number is extracted from the message's
 * extra text, and details are requested through CustomMessageReqHelper.requestProductInfo. Once
 * they arrive, the card shows the name, SKU and picture. A progress view covers the card until a
 * result comes back. A failed request, or a result whose name, SKU and picture are all empty,
 * falls back to the raw extra text. boundMsg guards each callback, so a recycled holder ignores
 * results meant for an earlier message.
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

class MessageProductHolder(itemView: View) : MessageContentHolder(itemView) {
    private var productId:TextView? = null
    private var productName:TextView? = null
    private var content:View? = null
    private var progress:View? = null
    private var productImg:ImageView? = null

    private var msgText:TextView? = null

    private var boundMsg:MessageInfo? = null


    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_product
    }

    override fun initVariableViews() {
        productName = rootView.findViewById(R.id.tv_product_name)
        productImg = rootView.findViewById(R.id.iv_img)
        productId = rootView.findViewById(R.id.tv_product_id)
        progress = rootView.findViewById(R.id.progress)
        content = rootView.findViewById(R.id.content)
        msgText = rootView.findViewById(R.id.msg_body_tv)
    }


    override fun layoutVariableViews(msg: MessageInfo, position: Int) {
        // The whole extra payload is searched as text for the SKU, and that same text is what the
        // fallback paths display.
        var s:String = msg.extra.toString()
        var skuNo = VdUtil.getSkuNoByRegex(s)

        progress?.visibility = View.VISIBLE
        content?.visibility = View.GONE
        // Set before the request starts, so a callback that runs synchronously already matches
        // this message.
        boundMsg = msg
        CustomMessageReqHelper.requestProductInfo?.let {
            it(skuNo,onDetail@{productDetail->
                if (boundMsg !== msg) return@onDetail
                // No product data: show the raw message text instead
                if(TextUtils.isEmpty(productDetail.skuName)
                    && TextUtils.isEmpty(productDetail.skuNo)
                    && TextUtils.isEmpty(productDetail.pic)){
                    // In this fallback the card stays hidden; only the progress view is replaced
                    // by the raw text.
                    msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_new)
                    msgText?.text = msg.extra.toString()
                    progress?.visibility = View.GONE
                    msgText?.visibility = View.VISIBLE
                }else{
                    productName?.text = productDetail.skuName
                    productId?.text = "订货号：" + productDetail.skuNo
                    productImg?.let {
                        Glide.with(itemView.context).load(productDetail.pic).into(it)
                    }
                    content?.visibility = View.VISIBLE
                    progress?.visibility = View.GONE
                    msgText?.visibility = View.GONE
                }

            },onFail@{
                if (boundMsg !== msg) return@onFail
                msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_new)
                msgText?.text = msg.extra.toString()
                progress?.visibility = View.GONE
                msgText?.visibility = View.VISIBLE
            })
        }

        // Clicking the card opens the goods detail page for the same skuNo that was requested, if
        // a handler is registered.
        content?.setOnClickListener {
            CustomMessageReqHelper.gotoGoodsDetail?.let {gotoGoodsDetail->
                gotoGoodsDetail(itemView.context ,skuNo)
            }
        }

    }
}
