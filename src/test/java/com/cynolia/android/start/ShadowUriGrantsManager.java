package com.cynolia.android.start;

import android.content.pm.ParceledListSlice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The host (Robolectric) has no URI-grants service, so ContentResolver's persisted-permission queries throw. A
 * device without persisted URI grants answers them with empty lists: the Baidu statistics SDK reads them.
 */
@Implements(className = "android.app.UriGrantsManager", isInAndroidSdk = false)
public class ShadowUriGrantsManager {

    @Implementation
    protected static Object getService() throws ClassNotFoundException {
        Class<?> service = Class.forName("android.app.IUriGrantsManager");
        return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) ->
                method.getReturnType() == ParceledListSlice.class ? ParceledListSlice.emptyList() : null);
    }
}
