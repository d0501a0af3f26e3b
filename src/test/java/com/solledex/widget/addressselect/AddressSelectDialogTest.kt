/*
 * Opens AddressSelectDialog in a Robolectric FragmentActivity, with ClickEventAddressLoader as its
 * loader and a MockWebServer from LocalBackend answering region requests from a queue. Each
 * level's request carries the parent regionId, which the test reads from the request body. It then
 * waits until the list shows the served count, taps an item, and so walks down the levels. The
 * listener's four arguments are saved in chosen, which stays null until a choice is reported.
 */
package com.solledex.widget.addressselect

import android.app.Application
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.ui.main.ClickEventAddressLoader
import com.solledex.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The province / city / district picker as the address screens open it: each level comes from the app's
 * region loader (ClickEventAddressLoader, app/address/regions) once the level above is chosen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddressSelectDialogTest {
    private lateinit var server: MockWebServer
    private lateinit var activity: FragmentActivity
    /**
     * Null means the listener has not fired yet.
     */
    private var chosen: List<Region?>? = null

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = LocalBackend.start()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        server.shutdown()
    }

    /**
     * Wraps (parentId, regionId, name) triples in a success body; Triple(31, 3101, "上海城区") becomes
     * {"parentId":31,"regionId":3101,"regionName":"上海城区"}.
     */
    private fun regions(vararg items: Triple<Int, Int, String>) = MockResponse().setBody(
        """{"success":true,"data":[${items.joinToString(",") { (p, id, name) ->
            """{"parentId":$p,"regionId":$id,"regionName":"$name"}"""
        }}]}"""
    )

    /** The regionId the picker asked the backend about next, running the main looper until it asks. */
    private fun nextAskedRegion(): String {
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper between 20 ms polls, so queued picker work can run and send its
        // request; a null left after 10 s fails at the !!.
        var request = server.takeRequest(20, TimeUnit.MILLISECONDS)
        while (request == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            request = server.takeRequest(20, TimeUnit.MILLISECONDS)
        }
        request!!
        assertEquals("/app/address/regions", request.path)
        // The optional quote lets the regionId value be read whether it is quoted or not:
        // "regionId":"31" and "regionId":31 both give 31.
        return Regex("\"regionId\":\"?([^\",}]*)").find(request.body.readUtf8())!!.groupValues[1]
    }

    /** Runs the main looper until the picker's list shows [count] regions. */
    private fun listShowing(dialog: AddressSelectDialog, count: Int): ListView {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = dialog.dialog?.findViewById<ListView>(R.id.address_select_list)
            // The test checks the item count rather than only that a list exists, so a list still
            // showing the level above does not pass for the new one.
            if (list != null && list.adapter.count == count) return list
            Thread.sleep(20)
        }
        throw AssertionError("the picker never showed $count regions")
    }

    private fun open(level: Int, province: Region? = null, city: Region? = null): AddressSelectDialog {
        val dialog = AddressSelectDialog(activity)
            .setAddressSelectListener { p, c, d, s -> chosen = listOf(p, c, d, s) }
            .setDataLoadPresenter(ClickEventAddressLoader())
            .setDefaultRegion(province, city, null, null)
            .setAddressSelectLevel(level)
        // The idle lets the fragment transaction commit, so the dialog is showing before the test
        // waits for requests.
        dialog.show(activity.supportFragmentManager, "SelectAddress")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun eachChoiceLoadsTheNextLevelAndTheLastOneIsReported() {
        // Three answers, taken in order, one for each level: the top regions under parent 1, the
        // cities under 31, the districts under 3101.
        server.enqueue(regions(Triple(1, 11, "北京市"), Triple(1, 31, "上海市")))
        server.enqueue(regions(Triple(31, 3101, "上海城区")))
        server.enqueue(regions(Triple(3101, 310104, "徐汇区"), Triple(3101, 310115, "浦东新区")))
        val dialog = open(level = 3)

        assertEquals("1", nextAskedRegion())
        // Position 1 is the second region served, id 31, so the next request asks for 31.
        listShowing(dialog, 2).performItemClick(null, 1, 1)
        assertEquals("31", nextAskedRegion())
        listShowing(dialog, 1).performItemClick(null, 0, 0)
        assertEquals("3101", nextAskedRegion())
        listShowing(dialog, 2).performItemClick(null, 1, 1)
        // The idle runs the report and the dismissal that the last choice queued.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("上海市", "上海城区", "浦东新区"), chosen!!.take(3).map { it?.regionName })
        assertEquals(listOf(31, 3101, 310115), chosen!!.take(3).map { it?.regionId })
        // With level 3, only the first three slots are filled and the fourth stays null.
        assertNull(chosen!![3])
        // The last choice dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theDefaultRegionsOpenOnTheirLevelAlreadyChosen() {
        server.enqueue(regions(Triple(1, 11, "北京市"), Triple(1, 31, "上海市")))
        server.enqueue(regions(Triple(31, 3101, "上海城区"), Triple(31, 3102, "上海郊县"), Triple(31, 3103, "崇明")))
        // Level 2 with a default province and city: the picker asks for parent 1 and then for 31
        // without any tap.
        val dialog = open(level = 2, province = Region(1, 31, "上海市"), city = Region(31, 3101, "上海城区"))

        // the picker goes down to the default province's cities by itself
        assertEquals("1", nextAskedRegion())
        assertEquals("31", nextAskedRegion())
        val cities = listShowing(dialog, 3)
        // Defaults do not count as a choice: nothing is reported and the dialog stays open.
        assertNull(chosen)
        assertTrue(dialog.isAdded)

        cities.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 of the cities is 3102; at level 2 the district and the fourth slot stay null.
        assertEquals(listOf(31, 3102, null, null), chosen!!.map { it?.regionId })
    }
}
