/*
 * Shows a consultation keyword, reusing the category layout with a different label. The keyword
 * parameter of the extra is displayed and handed to gotoSearchKey when the check view is tapped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper

class MessageSearchKeyHolder(itemView: View) : MessageContentHolder(itemView) {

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
        categoryContentTip?.text = "咨询关键词："
        // Read once at bind; the click listener captures this value, so it matches what is
        // displayed.
        var key = MessageInfo.getUrlParameter(msg?.extra.toString(), "keyword")
        categoryContent?.text = key
        check?.setOnClickListener {
            CustomMessageReqHelper.gotoSearchKey!!.invoke(itemView.context,key)
        }
    }

}
