package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.eventbus.HomeTabChangeEvent
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.main.HomeActivity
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

/** Jobs 2 and 3: the home tab (HomeFragment) and the category tab (CategoryFragment) of HomeActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp") // a tall screen: the lists lay out every row
class HomeAndCategoryTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun address() = backendAddress()
    }

    @Before
    fun start() {
        server = BackendServer.start(LocalBackend.port)
        forgetLastTap()
    }

    @After
    fun stop() = server.stop()

    private fun home(): HomeActivity {
        runner.launch(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        runner.run(5_000)
        return runner.current as HomeActivity
    }

    private fun tree(view: View) = runner.describe(view).also { println(it) }

    @Test
    fun homeShowsBannersIconsTendersAndTheGoodsTabsOfTheCatalogue() {
        signIn()
        val activity = home()
        val tree = tree(activity.window.decorView)
        // the located city: the stand-in's default for a device it does not know
        assertEquals("南京市", activity.findViewById<TextView>(R.id.cityNameTv).text.toString())
        // the goods tabs: the hot goods, then the first-level categories
        listOf("热门商品", "医疗设备", "家用医疗", "医用耗材").forEach { assertTrue(it, tree.contains("\"$it\"")) }
        // the latest tenders
        assertTrue(tree.contains("市第一人民医院多参数监护仪采购项目招标公告"))
        // the king-kong icons
        val icons = runner.describe(activity.findViewById(R.id.rec_king_kong))
        listOf("招标信息", "电商资讯", "领券中心", "选购指南").forEach { assertTrue(it, icons.contains(it)) }
        // the hot goods tab: the best sellers first
        val goods = runner.describe(activity.findViewById(R.id.home_rv_guess))
        assertTrue(goods.indexOf("安泰诺 一次性医用外科口罩 50只/盒") in 0 until goods.indexOf("明川 一次性使用无菌注射器 5mL 100支/盒"))
        // the quick links and promotions; a promotion opens its page
        listOf("领券中心", "康瑞医疗", "热销专区", "经销商都在进的好货", "新品首发").forEach { assertTrue(it, tree.contains("\"$it\"")) }
        runner.click(activity.findViewById(R.id.promotionZone1))
        runner.run(1_000)
        assertTrue(runner.current!!.intent.getStringExtra("web_view_url")!!.endsWith("h5/special/hot.html"))
    }

    @Test
    fun aUserWithGoodsInTheCartGetsGuessYouLikeFromTheirCategories() {
        signIn()
        await<BaseResponse> { AddToCartRequest("GoodsDetailActivity").requestAsync(AddToCartRequest.Param("V100101", 1), it) }
        val activity = home()
        val tree = tree(activity.window.decorView)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.guessYouLikeView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.home_goods_tab).visibility)
        // the other blood pressure monitors first, not the one already in the cart
        assertTrue(tree.indexOf("康瑞 手腕式电子血压计 KR-W10") in 0 until tree.indexOf("华济 医用电子血压计 HJ-900"))
        assertFalse(tree.contains("康瑞 上臂式电子血压计 KR-B21"))
        // at their market price
        assertTrue(tree.contains("市场价：¥248.00"))
    }

    @Test
    fun categoryTabListsTheCatalogueAndOpensTheSearchOfACategory() {
        val activity = home()
        EventBus.getDefault().post(HomeTabChangeEvent(1))
        runner.run(3_000)
        val root = activity.findViewById<View>(R.id.category_lc)
        tree(root)
        // the first first-level category is chosen: its second-level ones over their third-level ones
        listOf("监护与急救", "监护仪", "除颤仪", "康复理疗", "制氧机").forEach { assertTrue(it, root.withText(it) != null) }
        // a second-level category's title spans the row over its third-level ones
        val title = itemOf(root.withText("监护与急救")!!)
        assertEquals((title.parent as View).width, title.width)
        // the goods type 耗材: its first-level category only
        val types = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.category_spu_tabs)
        runner.click(types.getTabAt(1)!!.view)
        runner.run(1_500)
        assertTrue(root.withText("医用耗材") != null && root.withText("防护用品") != null && root.withText("家用医疗") == null)
        runner.click(types.getTabAt(0)!!.view)
        runner.run(1_500)
        root.clickText("家用医疗")
        runner.run(500)
        assertTrue(root.withText("检测设备") != null && root.withText("血压计") != null && root.withText("监护仪") == null)
        root.clickText("血压计")
        runner.run(4_000)
        val search = runner.current as NewSearchResultActivity
        assertEquals("211", search.intent.getStringExtra("search_key_id"))
        val results = tree(search.window.decorView)
        listOf("康瑞 上臂式电子血压计 KR-B21", "康瑞 手腕式电子血压计 KR-W10", "华济 医用电子血压计 HJ-900").forEach {
            assertTrue(it, results.contains(it))
        }
    }
}
