/*
 * Shows a chat message whose extra text names a topic as a card: the topic is pulled out by regex,
 * fetched through a lookup hook, and the result fills the title, subtitle and image. A progress
 * view covers the wait, and on failure the raw text is shown in a bubble. Views are found once,
 * and each bind records its message so callbacks arriving after recycling are ignored. Tapping the
 * card opens the topic detail only after a lookup succeeded.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImTopicInfoData
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper
import com.tencent.qcloud.tim.uikit.utils.VdUtil

class MessageTopicsHolder(itemView: View) : MessageContentHolder(itemView) {
    private var msgBodyText: TextView? = null
    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var img: ImageView? = null
    private var progress: View? = null
    private var msgText :TextView ?= null
    private var content:View ?= null
    /**
     * Message of the latest bind; both callbacks compare against it by identity and drop results
     * meant for an earlier message.
     */
    private var boundMsg: MessageInfo? = null

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_topics
    }

    override fun initVariableViews() {
        msgBodyText = rootView.findViewById<View>(R.id.msg_body_tv) as TextView?
        title = rootView.findViewById<View>(R.id.tv_topics_title) as TextView?
        subTitle = rootView.findViewById<View>(R.id.tv_sub_title) as TextView?
        img = rootView.findViewById<View>(R.id.iv_img) as ImageView?
        progress = rootView.findViewById<View>(R.id.progress)
        // Same view id as msgBodyText; only this reference is used when binding.
        msgText = rootView.findViewById<View>(R.id.msg_body_tv) as TextView?
        content = rootView.findViewById<View>(R.id.content)
    }

    override fun layoutVariableViews(msg: MessageInfo, position: Int) {
        val topicByRegex = VdUtil.getTopicByRegex(msg.extra.toString())
        // Set only by the success callback; the click listener captures these locals, so a tap
        // before success does nothing.
        var hyperlink = ""
        var topicTitle = ""
        boundMsg = msg
        // Reset to the loading state on every bind, since a recycled holder may still show the
        // previous card or text.
        progress?.visibility = View.VISIBLE
        content?.visibility = View.GONE
        // With no lookup hook set, no callback runs and the progress view stays visible.
        CustomMessageReqHelper.requestTopicsInfo?.run {
            invoke(topicByRegex, { it: ImTopicInfoData ->
                if (boundMsg !== msg) return@invoke
                title?.text = it.specialName
                subTitle?.text = it.specialTitle
                if (img != null) {
                    Glide.with(itemView.context)
                        .load(it.modeImageHeader)
                        .into(img!!)
                }
                content?.visibility = View.VISIBLE
                progress?.visibility = View.GONE
                msgText?.visibility = View.GONE
                hyperlink = it.specialUrl.toString()
                topicTitle = it.specialName.toString()
            }, {
                // Topic lookup failed: fall back to showing the raw message text
                if (boundMsg !== msg) return@invoke
                msgContentFrame.setBackgroundResource((R.drawable.chat_bubble_myself_new))
                msgText?.text = msg.extra.toString()
                progress?.visibility = View.GONE
                msgText?.visibility = View.VISIBLE
            })
        }
        content?.setOnClickListener {
            if (!hyperlink.isNullOrEmpty() && !topicTitle.isNullOrEmpty()) {
                CustomMessageReqHelper.gotoTopicDetail?.invoke(itemView.context, hyperlink, topicTitle)
            }
        }
    }
}
