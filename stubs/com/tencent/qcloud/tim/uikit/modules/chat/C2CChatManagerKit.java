// Stand-in for TUIKit's one-to-one chat manager: the messages of the open chat (its history from the IM SDK, then
// what is sent or added), sending through the IM SDK to the other user of the chat, and the maker's addition
// sendLocalMessage (a message shown in the chat only, e.g. an automatic answer or a notice). After a text is sent the
// product numbers in it go to the maker's hook requestProductListInfo of CustomMessageReqHelper; its hook
// afterGetUserNewMessage, which answers a new message that the chat gets, is not called for a message sent.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.VdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class C2CChatManagerKit {

    private static final String TAG = "C2CChatManagerKit";
    private static final int HISTORY_COUNT = 20;
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();

    /** The chat layout's message list, told of every change on the main thread. */
    public interface MessageListListener {
        void onMessageListChanged();
    }

    private final List<MessageInfo> mMessages = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ChatInfo mCurrentChatInfo;
    private MessageListListener mListener;

    private C2CChatManagerKit() {
    }

    public static C2CChatManagerKit getInstance() {
        return INSTANCE;
    }

    /** Opens the chat with chatInfo's user: its messages are the history the IM SDK has of it. */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        synchronized (this) {
            mCurrentChatInfo = chatInfo;
            mMessages.clear();
        }
        if (chatInfo != null && chatInfo.getId() != null) {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null,
                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> messages) {
                            List<MessageInfo> history = new ArrayList<>();
                            for (V2TIMMessage message : messages) {
                                MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(message);
                                if (info != null) history.add(info);
                            }
                            // the SDK gives the newest first
                            Collections.reverse(history);
                            synchronized (C2CChatManagerKit.this) {
                                if (mCurrentChatInfo != chatInfo) return;
                                mMessages.addAll(0, history);
                            }
                            notifyChanged();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            TUIKitLog.e(TAG, "history of " + chatInfo.getId() + ": " + code + " " + desc);
                        }
                    });
        }
        notifyChanged();
    }

    public synchronized ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    /** The messages of the open chat, oldest first. */
    public synchronized List<MessageInfo> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized void setMessageListListener(MessageListListener listener) {
        mListener = listener;
    }

    /**
     * Sends info to the user of the open chat as the logged-in user and adds it to the chat (retry: info is already
     * there and failed). The callback (may be null) gets info when it was delivered, or the IM SDK's error.
     */
    public void sendMessage(MessageInfo info, boolean retry, IUIKitCallBack callBack) {
        ChatInfo chatInfo;
        synchronized (this) {
            chatInfo = mCurrentChatInfo;
            if (info != null && chatInfo != null && info.getTimMessage() != null) {
                info.setSelf(true);
                if (retry) {
                    info.setStatus(MessageInfo.MSG_STATUS_SENDING);
                } else {
                    mMessages.add(info);
                }
            }
        }
        if (info == null || chatInfo == null || info.getTimMessage() == null) {
            TUIKitLog.e(TAG, "sendMessage without a chat or a message");
            if (callBack != null) callBack.onError(TAG, -1, "no chat or no message");
            return;
        }
        notifyChanged();
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), chatInfo.getId(), null,
                V2TIMMessageManager.V2TIM_PRIORITY_DEFAULT, false, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCC);
                        notifyChanged();
                        afterSent(info);
                        if (callBack != null) callBack.onSuccess(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "sendMessage failed: " + code + " " + desc);
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        notifyChanged();
                        if (callBack != null) callBack.onError(TAG, code, desc);
                    }
                });
    }

    /** Adds info to the open chat without sending it (nothing happens without an open chat). */
    public void sendLocalMessage(MessageInfo info) {
        synchronized (this) {
            if (info == null || mCurrentChatInfo == null) {
                TUIKitLog.e(TAG, "sendLocalMessage without a chat or a message");
                return;
            }
            if (info.getStatus() == MessageInfo.MSG_STATUS_SENDING) info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCC);
            mMessages.add(info);
        }
        notifyChanged();
    }

    /** Closes the chat (the chat layout leaves). */
    public void destroyChat() {
        synchronized (this) {
            mCurrentChatInfo = null;
            mMessages.clear();
            mListener = null;
        }
    }

    private void afterSent(MessageInfo info) {
        String text = info.getText();
        if (text == null || text.isEmpty()) return;
        HashSet<String> skuNos = VdUtil.getSkuNoListByRegex(text);
        Function1<HashSet<String>, Unit> requestProductListInfo = CustomMessageReqHelper.INSTANCE.getRequestProductListInfo();
        if (!skuNos.isEmpty() && requestProductListInfo != null) requestProductListInfo.invoke(skuNos);
    }

    private void notifyChanged() {
        Runnable notify = () -> {
            MessageListListener listener;
            synchronized (C2CChatManagerKit.this) {
                listener = mListener;
            }
            if (listener != null) listener.onMessageListChanged();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run();
        else mMainHandler.post(notify);
    }
}
