package com.cynolia.android.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Retrofit picks its Android platform, which delivers callbacks on the main thread, by the VM's name ("Dalvik").
 * The host (Robolectric) runs on another VM: here Retrofit gets its Android platform as on a device.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws ReflectiveOperationException {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
