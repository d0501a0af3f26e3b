// Stand-in for the one-click login SDK's custom view on the sign-in page (never shown here).
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    private final View view;
    private final int rootViewId;

    private AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
    }

    public static class Builder {

        private View view;
        private int rootViewId;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
