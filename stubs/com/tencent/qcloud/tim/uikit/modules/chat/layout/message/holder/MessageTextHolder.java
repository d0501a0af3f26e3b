// Stand-in for TUIKit's holder of a text message, with the maker's OfflineData: the notice that the service is
// offline may name a phone number (mobile, hasPhone), which the holder makes tappable to dial it.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {

    /** The extra of the offline notice: the service phone number it names. */
    public static class OfflineData {
        public String mobile;
        public boolean hasPhone;
    }

    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        String text = msg.getText();
        if (text == null) text = msg.getExtra() instanceof String ? (String) msg.getExtra() : "";
        Object extra = msg.getExtra();
        String mobile = extra instanceof OfflineData && ((OfflineData) extra).hasPhone ? ((OfflineData) extra).mobile : null;
        if (TextUtils.isEmpty(mobile) || !text.contains(mobile)) {
            msgBodyText.setText(text);
            msgBodyText.setMovementMethod(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (int start = text.indexOf(mobile); start >= 0; start = text.indexOf(mobile, start + mobile.length())) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    widget.getContext().startActivity(dial);
                }
            }, start, start + mobile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msgBodyText.setText(spannable);
        msgBodyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
