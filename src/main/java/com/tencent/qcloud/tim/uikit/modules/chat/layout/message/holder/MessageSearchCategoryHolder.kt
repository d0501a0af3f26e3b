/*
 * Shows a consultation category carried in the message's extra, read as URL-style parameters. The
 * categoryName parameter is displayed. Tapping the check view passes categoryId to
 * gotoSearchCategory together with the item's context.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper

class MessageSearchCategoryHolder(itemView: View) : MessageContentHolder(itemView) {

    private var categoryContent: TextView? = null
    private var categoryContentTip: TextView? = null
    private var check: View? = null
    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_search_category
    }

    override fun initVariableViews() {
        categoryContent = rootView.findViewById(R.id.categoryContent)
        categoryContentTip = rootView.findViewById(R.id.categoryContentTip)
        check = rootView.findViewById(R.id.check)
    }


    override fun layoutVariableViews(msg: MessageInfo?, position: Int) {
        categoryContentTip?.text = "咨询分类："
        categoryContent?.text = MessageInfo.getUrlParameter(msg?.extra.toString(), "categoryName")
        check?.setOnClickListener {
            // The id is read from the captured message at click time, not at bind time.
            CustomMessageReqHelper.gotoSearchCategory!!.invoke(itemView.context,MessageInfo.getUrlParameter(msg?.extra.toString(), "categoryId"))
        }
    }

}
