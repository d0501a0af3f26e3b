package com.cynolia.android.tencent.qcloud.tim.demo.helper

import android.view.LayoutInflater
import android.view.View
import com.cynolia.android.R
import com.cynolia.android.eventbus.ImEvaluateEvent
import com.cynolia.android.tencent.qcloud.tim.demo.helper.message.VdCustomTIMUI
import com.cynolia.android.tencent.qcloud.tim.demo.utils.ClickUtils
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import org.greenrobot.eventbus.EventBus

/**
 * The request to rate the service: its button posts ImEvaluateEvent with the evaluation id, on which the chat
 * activity checks the rating and opens it. A repeated tap within a second is ignored.
 */
class VdCustomEvaluateUI : VdCustomTIMUI() {
    override fun draw(layout: ChatLayout, parent: ICustomMessageViewGroup, data: VdImCustomMessage, info: MessageInfo) {
        val rootView = LayoutInflater.from(layout.context).inflate(R.layout.vd_custom_message_evaluate, null, false)
        parent.addMessageContentView(rootView)
        val evaluateId = (data as VdEvaluateMessage).evaluateId
        rootView.findViewById<View>(R.id.evaluate_btn).setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                EventBus.getDefault().post(ImEvaluateEvent(evaluateId))
            }
        }
    }
}
