/*
 * Renders a product card for a chat message. The SKU number is pulled out of the message's extra
 * with a regex, then requestProductInfo is asked for details; its callback fills in the name, id
 * and image and reveals the card. Tapping the card opens the goods detail for that SKU. The button
 * sends the SKU as a text message and greys itself out. The "sent" state is shared through
 * CustomMessageReqHelper's checkHasSendProduct/setHasSendProduct pair, so later binds show the
 * button disabled too.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImSkuDetailData
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper
import com.tencent.qcloud.tim.uikit.utils.VdUtil

class MessageProductNativeHolder(itemView: View) : MessageEmptyHolder(itemView) {
    private var productName: TextView? = null
    private var productImg: ImageView? = null
    private var productId: TextView? = null
    private var productBtn: TextView? = null
    private var productContent: View? = null
    private var skuNoTxt : TextView?=null
    /**
     * Message most recently bound to this holder; the product-info callback compares against it by
     * identity so a late reply for a message this recycled holder no longer shows is dropped.
     */
    private var boundMsg: MessageInfo? = null
    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_product_native
    }

    override fun initVariableViews() {
        productName = rootView.findViewById(R.id.tv_product_name)
        productImg = rootView.findViewById(R.id.iv_img)
        productId = rootView.findViewById(R.id.tv_product_id)
        productBtn = rootView.findViewById(R.id.tv_product_btn)
        skuNoTxt = rootView.findViewById(R.id.msg_body_tv)
        productContent = rootView.findViewById(R.id.product_content)

    }

    override fun layoutViews(msg : MessageInfo, position: Int) {
        super.layoutViews(msg, position)
        // Both click listeners below capture this same value, so they act on the SKU of the
        // message bound at this call.
        var skuNo = VdUtil.getSkuNoByRegex(msg.extra.toString())
        // Must be assigned before the request is issued so that even an immediate callback sees
        // the current message.
        boundMsg = msg
        CustomMessageReqHelper.requestProductInfo!!.invoke(skuNo,{ it: ImSkuDetailData ->
            if (boundMsg !== msg) return@invoke
            // The card is filled only when SKU number, name and picture are all non-empty;
            // otherwise the views are left as they are.
            if (TextUtils.isEmpty(it.skuNo) || TextUtils.isEmpty(it.skuName) || TextUtils.isEmpty(it.pic)) return@invoke
            productName?.text = it.skuName
            productId?.text = it.skuNo
            productImg?.let {iv->
                Glide.with(itemView.context).load(it.pic).into(iv)
            }
            // The content area is revealed only here, after valid product data has arrived for the
            // still-bound message.
            productContent?.visibility = View.VISIBLE
        },{

        })
        // A null checker counts as "not sent" because of the comparison with true; when it reports
        // true, the button gets the same disabled grey styling that a click applies.
        if (CustomMessageReqHelper.checkHasSendProduct?.invoke()==true) {
            productBtn?.text = "已发送"
            productBtn?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            productBtn?.setBackgroundResource(R.drawable.gray_btn_bg)
            productBtn?.isEnabled=false
        }
        // The whole row opens the goods detail page for the SKU extracted above.
        rootView?.setOnClickListener {
            CustomMessageReqHelper.gotoGoodsDetail!!.invoke(itemView.context,skuNo)
        }
        productBtn?.setOnClickListener {
            // The SKU number itself is sent as the text of an ordinary message.
            C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(skuNo),false,null)
            productBtn?.text = "已发送"
            productBtn?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            productBtn?.setBackgroundResource(R.drawable.gray_btn_bg)
            productBtn?.isEnabled=false
            // Records the send in the shared flag so the check near the top of this method
            // disables the button on later binds.
            CustomMessageReqHelper.setHasSendProduct?.invoke()
        }
    }
}
