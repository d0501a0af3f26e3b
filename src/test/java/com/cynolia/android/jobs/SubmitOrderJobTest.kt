package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.AddressDeleteRequest
import com.cynolia.android.net.request.AddressDetailRequest
import com.cynolia.android.net.request.AddressEditRequest
import com.cynolia.android.net.request.AddressListRequest
import com.cynolia.android.net.response.AddressListResponse
import com.cynolia.android.ui.address.NewAddressActivity
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.CouponCollectRequest
import com.cynolia.android.net.request.OrderListRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.OrderDetailData
import com.cynolia.android.net.response.OrderListResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.cart.SubmitOrderActivity
import com.cynolia.android.ui.cart.SubmitSuccessActivity
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Submitting an order from the cart (SubmitOrderActivity, then SubmitSuccessActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubmitOrderJobTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
        signIn()
        await<AddressDetailResponse> {
            AddressEditRequest().requestAsync(Address(accountName = "王明", phone = "13900000001", provinceCode = 320000,
                cityCode = 320100, districtCode = 320102, addressInfo = "中山路1号", isDefAddress = 1), it)
        }
        await<AddressDetailResponse> {
            AddressEditRequest().requestAsync(Address(accountName = "李华", phone = "13900000002", provinceCode = 320000,
                cityCode = 320500, districtCode = 320506, addressInfo = "人民路2号", isDefAddress = 0), it)
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Puts the goods in the cart, checks out from the cart, picks the delivery address named [pick] in the address
     * list if given, and submits; what the order screen showed.
     */
    private fun checkout(sku: String, pick: String? = null, onOrderScreen: (SubmitOrderActivity) -> Unit = {}): Map<String, String> {
        await<BaseResponse> { AddToCartRequest("SearchResult").requestAsync(AddToCartRequest.Param(sku, 1), it) }
        runner.launch(Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        runner.run(2_000)
        runner.tap("去结算")
        runner.run(2_000)
        val order = runner.current as SubmitOrderActivity
        if (pick != null) {
            runner.click(order.findViewById(R.id.submit_order_addr_container))
            runner.run(2_000)
            assertTrue(runner.current is AddressManagerActivity)
            runner.tap(pick)
            runner.run(2_000)
            assertSame(order, runner.current)
        }
        val shown = listOf(R.id.submit_order_count, R.id.submit_order_price_total, R.id.submit_coupon_amount,
            R.id.submit_order_addr_name, R.id.submit_order_addr_detail, R.id.receiptTypeTv)
            .associate { order.resources.getResourceEntryName(it) to order.findViewById<TextView>(it).text.toString() }
        assertEquals("提交订单", order.findViewById<TextView>(R.id.submit_order_submit).text.toString())
        onOrderScreen(order)
        runner.click(order.findViewById<View>(R.id.submit_order_submit))
        runner.run(2_000)
        assertTrue(runner.current is SubmitSuccessActivity)
        assertTrue(runner.screenText().let { it.contains("返回首页") && it.contains("查看订单") })
        runner.current!!.finish()
        runner.activities.filter { it is CartActivity }.forEach { it.finish() }
        runner.run(300)
        return shown
    }

    private fun orders(): List<OrderDetailData> =
        await<OrderListResponse> { OrderListRequest(0).requestAsync(OrderListRequest.Param(-1, 1, 10, null), it) }!!.data!!.orderList!!

    /**
     * The user checks the cart out, sees the goods and the total, picks another delivery address in the address list,
     * sees it on the order, submits and is told the order is in review.
     */
    @Test
    fun submitFromTheCart() {
        val shown = checkout("V100101", pick = "李华")
        assertEquals("共 1 种，1 件商品", shown["submit_order_count"])
        assertEquals("订单总价：¥268.00", shown["submit_order_price_total"])
        assertEquals("李华" to "江苏省 苏州市 吴中区 人民路2号", shown["submit_order_addr_name"] to shown["submit_order_addr_detail"])
        // the receipt type that the order is sent with (a first order: the first type)
        assertEquals("电子普通发票", shown["receiptTypeTv"])
        val order = orders().single()
        assertEquals(listOf("康瑞 上臂式电子血压计 KR-B21"), order.goodsList?.map { it.goodsName })
        assertEquals("李华", order.deliveryUserName)
        assertEquals(0, await<CartCountResponse> { CartCountRequest().requestAsync(Any(), it) }?.data?.totalCount)
    }

    /** A first order uses no coupon; a later one with the coupon chosen sends isCoupons = 1 and the stand-in takes the coupon off. */
    @Test
    fun aChosenCouponIsSentWithIsCoupons() {
        for (id in listOf(1, 2)) await<BaseResponse> { CouponCollectRequest().requestAsync(CouponCollectRequest.Param(id), it) }
        val first = checkout("V100101")
        assertEquals("订单核价后可使用优惠券", first["submit_coupon_amount"])
        val second = checkout("V100101") { order ->
            // the coupon row opens the held coupons: the ¥20 one the order uses, and the ¥100 one (min 2000) it can't
            runner.click(order.findViewById(R.id.layout_submit_coupon))
            runner.run(1_500)
            val sheet = runner.dialogFragment("CouponSubmit")!!
            assertTrue(texts(sheet.requireView().findViewById(R.id.rec_enable)).contains("全场通用"))
            runner.click(sheet.requireView().findViewById(R.id.coupon_linear_disable))
            runner.run(500)
            assertTrue(texts(sheet.requireView().findViewById(R.id.rec_disable)).contains("还差1732.00元可用"))
            sheet.dismiss()
            runner.run(300)
        }
        assertEquals("优惠20.00元", second["submit_coupon_amount"])
        assertEquals("订单总价：¥248.00", second["submit_order_price_total"])
        val (later, earlier) = orders()
        assertEquals("0.00" to "268.00", earlier.couponMoney to earlier.totalMoney)
        assertEquals("20.00" to "248.00", later.couponMoney to later.totalMoney)
    }

    /** Without an address the order screen asks for one: 新增收货地址 opens the address form. */
    @Test
    fun withoutAnAddressTheOrderAsksForOne() {
        for (address in await<AddressListResponse> { AddressListRequest().requestAsync(Any(), it) }!!.data!!) {
            await<BaseResponse> { AddressDeleteRequest().requestAsync(AddressDetailRequest.Param(address.addressId), it) }
        }
        await<BaseResponse> { AddToCartRequest("SearchResult").requestAsync(AddToCartRequest.Param("V100101", 1), it) }
        runner.launch(Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        runner.run(2_000)
        runner.tap("去结算")
        runner.run(2_000)
        runner.tap("新增收货地址")
        runner.run(1_000)
        assertTrue(runner.current is NewAddressActivity)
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
