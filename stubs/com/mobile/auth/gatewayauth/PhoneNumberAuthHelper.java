// Stand-in for the one-click login SDK: no carrier sign-in service is reachable here, so getLoginToken reports onTokenFailed (no number can be had) and the app goes on to its own SMS and password login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    /** The code reported when no phone number can be had. */
    public static final String CODE_NO_NUMBER = "600011";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> registViewConfigs = new LinkedHashMap<>();
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper() {
    }

    /** One instance; each call replaces its listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        registViewConfigs.put(id, config);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /** No sign-in page opens; the failure is reported on the main thread after this returns. */
    public void getLoginToken(Context context, int timeoutMillis) {
        final TokenResultListener target = listener;
        if (target == null) return;
        final String json = new TokenRet(CODE_NO_NUMBER, "no phone number can be had on this device", null).toJson();
        new Handler(Looper.getMainLooper()).post(() -> target.onTokenFailed(json));
    }

    /** No sign-in page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }
}
