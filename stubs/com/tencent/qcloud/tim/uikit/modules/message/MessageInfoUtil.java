// Stand-in for TUIKit's message builder: a text or custom message of the logged-in user, ready to send or to add
// locally. A text message's type follows its form, by the maker's rules in VdUtil: a product or order number or
// link, a search link, a topic link, an audio of another channel, or the JSON of a system notice or of quick
// questions is drawn as its card.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.VdUtil;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    /** A text message; its extra is the text. A null text makes an empty one (the caller sets type and extra). */
    public static MessageInfo buildTextMessage(String message) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(V2TIMManager.getMessageManager().createTextMessage(message == null ? "" : message));
        info.setExtra(message);
        info.setMsgType(textMessageType(message));
        return info;
    }

    /** A custom message carrying data (the app's JSON); its extra is data. */
    public static MessageInfo buildCustomMessage(String data) {
        MessageInfo info = new MessageInfo();
        byte[] bytes = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        info.setTimMessage(V2TIMManager.getMessageManager().createCustomMessage(bytes));
        info.setExtra(data);
        info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
        return info;
    }

    /** The message as the list shows it (null for a message of neither text nor custom data). */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage timMessage) {
        MessageInfo info;
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            String text = timMessage.getTextElem().getText();
            info = new MessageInfo();
            info.setExtra(text);
            info.setMsgType(textMessageType(text));
        } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            info = new MessageInfo();
            info.setExtra(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8));
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
        } else {
            return null;
        }
        info.setTimMessage(timMessage);
        info.setSelf(timMessage.isSelf());
        info.setStatus(timMessage.getStatus());
        return info;
    }

    private static int textMessageType(String text) {
        if (text == null || text.isEmpty()) return MessageInfo.MSG_TYPE_TEXT;
        if (VdUtil.isProductNativeMessage(text)) return MessageInfo.MSG_TYPE_PRODUCT_NATIVE;
        if (VdUtil.isProductMessage(text)) return MessageInfo.MSG_TYPE_PRODUCT;
        // the order rule is kept in TUIKit's preferences: there is none before TUIKit.init
        if (TUIKit.getAppContext() != null && VdUtil.isOrderMessage(text)) return MessageInfo.MSG_TYPE_ORDER;
        if (VdUtil.isSearchCategoryMessage(text)) return MessageInfo.MSG_TYPE_SEARCH_CATEGORY;
        if (VdUtil.isSearchKeyMessage(text)) return MessageInfo.MSG_TYPE_SEARCH_KEY;
        if (VdUtil.isTopicsMessage(text)) return MessageInfo.MSG_TYPE_TOPICS;
        if (VdUtil.isOtherChannelAudioMessage(text)) return MessageInfo.MSG_TYPE_OTHER_CHANNEL_AUDIO;
        if (VdUtil.isSystemMessage(text)) return MessageInfo.MSG_TYPE_SYSTEM;
        if (VdUtil.isQAMessage(text)) return MessageInfo.MSG_TYPE_QA;
        return MessageInfo.MSG_TYPE_TEXT;
    }
}
