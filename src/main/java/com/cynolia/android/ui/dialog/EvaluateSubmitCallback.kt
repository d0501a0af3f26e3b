/*
 * Handles the reply to EvaluateDialog's rating request. On success it adds a local system notice
 * to the current one-to-one chat, and on failure it runs the base handling; either way it closes
 * the dialog.
 */
package com.cynolia.android.ui.dialog

import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImCustomMessageType
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.cynolia.android.net.response.ImEvaluateResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class EvaluateSubmitCallback(private val dialog: EvaluateDialog) : BaseCallback<ImEvaluateResponse>() {

    override fun onSuccess(t: ImEvaluateResponse?, userCore: UserCore?) {
        val c = Gson()
        // The response code picks one of two fixed texts, serialized as a SYSTEM custom message.
        val str = if (t?.code != null && t.code == "user_already_evaluate") c.toJson(ImCustomMessageType("SYSTEM", "您已提交评价，感谢您的评价，祝您生活愉快"))
        else c.toJson(ImCustomMessageType("SYSTEM", "感谢您的评价，祝您生活愉快"))
        val localMsg = MessageInfoUtil.buildTextMessage(null)
        localMsg.extra = str
        localMsg.msgType = 134
        C2CChatManagerKit.getInstance().sendLocalMessage(localMsg)
        // Closing here also fires the dialog's dismiss listener and its DismissEvent.
        dialog.dismiss()
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        super.onException(exception, content)
        dialog.dismiss()
    }
}
