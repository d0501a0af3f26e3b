package com.cynolia.android.util.im

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cynolia.android.tencent.qcloud.tim.demo.bean.ImUserBean
import com.google.gson.JsonParseException
import com.solledex.util.SP
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * The chat's IM user of this device and its unread messages.
 */
object ImUtil {

    /** Gets the count of the user's unread chat messages. */
    interface ImUnReadMessageCallBack {
        fun callBack(unReadTotal: Int)
    }

    /**
     * The IM user saved at the chat's login: of the app's account when someone is logged in to the app
     * ("account_imUser"), else of the visitor ("visitor_imUser"); null when none is saved.
     */
    fun getImUser(): ImUserBean? {
        val key = if (TextUtils.isEmpty(SP.getString("flutter.token"))) "visitor_imUser" else "account_imUser"
        val json = SP.getString(key)
        if (json.isEmpty()) return null
        return try {
            GsonUtils.fromJson(json, ImUserBean::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** The same as getImUser(). */
    val imUser: ImUserBean?
        @JvmName("imUser")
        get() = getImUser()

    /**
     * Tells callBack how many messages of the user's service agent (the saved IM user's salerImUserId) are unread:
     * 0 without an agent, before the IM login or without a conversation with the agent.
     */
    fun hasImMessage(callBack: ImUnReadMessageCallBack) {
        val salerImUserId = getImUser()?.salerImUserId
        if (salerImUserId.isNullOrEmpty() || V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callBack.callBack(0)
            return
        }
        V2TIMManager.getConversationManager().getConversation("c2c_$salerImUserId", object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation?) {
                callBack.callBack(conversation?.unreadCount ?: 0)
            }

            override fun onError(code: Int, desc: String?) {
                callBack.callBack(0)
            }
        })
    }
}
