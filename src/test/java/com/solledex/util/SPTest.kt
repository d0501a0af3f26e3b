/*
 * Checks SP, the app's key-value settings, after Utils.init with the Robolectric application. Each
 * type reads back as saved. Missing, deleted or null-saved keys read the passed default, or "",
 * false, 0 or 0L when none is given.
 */
package com.solledex.util

import android.app.Application
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's settings as the screens read and write them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPTest {

    /** As BaseApp.initUtils does at start, on the main thread. */
    @Before
    fun initUtils() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun eachTypeReadsBackAsSaved() {
        SP.save("flutter.token", "S-1")
        SP.save("tender_switch", true)
        SP.save("home_ad_id", 42)
        // This value is larger than Int.MAX_VALUE, so reading it back whole shows that longs are
        // kept at full width.
        SP.save("home_ad_show_time", 1_700_000_000_000L)

        assertEquals("S-1", SP.getString("flutter.token"))
        // A stored value is returned instead of the passed default.
        assertEquals("S-1", SP.getString("flutter.token", "other"))
        assertEquals(true, SP.getBoolean("tender_switch", false))
        assertEquals(42, SP.getInt("home_ad_id"))
        assertEquals(1_700_000_000_000L, SP.getLong("home_ad_show_time"))
    }

    @Test
    fun missingAndDeletedKeysReadTheDefault() {
        assertEquals("", SP.getString("flutter.loginPhone"))
        assertEquals("1", SP.getString("flutter.loginPhone", "1"))
        assertEquals(false, SP.getBoolean("goodsDetailSwitch"))
        assertEquals(true, SP.getBoolean("goodsDetailSwitch", true))
        assertEquals(0, SP.getInt("home_ad_id"))
        assertEquals(0L, SP.getLong("home_ad_show_time"))

        SP.save("account_imUser", "im-7")
        SP.deleteKey("account_imUser")
        // A deleted key reads as missing, so the passed default comes back.
        assertEquals("none", SP.getString("account_imUser", "none"))

        SP.save("flutter.cityId", "310100")
        // Saving null over a string is expected to read back as "", the same as a key never saved.
        SP.save("flutter.cityId", null)
        assertEquals("", SP.getString("flutter.cityId"))
    }
}
