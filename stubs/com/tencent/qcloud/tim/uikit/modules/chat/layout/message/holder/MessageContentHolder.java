// Stand-in for TUIKit's holder of a message in a bubble: the user's own on the right with its send status (a
// failed one is sent again on a tap of its mark), the other user's on the left with the chat's avatar. The
// message's own views are laid out by layoutVariableViews.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageEmptyHolder {

    protected ImageView leftUserIcon;
    protected View sendingProgress;
    protected ImageView statusImage;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusImage = itemView.findViewById(R.id.message_status_iv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        boolean self = msg.isSelf();
        if (itemView instanceof LinearLayout) {
            ((LinearLayout) itemView).setGravity((self ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        }
        if (self) {
            leftUserIcon.setVisibility(View.GONE);
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
            String avatar = chatInfo == null ? null : chatInfo.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                leftUserIcon.setImageDrawable(null);
            } else {
                Glide.with(itemView.getContext()).load(avatar).into(leftUserIcon);
            }
        }
        sendingProgress.setVisibility(self && msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        boolean failed = self && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL;
        statusImage.setVisibility(failed ? View.VISIBLE : View.GONE);
        statusImage.setOnClickListener(failed ? v -> C2CChatManagerKit.getInstance().sendMessage(msg, true, null) : null);
        msgContentFrame.setBackgroundResource(self ? R.drawable.chat_bubble_myself_new : R.drawable.chat_bubble_other_new);
        layoutVariableViews(msg, position);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);
}
