// Stand-in for the one-click login SDK's sign-in page settings: the builder keeps each value by name (the page itself is never shown here).
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {

    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        public Builder setNavHidden(boolean value) {
            values.put("navHidden", value);
            return this;
        }

        public Builder setLightColor(boolean value) {
            values.put("lightColor", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("switchAccHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("privacyState", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("checkboxHidden", value);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            values.put("logBtnToastHidden", value);
            return this;
        }

        public Builder setStatusBarColor(int value) {
            values.put("statusBarColor", value);
            return this;
        }

        public Builder setStatusBarUIFlag(int value) {
            values.put("statusBarUIFlag", value);
            return this;
        }

        public Builder setNavTextSize(int value) {
            values.put("navTextSize", value);
            return this;
        }

        public Builder setNavReturnImgWidth(int value) {
            values.put("navReturnImgWidth", value);
            return this;
        }

        public Builder setNavReturnImgHeight(int value) {
            values.put("navReturnImgHeight", value);
            return this;
        }

        public Builder setWebNavColor(int value) {
            values.put("webNavColor", value);
            return this;
        }

        public Builder setWebNavTextColor(int value) {
            values.put("webNavTextColor", value);
            return this;
        }

        public Builder setWebNavTextSize(int value) {
            values.put("webNavTextSize", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("sloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("sloganTextColor", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("sloganTextSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("numberSize", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            values.put("logBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int value) {
            values.put("logBtnMarginLeftAndRight", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            values.put("logBtnHeight", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            values.put("privacyOffsetY_B", value);
            return this;
        }

        public Builder setProtocolGravity(int value) {
            values.put("protocolGravity", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            values.put("privacyTextSize", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String value) {
            values.put("logBtnBackgroundPath", value);
            return this;
        }

        public Builder setPrivacyBefore(String value) {
            values.put("privacyBefore", value);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value) {
            values.put("vendorPrivacyPrefix", value);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value) {
            values.put("vendorPrivacySuffix", value);
            return this;
        }

        public Builder setPageBackgroundDrawable(Drawable drawable) {
            values.put("pageBackgroundDrawable", drawable);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            values.put("appPrivacyColor", new int[]{baseColor, protocolColor});
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("appPrivacyOne", new String[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("appPrivacyTwo", new String[]{name, url});
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
