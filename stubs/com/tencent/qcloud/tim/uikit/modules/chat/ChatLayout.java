// Stand-in for TUIKit's chat view: the title (the chat's name), the list of the chat's messages, and the input bar
// that sends a text through the chat manager; with the maker's VdChatData, the quick keywords above the input and
// the input closed while the user is blacklisted.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.VdChatData;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.ImKeywordsAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.KeywordsData;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class ChatLayout extends LinearLayout {

    private TextView mTitle;
    private MessageLayout mMessageLayout;
    private RecyclerView mKeywordsList;
    private EditText mInput;
    private View mSendButton;
    private ChatInfo mChatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_layout, this);
        mTitle = findViewById(R.id.chat_title);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mKeywordsList = findViewById(R.id.chat_keywords_list);
        mInput = findViewById(R.id.chat_message_input);
        mSendButton = findViewById(R.id.chat_send_btn);
        mKeywordsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSendButton.setOnClickListener(v -> sendInput());
    }

    /** Opens the chat with chatInfo's user in this view. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitle.setText(chatInfo == null ? "" : chatInfo.getChatName());
        C2CChatManagerKit manager = getChatManager();
        manager.setMessageListListener(() -> mMessageLayout.setMessages(manager.getMessages()));
        manager.setCurrentChatInfo(chatInfo);
        applyVdChatData(chatInfo == null ? null : chatInfo.getVdChatData());
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /** Sets the chat's VdChatData (keywords, blacklisting) and shows it. */
    public void setVdChatData(VdChatData vdChatData) {
        if (mChatInfo != null) mChatInfo.setVdChatData(vdChatData);
        applyVdChatData(vdChatData);
    }

    public C2CChatManagerKit getChatManager() {
        return C2CChatManagerKit.getInstance();
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    /** Closes the chat this view shows. */
    public void exitChat() {
        C2CChatManagerKit manager = getChatManager();
        if (mChatInfo != null && manager.getCurrentChatInfo() == mChatInfo) manager.destroyChat();
    }

    private void applyVdChatData(VdChatData vdChatData) {
        List<KeywordsData> keywords = vdChatData == null ? null : vdChatData.getKeywordsDataList();
        if (keywords == null || keywords.isEmpty()) {
            mKeywordsList.setAdapter(null);
            mKeywordsList.setVisibility(GONE);
        } else {
            mKeywordsList.setAdapter(new ImKeywordsAdapter(keywords));
            mKeywordsList.setVisibility(VISIBLE);
        }
        boolean blacklisted = vdChatData != null && Boolean.TRUE.equals(vdChatData.getBlackFlag());
        mInput.setEnabled(!blacklisted);
        mSendButton.setEnabled(!blacklisted);
    }

    private void sendInput() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty()) return;
        getChatManager().sendMessage(MessageInfoUtil.buildTextMessage(text), false, null);
        mInput.setText("");
    }
}
