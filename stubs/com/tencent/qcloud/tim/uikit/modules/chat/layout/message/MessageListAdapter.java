// Stand-in for TUIKit's adapter of the chat list: each message type has its holder (the maker's cards have the
// maker's holders); any other type is drawn as text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageOrderHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageOtherChannelAudioHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageProductHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageProductNativeHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageQAHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageSearchCategoryHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageSearchKeyHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageSystemHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTopicsHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageEmptyHolder> {

    private List<MessageInfo> mData = new ArrayList<>();
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    /**
     * TUIKit's own adapter is fed a chat provider and is notified of each change. This stub is
     * given a plain list, which it keeps as it is (null becomes an empty list), and it redraws
     * every row on each call.
     */
    public void setDataSource(List<MessageInfo> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public MessageInfo getItem(int position) {
        return mData.get(position);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // TUIKit's own adapter puts a loading header row at position 0, so its count is one more
        // than the messages and its getItem reads position - 1. This stub has no header, so each
        // position is the message at that index.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getMsgType();
    }

    @NonNull
    @Override
    public MessageEmptyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MessageEmptyHolder holder;
        switch (viewType) {
            case MessageInfo.MSG_TYPE_SYSTEM:
                holder = new MessageSystemHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
                break;
            case MessageInfo.MSG_TYPE_QA:
                holder = new MessageQAHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
                break;
            case MessageInfo.MSG_TYPE_PRODUCT_NATIVE:
                holder = new MessageProductNativeHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
                break;
            default:
                holder = contentHolder(viewType, inflater.inflate(R.layout.message_adapter_item_content, parent, false));
        }
        holder.initVariableLayout();
        return holder;
    }

    private static MessageContentHolder contentHolder(int viewType, View itemView) {
        switch (viewType) {
            case MessageInfo.MSG_TYPE_CUSTOM:
                return new MessageCustomHolder(itemView);
            case MessageInfo.MSG_TYPE_PRODUCT:
                return new MessageProductHolder(itemView);
            case MessageInfo.MSG_TYPE_ORDER:
                return new MessageOrderHolder(itemView);
            case MessageInfo.MSG_TYPE_SEARCH_CATEGORY:
                return new MessageSearchCategoryHolder(itemView);
            case MessageInfo.MSG_TYPE_SEARCH_KEY:
                return new MessageSearchKeyHolder(itemView);
            case MessageInfo.MSG_TYPE_TOPICS:
                return new MessageTopicsHolder(itemView);
            case MessageInfo.MSG_TYPE_OTHER_CHANNEL_AUDIO:
                return new MessageOtherChannelAudioHolder(itemView);
            default:
                return new MessageTextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MessageEmptyHolder holder, int position) {
        if (holder instanceof MessageCustomHolder) {
            ((MessageCustomHolder) holder).setOnCustomMessageDrawListener(mOnCustomMessageDrawListener);
        }
        holder.layoutViews(getItem(position), position);
    }
}
