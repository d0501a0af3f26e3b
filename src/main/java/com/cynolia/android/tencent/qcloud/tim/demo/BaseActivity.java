/*
 * Base activity that colors the system bars, records itself in AppManager and listens for IM
 * session events from TUIKit while it is alive. onCreate registers the activity and the listener,
 * and onDestroy removes both, so subclasses that call super in these callbacks keep the
 * registrations balanced. The listener answers a forced offline or an expired user signature with
 * a dialog that closes this activity and may open ChatActivity. Lifecycle callbacks log through
 * DemoLog, and hasLogin checks for a stored token.
 */
package com.cynolia.android.tencent.qcloud.tim.demo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.solledex.util.SP;
import com.solledex.widget.dialog.DialogListener;
import com.solledex.widget.dialog.XDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.cynolia.android.R;
import com.cynolia.android.base.AppManager;
import com.cynolia.android.base.BaseStatisticsActivity;
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity;
import com.cynolia.android.tencent.qcloud.tim.demo.utils.ClickUtils;
import com.cynolia.android.tencent.qcloud.tim.demo.utils.DemoLog;

import java.util.HashMap;

public class BaseActivity extends BaseStatisticsActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Reads the token stored in SP under "flutter.token"; TextUtils.isEmpty treats both null and
     * an empty string as missing, so either yields false.
     */
    public boolean hasLogin() {
        String token = SP.INSTANCE.getString("flutter.token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The bar colors need API 21 (LOLLIPOP); the translucent-status flag is cleared first,
        // because setStatusBarColor has no visible effect while that flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
            // The light flags are OR-ed into the current visibility bits so that flags already set
            // are kept; they ask the system to draw dark icons on the bars.
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        // mIMEventListener is an instance field built during construction, so it is non-null here;
        // both registrations on this and the next line are undone in onDestroy.
        TUIKit.addIMEventListener(mIMEventListener);
        AppManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void onStart() {
        DemoLog.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        DemoLog.i(TAG, "onResume");
        super.onResume();
        // Clears ClickUtils state each time the activity returns to the foreground.
        ClickUtils.clear();

    }

    @Override
    protected void onPause() {
        DemoLog.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoLog.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DemoLog.i(TAG, "onDestroy");
        super.onDestroy();
        // Removes the same listener instance registered in onCreate, so a destroyed activity no
        // longer receives force-offline or signature-expired events.
        TUIKit.removeIMEventListener(mIMEventListener);
        AppManager.INSTANCE.finishActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DemoLog.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    public static void logout(Context context) {
    }

    /**
     * Created once per activity instance and bound to it, so every open BaseActivity registered
     * with TUIKit gets its own callbacks and shows its own dialog.
     */
    private IMEventListener mIMEventListener = new IMEventListener() {

        @Override
        public void onForceOffline() {
            XDialog dialog = new XDialog(BaseActivity.this);
            dialog.setTitle("您的账号已离线");
            dialog.setEnterTextColor(ColorUtils.getColor(R.color.c_007aff));
            dialog.setEnterText("重新登录");
            dialog.setCancelText("返回");
            dialog.setListener(new DialogListener() {
                @Override
                public void doEnter(Dialog dialog1) {
                    BaseActivity.this.finish();
                    SP.INSTANCE.deleteKey("account_imUser");
                    ActivityUtils.startActivity(new Intent(BaseActivity.this, ChatActivity.class));
                }

                @Override
                public void doCancel(Dialog dialog1) {
                    BaseActivity.this.finish();
                    SP.INSTANCE.deleteKey("account_imUser");
                }

                @Override
                public void doDismiss() {

                }
            });
            dialog.build();
        }

        @Override
        public void onUserSigExpired() {
            XDialog dialog = new XDialog(BaseActivity.this);
            dialog.setTitle("您的账号验证信息已过期，请重新登录");
            dialog.setEnterTextColor(ColorUtils.getColor(R.color.c_007aff));
            dialog.setEnterText("我知道了");
            dialog.setCancelText("");
            dialog.setListener(new DialogListener() {

                @Override
                public void doEnter(Dialog dialog1) {
                    // The logout callbacks only log the outcome; the lines after this call run as
                    // soon as it returns, finishing this activity and opening ChatActivity whether
                    // or not logout succeeded.
                    TUIKit.logout(new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            LogUtils.i("UserSigExpired logout success.");
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            LogUtils.i("UserSigExpired logout error.");
                        }
                    });
                    BaseActivity.this.finish();
                    ActivityUtils.startActivity(new Intent(BaseActivity.this, ChatActivity.class));
                }

                @Override
                public void doCancel(Dialog dialog) {

                }

                @Override
                public void doDismiss() {

                }
            });
            dialog.build();
        }
    };

    @Override
    public HashMap<String, String> onTrackData() {
        return null;
    }
}
