package com.cynolia.android.jobs

import android.content.Intent
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.CollectGoodListRequest
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.view.videobanner.VideoBannerTransPreview
import com.cynolia.android.view.LoadContainer
import com.cynolia.server.BackendServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The goods detail screen (GoodsDetailActivity with its GoodsDetailPresenter) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailJobTest {
    private var server: BackendServer? = null
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
        forgetLastTap()
    }

    @After
    fun stop() {
        server?.stop()
    }

    private fun open(sku: String): GoodsDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("goods_id", sku)
        val activity = runner.launch(intent) as GoodsDetailActivity
        runner.run(3_000)
        return activity
    }

    private fun GoodsDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val GoodsDetailActivity.container get() = findViewById<LoadContainer>(R.id.goods_empty)

    /** The picture opens its preview, which a rotation re-creates with its pages. */
    @Test
    fun thePicturePreviewSurvivesARotation() {
        val screen = open("V100101")
        runner.click(screen.findViewById(R.id.video_banner_image))
        runner.run(1_000)
        val preview = runner.current!!
        assertTrue(preview is VideoBannerTransPreview)
        val rotated = runner.recreate(preview)
        runner.run(500)
        assertTrue(rotated is VideoBannerTransPreview && !rotated.isFinishing)
    }

    /** The parameter sheet, open on the detail, is re-created by a rotation with the detail. */
    @Test
    fun theParameterSheetSurvivesARotation() {
        val screen = open("V100101")
        runner.click(screen.findViewById(R.id.layout_goods_params))
        runner.run(500)
        val rotated = runner.recreate(screen) as GoodsDetailActivity
        runner.run(3_000)
        assertTrue(!rotated.isFinishing && rotated.supportFragmentManager.findFragmentByTag("GoodsParam") != null)
    }

    /** The user opens a goods, reads its name, price and data, collects it and adds it to the cart through the spec picker. */
    @Test
    fun viewCollectAndAddToCart() {
        signIn()
        val screen = open("V100101")
        assertSame(screen.container.contentView, screen.container.showing)
        assertEquals("康瑞 上臂式电子血压计 KR-B21", screen.text(R.id.detail_name).trim())
        assertEquals("¥268.00", screen.text(R.id.tv_goods_price))
        assertEquals("V100101", screen.text(R.id.detail_order_number))
        assertEquals("说明书", screen.text(R.id.dataItemSettingTv))
        // the arrival time to the user's city; no empty rows (使用场景 without data, a bare 型号)
        assertEquals("预计2天内送达", screen.text(R.id.arriveTimeTv))
        assertTrue(listOf(R.id.layout_goods_scenarios, R.id.layout_model).none { screen.findViewById<View>(it).isShown })
        // the goods on sale names its services (7 days' return)
        assertTrue(screen.findViewById<View>(R.id.activity_goodsDetail_service_container).isShown)

        runner.click(screen.findViewById(R.id.collectGoodLayout))
        runner.run(1_500)
        assertEquals(screen.getString(R.string.collected_text), screen.text(R.id.collectGoodTipTv))
        val collected = await<CollectGoodListResponse> {
            CollectGoodListRequest().requestAsync(CollectGoodListRequest.Param(1, 10, null, null, null, null, null), it)
        }
        assertEquals(listOf("V100101"), collected?.data?.goodsList?.map { it.skuNo })

        runner.click(screen.findViewById(R.id.bottomAddCartTv))
        runner.run(1_500)
        val picker = runner.dialogFragment("GoodsCluster")
        assertNotNull(picker)
        runner.click(picker!!.requireView().findViewById(R.id.add_cart))
        runner.run(1_500)
        assertEquals(1, await<CartCountResponse> { CartCountRequest().requestAsync(Any(), it) }?.data?.totalCount)

        // the brand's showroom entry opens the showroom
        runner.click(screen.findViewById(R.id.brandExitItem))
        runner.run(1_000)
        assertTrue(runner.current is com.cynolia.android.ui.brand_center.BrandRoomActivity)
    }

    /** A contract goods (skuInfo.isContract == 1) has the contract icon before its title; another has only its hot/new icon. */
    @Test
    fun contractGoodsGetTheContractIcon() {
        signIn()
        val contract = open("V100103").findViewById<TextView>(R.id.detail_name).text as Spanned
        val icons = contract.getSpans(0, contract.length, ImageSpan::class.java)
        assertEquals(listOf(R.mipmap.icon_contract_detail), icons.map { shadowOf(it.drawable).createdFromResId })
        assertEquals(0, contract.getSpanStart(icons[0]))
        assertTrue(contract.endsWith("华济 医用电子血压计 HJ-900"))

        val hot = open("V100101").findViewById<TextView>(R.id.detail_name).text as Spanned
        assertEquals(listOf(R.mipmap.icon_detail_hot),
            hot.getSpans(0, hot.length, ImageSpan::class.java).map { shadowOf(it.drawable).createdFromResId })
    }

    /**
     * GoodsDetailPresenter turns each answer into what the screen shows: a business failure the error view, a
     * refused connection the network view, ACTIVITY_BUSY the busy view whose retry asks again and shows the detail.
     */
    @Test
    fun failuresShowTheErrorViews() {
        signIn()
        val gone = open("V999999")
        assertSame(gone.container.errorView, gone.container.showing)
        assertTrue(gone.container.errorView.findViewById<View>(R.id.goods_error_refresh).isShown)

        server!!.stop()
        server = null
        val refused = open("V100101")
        assertTrue(refused.container.netErrorView.findViewById<View>(R.id.goods_error_network_refresh).isShown)
        assertEquals(View.GONE, refused.container.errorView.visibility)

        val busy = MockWebServer()
        busy.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.endsWith("getNewGoodsDetail"))
                    """{"success":false,"code":"ACTIVITY_BUSY","message":"活动太火爆了"}""" else """{"success":true}""")
        }
        busy.start(LocalBackend.port)
        val screen = open("V100101")
        assertSame(screen.container.errorView, screen.container.showing)
        val retry = screen.container.errorView.findViewById<View>(R.id.error_refresh)
        assertNotNull(retry)
        assertTrue(retry.isShown)
        busy.shutdown()

        server = BackendServer.start(LocalBackend.port)
        runner.click(retry)
        runner.run(2_000)
        assertSame(screen.container.contentView, screen.container.showing)
        assertEquals("康瑞 上臂式电子血压计 KR-B21", screen.text(R.id.detail_name).trim())
    }

    companion object {
        /** The backend's address is read when the app starts, before @Before. */
        @JvmStatic
        @BeforeClass
        fun port() {
            LocalBackend.port
        }
    }
}
