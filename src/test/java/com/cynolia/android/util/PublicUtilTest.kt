package com.cynolia.android.util

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublicUtilTest {

    private fun after(millis: Long): Boolean {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        return PublicUtil.isFastClick()
    }

    /** The list and cart taps (AfterSaleListActivity, CartFragment) let one tap through per 500 ms. */
    @Test
    fun isFastClickDropsTapsWithin500msOfTheLastOneLetThrough() {
        val taps = listOf(after(1_000), after(100), after(300), after(150), after(600))
        // the third tap came 400 ms after the first (let through), the fourth 550 ms after it
        assertEquals(listOf(false, true, true, false, false), taps)
    }

    /** The web page's Alipay links open only where an app answers "alipays://" (X5WebViewActivity). */
    @Test
    fun checkAliPayInstalledLooksForAnAppForAlipayLinks() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(PublicUtil.checkAliPayInstalled(app))
        val alipay = ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(alipay)
            addIntentFilterForActivity(alipay, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("alipays")
            })
        }
        assertTrue(PublicUtil.checkAliPayInstalled(app))
        assertFalse(PublicUtil.checkAliPayInstalled(null))
    }
}
