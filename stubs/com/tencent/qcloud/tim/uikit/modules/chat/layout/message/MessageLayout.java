// Stand-in for TUIKit's list of the chat's messages, oldest at the top, kept at the newest.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class MessageLayout extends RecyclerView {

    private final MessageListAdapter mAdapter = new MessageListAdapter();

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mAdapter.setOnCustomMessageDrawListener(listener);
    }

    /** Shows messages and scrolls to the newest. */
    public void setMessages(List<MessageInfo> messages) {
        mAdapter.setDataSource(messages);
        if (mAdapter.getItemCount() > 0) scrollToPosition(mAdapter.getItemCount() - 1);
    }
}
