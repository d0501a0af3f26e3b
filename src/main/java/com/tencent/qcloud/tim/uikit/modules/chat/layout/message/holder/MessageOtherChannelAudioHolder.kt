/*
 * Holder for an audio-style message from another channel. It supplies its own layout and looks up
 * the body text, title, subtitle and image views once. On each bind it makes the body text
 * visible. Nothing in the bind reads the message itself, so every message of this type looks the
 * same.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class MessageOtherChannelAudioHolder(itemView: View) : MessageContentHolder(itemView) {
    private var msgBodyText:TextView? = null

    private var title:TextView? = null
    private var subTitle:TextView? = null
    private var img:ImageView? = null

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_other_channel_audio
    }

    override fun initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv)

        title = rootView.findViewById(R.id.tv_title)
        subTitle = rootView.findViewById(R.id.tv_sub_title)
        img = rootView.findViewById(R.id.iv_img)
    }


    override fun layoutVariableViews(msg: MessageInfo, position: Int) {
        msgBodyText!!.visibility = View.VISIBLE
        rootView?.setOnClickListener {

        }
    }
}
