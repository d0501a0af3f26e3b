/*
 * Robolectric tests of the brand showroom and the special-sale search, run against a local backend
 * started on LocalBackend.port before each test and stopped after it. Each test launches a screen
 * through AppRunner, lets its work run for a given time, then reads the screen as text through
 * describe and looks for goods names and prices. The paging test stops that backend and binds a
 * MockWebServer to the same port, so it can fail one request and record the page each request asks
 * for. Afterwards it starts the regular backend again so that the stop in @After finds a running
 * server.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.specialsale_search.SpecialSaleGoodsSearchResultActivity
import com.cynolia.server.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Jobs 27 and 31: a brand's showroom and the special-sale (clearance) search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp") // a tall screen: the lists lay out every row
class BrandRoomAndSpecialSaleTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        // JUnit calls this once, before the first test of the class and ahead of every @Before;
        // @JvmStatic gives it the static method that @BeforeClass requires.
        @JvmStatic
        @BeforeClass
        fun address() = backendAddress()
    }

    @Before
    fun start() {
        server = BackendServer.start(LocalBackend.port)
        forgetLastTap()
        signIn()
    }

    @After
    fun stop() = server.stop()

    /**
     * Prints the screen's text tree and returns it, so a failing assertion can be read against the
     * printout.
     */
    private fun tree(view: View) = runner.describe(view).also { println(it) }

    @Test
    fun brandRoomListsAllGoodsOfTheBrand() {
        val activity = runner.launch(Intent(app, BrandRoomActivity::class.java)
            .putExtra("search_type", 2).putExtra("search_key_id", "105").putExtra("search_keywords", "瑞博"))
        runner.run(2_000)
        tree(activity.window.decorView)
        // The goods are read only after the bottom navigation is switched to its menu_message item
        // and 3 s of work have run.
        activity.findViewById<BottomNavigationView>(R.id.bottomView).selectedItemId = R.id.menu_message
        runner.run(3_000)
        val goods = tree(activity.window.decorView)
        // The name is the assertion message, so a failure names the goods that is missing.
        listOf("瑞博 家用制氧机 RB-3L", "瑞博 家用制氧机 RB-5L", "瑞博 压缩式雾化器 RB-N1", "瑞博 便携网式雾化器 RB-N2").forEach {
            assertTrue(it, goods.contains(it))
        }
        // No goods of the other brand may appear in this brand's showroom.
        assertFalse(goods.contains("康瑞"))
    }

    @Test
    fun specialSaleSearchShowsOnlyGoodsSoldWellBelowTheMarketPrice() {
        val activity = runner.launch(Intent(app, SpecialSaleGoodsSearchResultActivity::class.java)
            .putExtra("search_keywords", "制氧机"))
        runner.run(3_000)
        val goods = tree(activity.window.decorView)
        // 1980 of 2380 and 2680 of 3180 are 15% off or more, struck through at the market price; 5600 of 6500 is not
        assertTrue(goods.contains("瑞博 家用制氧机 RB-3L") && goods.contains("¥2380.00"))
        assertTrue(goods.contains("瑞博 家用制氧机 RB-5L") && goods.contains("¥3180.00"))
        assertFalse(goods.contains("康瑞 医用分子筛制氧机 KR-O10"))
    }

    /** A next page that does not come: the footer stops loading, and the next pull asks for that page again. */
    @Test
    @Config(qualifiers = "w400dp-h800dp") // a page longer than the screen: pulled up at its end, it loads on
    fun aNextPageThatFailsIsAskedForAgain() {
        // The regular backend has to stop first so that the MockWebServer can bind the same port.
        server.stop()
        val pages = mutableListOf<Int>()
        val goods = (1..20).joinToString(",") { """{"skuNo":"V1001$it","skuName":"制氧机 $it"}""" }
        val backend = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Each request body's currentPage is recorded in the order the requests
                    // arrive.
                    pages += JSONObject(request.body.readUtf8()).getInt("currentPage")
                    // Only the second request fails, with a 500; every other one gets 20 goods and
                    // hasNextPage true, so the list always has another page to ask for.
                    return if (pages.size == 2) MockResponse().setResponseCode(500)
                    else MockResponse().setBody("""{"success":true,"data":{"filterItemList":[],"hasNextPage":true,"skuList":[$goods]}}""")
                }
            }
            start(LocalBackend.port)
        }
        val activity = runner.launch(Intent(app, SpecialSaleGoodsSearchResultActivity::class.java)
            .putExtra("search_keywords", "制氧机"))
        runner.run(3_000)
        val list = activity.findViewById<RecyclerView>(R.id.searchResultList)
        // Scrolls by up to 20 steps of 2000 px, drawing two frames after each, until the list can
        // scroll down no further.
        repeat(20) { if (list.canScrollVertically(1)) { list.scrollBy(0, 2_000); activity.drawFrames(2) } }
        repeat(2) {
            pullUp(activity.findViewById(R.id.searchResultSmart))
            runner.run(3_000)
        }
        backend.shutdown()
        server = BackendServer.start(LocalBackend.port)
        // Page 1 loads on start, the first pull asks for page 2 and gets the 500, and the second
        // pull asks for page 2 again: 1, 2, 2.
        assertEquals(listOf(1, 2, 2), pages)
    }
}
