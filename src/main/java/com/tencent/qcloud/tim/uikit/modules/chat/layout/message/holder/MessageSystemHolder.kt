/*
 * Displays a system notice. The message's extra is parsed as an ImCustomMessageType JSON envelope,
 * and its content string is shown as-is in the single text view.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImCustomMessageType
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class MessageSystemHolder(itemView: View?) : MessageEmptyHolder(itemView) {

    private var systemText: TextView? = null

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_system_message
    }

    override fun initVariableViews() {
        systemText = rootView.findViewById(R.id.system_message_txt)
    }

    override fun layoutViews(msg: MessageInfo, position: Int) {
        super.layoutViews(msg, position)
        // The envelope is the same type used by the QA holder, but here content is plain display
        // text rather than nested JSON.
        val t = Gson().fromJson(msg?.extra.toString(), ImCustomMessageType::class.java)
        systemText?.text = t.content
    }
}
