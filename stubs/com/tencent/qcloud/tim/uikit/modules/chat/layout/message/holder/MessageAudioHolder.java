// Stand-in for TUIKit's holder of a voice message, as far as the app uses it: the narrowest and widest audio
// bubble. (The app's audio is a custom message that its own UI draws; the IM SDK's voice messages are not part of
// the stand-in.)
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class MessageAudioHolder {

    public static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);
    public static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);

    private MessageAudioHolder() {
    }
}
