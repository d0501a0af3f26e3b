/*
 * Robolectric tests of the search screens, run against a local backend server that each test
 * starts on LocalBackend.port and stops afterwards. Each test launches one screen through
 * AppRunner with intent extras, then advances the main looper and the clock with runner.run so
 * that requests and animations finish. It then asserts on the visible text that runner.describe
 * reports, on single views found by exact text, or on the search history in the GreenDao database.
 * The class setup calls backendAddress before any test, because the address is read only once when
 * the app starts.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.android.ui.search.SearchResultActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.server.BackendServer
import org.greenrobot.eventbus.EventBus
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

/** Jobs 4, 5 and 5b: the search input with its suggestions and history, the search results, the old results screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp") // a tall screen: the lists lay out every row
class SearchTest {
    /**
     * Reassigned by start before every test and stopped by stop after it, so no server outlives
     * its test.
     */
    private lateinit var server: BackendServer
    /**
     * JUnit builds a new SearchTest for each test method, so each test gets its own AppRunner,
     * created on first use.
     */
    private val runner by lazy { AppRunner() }
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        // JUnit's @BeforeClass needs a static method, which a companion function only becomes
        // through @JvmStatic.
        @JvmStatic
        @BeforeClass
        fun address() = backendAddress()
    }

    @Before
    fun start() {
        // The server comes up before sign-in and before any screen is launched.
        server = BackendServer.start(LocalBackend.port)
        // The host clock restarts with each test, so tap times left over from an earlier test
        // could make this test's first taps look too close to the last one.
        forgetLastTap()
        signIn()
    }

    @After
    fun stop() = server.stop()

    /**
     * Prints the described tree so that a failed assertion has the screen's text in the log, and
     * returns the same string for the contains checks.
     */
    private fun tree(view: View) = runner.describe(view).also { println(it) }

    @Test
    fun typingSuggestsCategoriesBrandsAndGoodsAndASearchIsKeptInTheHistory() {
        // Emptied first so that the exact history list asserted below holds, whatever earlier runs
        // stored.
        GreenDaoManager.getDaoSession(app).searchHistoryEntityDao.deleteAll()
        val input = runner.launch(Intent(app, SearchInputActivity::class.java))
        runner.run(2_000)
        // the ranking of each first-level category, five best sellers each
        assertTrue(tree(input.window.decorView).contains("医疗设备热门排行"))
        val field = input.findViewById<EditText>(R.id.input_search)
        field.setText("康瑞")
        runner.run(1_500)
        val list = input.findViewById<View>(R.id.list_match_keyword)
        val suggestions = tree(list)
        // the brand (with its showroom) and the goods of the brand
        assertTrue(suggestions.contains("进入品牌展厅"))
        assertTrue(suggestions.contains("康瑞 血糖仪套装 KR-G3（含50试纸）"))
        field.setText("血压计")
        // Setting the text alone only brings suggestions; the editor's search action is what
        // starts a search and records the keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        runner.run(3_000)
        assertTrue(runner.current is NewSearchResultActivity)
        val history = GreenDaoManager.getDaoSession(app).searchHistoryEntityDao.loadAll().map { it.keywords }
        // Only the searched keyword is kept: the typed 康瑞 brought suggestions but was never
        // searched, so the list holds just 血压计.
        assertEquals(listOf("血压计"), history)
        // the next search screen offers it again
        val again = runner.launch(Intent(app, SearchInputActivity::class.java))
        runner.run(1_000)
        // withText returns null for a hidden view, so this also checks that the history section is
        // visible.
        assertTrue(again.findViewById<View>(R.id.layout_history_list).withText("血压计") != null)
    }

    @Test
    fun keywordSearchShowsTheGoodsAndAFilterNarrowsThem() {
        val activity = runner.launch(Intent(app, NewSearchResultActivity::class.java)
            .putExtra("search_type", 0).putExtra("search_keywords", "血压计"))
        runner.run(3_000)
        val results = tree(activity.findViewById(R.id.searchResultList))
        listOf("康瑞 上臂式电子血压计 KR-B21", "康瑞 手腕式电子血压计 KR-W10", "华济 医用电子血压计 HJ-900").forEach {
            assertTrue(it, results.contains(it))
        }
        assertTrue(results.contains("¥328.00"))
        assertFalse(results.contains("没有找到"))
        // the filter chips, after the row's blank leading spacer
        assertTrue(activity.findViewById<View>(R.id.filterItemHListView).withText("品牌") != null)
        // the filters of the found goods, in the drawer: brand 华济 leaves one of them
        activity.findViewById<View>(R.id.drawerOpenView).performClick()
        runner.run(1_000)
        // The drawer slides only as frames are drawn; without them, isDrawerOpen would still be
        // false after the click.
        activity.drawFrames()
        assertTrue(activity.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END))
        val drawer = activity.findViewById<View>(R.id.filterDrawerView)
        tree(drawer)
        // a tap: the box is pressed while it is clicked
        (drawer.withText("华济") as CheckBox).apply { isPressed = true; performClick(); isPressed = false }
        runner.run(1_500)
        // The count updates in the drawer while the results list stays unchanged until the confirm
        // button below.
        assertEquals("(1件商品)", activity.findViewById<TextView>(R.id.goodsNumTv).text.toString())
        activity.findViewById<View>(R.id.filter_btn_confirmView).performClick()
        runner.run(2_000)
        val narrowed = tree(activity.findViewById(R.id.searchResultList))
        assertTrue(narrowed.contains("华济 医用电子血压计 HJ-900"))
        assertFalse(narrowed.contains("康瑞 上臂式电子血压计 KR-B21"))
    }

    @Test
    fun aSearchWithoutGoodsShowsTheEmptyPage() {
        val activity = runner.launch(Intent(app, NewSearchResultActivity::class.java)
            .putExtra("search_type", 0).putExtra("search_keywords", "核磁共振"))
        runner.run(3_000)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.searchEmptyView).visibility)
        tree(activity.window.decorView)
    }

    @Test
    fun theOldResultsScreenShowsTheGoodsOfABrand() {
        // Type 2 with key id 105 asks for one brand's goods; the keywords extra is what the title
        // shows.
        val activity = runner.launch(Intent(app, SearchResultActivity::class.java)
            .putExtra("search_type", 2).putExtra("search_key_id", "105").putExtra("search_keywords", "瑞博"))
        runner.run(3_000)
        val results = tree(activity.window.decorView)
        listOf("瑞博 家用制氧机 RB-3L", "瑞博 压缩式雾化器 RB-N1").forEach { assertTrue(it, results.contains(it)) }
        assertFalse(results.contains("康瑞"))
        assertEquals("瑞博", activity.findViewById<TextView>(R.id.tv_search_title).text.toString())
        // the list's header: the categories of the goods to filter by, and 筛选, which opens the filter drawer
        val header = activity.findViewById<View>(R.id.categoryRecyclerView)
        assertTrue(header.withText("制氧机") != null && header.withText("雾化器") != null)
        activity.findViewById<View>(R.id.filterLl).performClick()
        runner.run(1_500)
        activity.drawFrames()
        assertTrue(activity.findViewById<DrawerLayout>(R.id.drawer_search_result).isDrawerOpen(GravityCompat.END))
        assertTrue(activity.findViewById<View>(R.id.filter_list).withText("瑞博") != null)
        // This screen's count format has a space before 件, unlike goodsNumTv on the new screen.
        assertEquals("(4 件商品)", activity.findViewById<TextView>(R.id.goodsCountTv).text.toString())
        // its back button closes it
        activity.findViewById<View>(R.id.icon_search_result_back).performClick()
        runner.run(500)
        // The back button finishes the activity, not only the drawer.
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a list longer than the screen: pulled up at its end, it loads on
    fun theOldResultsScreenLoadsTheNextPageWhenPulledUpAtTheEnd() {
        // a coupon for all goods: 28 of them, 20 a page
        val activity = runner.launch(Intent(app, SearchResultActivity::class.java)
            .putExtra("search_type", 3).putExtra("search_coupon_id", 1))
        runner.run(3_000)
        val list = activity.findViewById<RecyclerView>(R.id.list_search_result)
        // With 20 goods a page this is 20; the second page should add the remaining 8, making 28.
        val firstPage = list.adapter!!.itemCount
        // Up to 20 steps of 2000 px, each with two frames drawn, stopping once the list can't
        // scroll further, so the list rests at its end before the pull.
        repeat(20) { if (list.canScrollVertically(1)) { list.scrollBy(0, 2_000); activity.drawFrames(2) } }
        // The gesture goes to the refresh layout that wraps the list, which is what detects the
        // pull.
        pullUp(activity.findViewById(R.id.smart_search_result))
        runner.run(3_000)
        assertEquals(firstPage + 8, list.adapter!!.itemCount)
    }

    @Test
    fun theOldResultsScreenWithoutGoodsShowsItsEmptyPage() {
        val activity = runner.launch(Intent(app, SearchResultActivity::class.java)
            .putExtra("search_type", 0).putExtra("search_keywords", "核磁共振"))
        runner.run(3_000)
        assertEquals("核磁共振", activity.findViewById<TextView>(R.id.tv_search_content).text.toString())
        // The !! fails the test if no visible view shows the message, and isShown also requires
        // every ancestor to be visible.
        assertTrue(activity.findViewById<View>(R.id.layout_empty).withText("抱歉，没有找到相关的商品")!!.isShown)
    }

    @Test
    fun findGoodsFromABrandsGoodsAsksForTheBrandShownAsTitle() {
        runner.agreeToProtocol()
        val activity = runner.launch(Intent(app, NewSearchResultActivity::class.java)
            .putExtra("search_type", 2).putExtra("search_key_id", "105"))
        runner.run(3_000)
        assertEquals("瑞博", activity.findViewById<TextView>(R.id.searchTitleTv).text.toString())
        // the find-goods card's tap: the find-goods page asks for the title shown
        EventBus.getDefault().post(InquiryEvent())
        runner.run(1_000)
        // The page reached must show the screen's title as the goods name asked for.
        assertTrue(runner.screenText().contains("goodsName: 瑞博"))
    }
}
