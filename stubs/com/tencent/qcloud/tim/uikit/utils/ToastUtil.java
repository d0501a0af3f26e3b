// Stand-in for TUIKit's toast helper: a toast over the application, shown from the main thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    private static void toast(String message, int duration) {
        Context context = TUIKit.getAppContext() != null ? TUIKit.getAppContext() : Utils.getApp();
        Runnable show = () -> Toast.makeText(context, message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else MAIN.post(show);
    }
}
