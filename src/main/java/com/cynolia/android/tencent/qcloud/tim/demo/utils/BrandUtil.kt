package com.cynolia.android.tencent.qcloud.tim.demo.utils

import android.os.Build

/**
 * The maker of this device.
 */
object BrandUtil {

    /** A Huawei device, or an Honor one (Huawei's former brand, with Huawei's launcher). */
    @JvmStatic
    fun isBrandHuawei(): Boolean =
        "huawei".equals(Build.BRAND, true) || "huawei".equals(Build.MANUFACTURER, true) || "honor".equals(Build.BRAND, true)
}
