package com.cynolia.android.tencent.qcloud.tim.demo.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cynolia.android.R
import com.cynolia.android.eventbus.ImUserBlackEvent
import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdCustomAudioUI
import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdCustomEvaluateUI
import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdImCustomMessage
import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdImMessageType
import com.cynolia.android.tencent.qcloud.tim.demo.helper.message.VdCustomTIMUI
import com.cynolia.android.tencent.qcloud.tim.demo.utils.DemoLog
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.VdChatData
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.VdUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat of ChatActivity with the user of the "chatInfo" of its arguments. The app's custom messages are drawn by
 * the UI of their kind; a product the chat was opened for (skuNo) is shown first as a card the user can send; the
 * input closes while the heartbeat reports the user as blacklisted.
 */
class ChatFragment : Fragment() {

    /** The product the chat was opened for (its card is offered to send); null for none. */
    var skuNo: String? = null

    /** The entrance the chat was opened from with the product (ChatActivity's "im_entrance"). */
    var fromSource: Int? = null

    private var chatLayout: ChatLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.chat_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = view.findViewById<ChatLayout>(R.id.chat_layout)
        chatLayout = layout
        @Suppress("DEPRECATION")
        val chatInfo = arguments?.getSerializable("chatInfo") as? ChatInfo
        DemoLog.i(TAG, "chat: $chatInfo, product $skuNo from $fromSource")
        layout.messageLayout.setOnCustomMessageDrawListener { parent, info -> drawCustomMessage(layout, parent, info) }
        layout.setChatInfo(chatInfo)
        val productCard = "NATIVE_$skuNo"
        if (VdUtil.isProductNativeMessage(productCard)) {
            layout.chatManager.sendLocalMessage(MessageInfoUtil.buildTextMessage(productCard))
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        chatLayout?.exitChat()
        chatLayout = null
        super.onDestroyView()
    }

    /** The heartbeat's blacklist flag: the input closes while it is true. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserBlack(event: ImUserBlackEvent) {
        val layout = chatLayout ?: return
        val vdChatData = layout.chatInfo?.vdChatData ?: VdChatData()
        vdChatData.blackFlag = event.flag
        layout.setVdChatData(vdChatData)
    }

    private fun drawCustomMessage(layout: ChatLayout, parent: ICustomMessageViewGroup, info: MessageInfo) {
        val data = VdImCustomMessage.parse(info.extra as? String) ?: return
        val ui: VdCustomTIMUI = when (VdImMessageType.of(data.type)) {
            VdImMessageType.audio -> VdCustomAudioUI()
            VdImMessageType.evaluate -> VdCustomEvaluateUI()
            null -> return
        }
        ui.draw(layout, parent, data, info)
    }

    companion object {
        private const val TAG = "ChatFragment"
    }
}
