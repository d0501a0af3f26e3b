// Stand-in for TUIKit's log: android.util.Log with TUIKit's tag prefix.
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

public class TUIKitLog {

    private static final String PREFIX = "TUIKit-";

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
