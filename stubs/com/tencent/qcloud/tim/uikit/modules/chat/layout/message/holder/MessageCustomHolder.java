// Stand-in for TUIKit's holder of a custom message: the chat's draw listener draws the message into the bubble;
// a message that nobody draws shows its data as text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgContentFrame.removeAllViews();
        if (mOnCustomMessageDrawListener != null) {
            mOnCustomMessageDrawListener.onDraw(this, msg);
        }
        if (msgContentFrame.getChildCount() == 0) {
            TextView text = new TextView(itemView.getContext());
            text.setText(msg.getExtra() == null ? "" : String.valueOf(msg.getExtra()));
            addMessageContentView(text);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        msgContentFrame.addView(view);
    }
}
