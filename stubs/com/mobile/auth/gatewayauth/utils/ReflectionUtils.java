// Stand-in for the one-click login SDK's reflection helper: the running Application, from ActivityThread.
package com.mobile.auth.gatewayauth.utils;

import android.app.Application;

public class ReflectionUtils {

    /** Null if it cannot be had. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
