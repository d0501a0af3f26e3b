package com.cynolia.android.view.notice

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.imsdk.v2.V2TIMMessage
import com.cynolia.android.R
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import com.cynolia.net.download.content.DownLoadInfo

/**
 * The in-app notice that slides down over the current screen: a new message from the user's sales contact, or
 * a finished download. A tap opens the chat, or the download list.
 */
class LocalNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var target: Class<*>? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_local_notification, this, true)
        setOnClickListener {
            target?.let { context.startActivity(Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }

    /** A new chat message: the sender and what was sent. */
    fun update(message: V2TIMMessage) {
        show(
            message.userID?.takeIf { it.isNotEmpty() } ?: "您有一条新消息",
            if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) message.textElem?.text ?: "" else "[新消息]"
        )
        target = ChatActivity::class.java
    }

    /** A finished download: the goods and the file. */
    fun update(downLoadInfo: DownLoadInfo) {
        show("下载完成", listOfNotNull(downLoadInfo.mGoodName, downLoadInfo.mFilename).joinToString(" "))
        target = MyDownloadActivity::class.java
    }

    private fun show(title: String, content: String) {
        findViewById<TextView>(R.id.noticeTitleTv)?.text = title
        findViewById<TextView>(R.id.noticeContentTv)?.text = content
    }
}
