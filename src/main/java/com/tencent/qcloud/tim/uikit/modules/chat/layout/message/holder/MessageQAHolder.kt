/*
 * Renders a list of tappable quick questions carried in a custom message. The extra is parsed as
 * an ImCustomMessageType JSON envelope whose content field holds a JSON array of ImQAData. Each
 * entry becomes a row inflated from a host-supplied layout. Tapping a row sends the question to
 * the peer and inserts the matching auto-reply locally as an incoming message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImCustomMessageType
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImQAData
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper

class MessageQAHolder(itemView: View?) : MessageEmptyHolder(itemView) {
    private var listView: LinearLayout? = null

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_qa
    }

    override fun initVariableViews() {
        listView = rootView.findViewById(R.id.qa_list_view)
    }

    override fun layoutViews(msg: MessageInfo, position: Int) {
        super.layoutViews(msg, position)
        // First of two JSON parses: extra is the envelope, and its content string is parsed again
        // below as the question list.
        val t = Gson().fromJson(msg.extra.toString(), ImCustomMessageType::class.java)

        val list: List<ImQAData> =
            Gson().fromJson(t.content, object : TypeToken<List<ImQAData>>() {}.type)
        val it = itemView.context
        if (null != it) {
            // Rows from a previous bind of this recycled holder are cleared, otherwise they would
            // accumulate.
            listView?.removeAllViews()
            for (it1 in list) {
                run {
                    // A divider goes before every row except the first; for three questions the
                    // children are question, line, question, line, question, five in all.
                    if ((listView?.childCount ?: 0) > 0) {
                        listView?.addView(LayoutInflater.from(it).inflate(R.layout.layout_line, null, false))
                    }
                    // Row layout and the id of its TextView both come from CustomMessageReqHelper
                    // and must be set before any QA message is bound.
                    val sv = LayoutInflater.from(it).inflate(CustomMessageReqHelper.qaLayoutId!!, null, false).apply {
                        findViewById<TextView>(CustomMessageReqHelper.qaItemId!!).run {
                            text = it1.autoReplyQuestionWords
                            setOnClickListener {
                                // The question text is what actually goes out through the C2C chat
                                // manager.
                                val s = MessageInfoUtil.buildTextMessage(it1.autoReplyQuestionWords).apply {
                                    isGroup = true
                                    status = 2
                                }
                                C2CChatManagerKit.getInstance().sendMessage(s,false,null)
                                // The answer is shown as incoming (isSelf false) and only goes
                                // through sendLocalMessage; the ImQAData is attached as extra only
                                // when appLinkType is greater than zero.
                                MessageInfoUtil.buildTextMessage(it1.autoReplyWords).apply {
                                    isSelf = false
                                    if(it1.appLinkType>0){
                                        extra= it1
                                    }
                                }.run {
                                    C2CChatManagerKit.getInstance().sendLocalMessage(this)
                                }
                            }
                        }


                    }
                    listView?.addView(sv)
                }
            }
        }
    }
}
