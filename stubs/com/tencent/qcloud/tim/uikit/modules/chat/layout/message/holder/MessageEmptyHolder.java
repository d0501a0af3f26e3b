// Stand-in for TUIKit's base of the chat list's holders: a row whose content frame (msg_content_fl) takes the
// holder's own layout (getVariableLayout, found by initVariableViews). The rows of this base span the list with no
// bubble or avatar (notices, question lists, the product card of the chat's entry).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    protected FrameLayout msgContentFrame;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
    }

    /** The holder's own layout in the content frame; 0 for none. */
    public abstract int getVariableLayout();

    /** Finds the holder's own views (in rootView). */
    public abstract void initVariableViews();

    /** Inflates the holder's own layout and finds its views: the list calls it once, after making the holder. */
    public void initVariableLayout() {
        int layout = getVariableLayout();
        if (layout != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, msgContentFrame, true);
        }
        initVariableViews();
    }

    /** Shows msg, at position of the list. */
    public void layoutViews(MessageInfo msg, int position) {
    }
}
