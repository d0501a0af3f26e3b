package com.cynolia.android.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 7: the cart (CartActivity with its CartFragment) against the backend stand-in, on a tall screen that lays out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CartJobTest {
    private lateinit var server: BackendServer
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = BackendServer.start(LocalBackend.port)
    }

    @After
    fun stop() = server.stop()

    /** The cart as the stand-in holds it: sku to (count, selected). */
    private fun held(): Map<String?, Pair<Int?, Int?>> =
        await<CartResponse> { CartRequest().requestAsync(CartRequest.Param(2, null), it) }!!.data!!.goodsList!!
            .associate { it.skuNo to (it.goodsCount to it.status) }

    /** The user lists the cart, unselects a goods, raises the count of another and deletes the first. */
    @Test
    fun listSelectEditCountAndDelete() {
        signIn()
        for (sku in listOf("V100101", "V100102")) {
            await<BaseResponse> { AddToCartRequest("SearchResult").requestAsync(AddToCartRequest.Param(sku, 1), it) }
        }
        val cart = runner.launch(Intent(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        runner.run(3_000)
        val list = cart.findViewById<RecyclerView>(R.id.cart_rv)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemCartName)?.text?.toString() == name }
        val first = "康瑞 上臂式电子血压计 KR-B21"
        val second = "康瑞 手腕式电子血压计 KR-W10"
        assertEquals("已选 2 种商品", cart.findViewById<TextView>(R.id.cart_selected_count).text.toString())

        runner.click(row(first).findViewById(R.id.cartCk))
        runner.run(1_000)
        assertEquals("已选 1 种商品", cart.findViewById<TextView>(R.id.cart_selected_count).text.toString())
        assertEquals(mapOf("V100101" to (1 to 0), "V100102" to (1 to 1)), held())

        runner.click(row(second).findViewById(R.id.num_editor_plus))
        runner.run(1_000)
        assertEquals("2", row(second).findViewById<TextView>(R.id.num_editor_input).text.toString())
        assertEquals(2, held()["V100102"]?.first)

        row(first).performLongClick()
        runner.run(500)
        runner.click(ShadowDialog.getLatestDialog().findViewById(R.id.x_dialog_enter))
        runner.run(1_000)
        assertEquals(listOf(second), (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.itemCartName)?.text?.toString()
        })
        assertEquals(setOf("V100102"), held().keys)

        // the coupons offered for the cart's goods, listed in their sheet
        runner.click(cart.window.decorView.findViewById(R.id.cart_get_coupon))
        runner.run(1_500)
        val sheet = runner.dialogFragment("CouponCart")!!.requireView().findViewById<RecyclerView>(R.id.list_cart_usable)
        assertTrue(texts(sheet).containsAll(listOf("可领取优惠券", "¥20", "立即领取")))

        // 分享: the cart's goods to choose from for the shared list
        runner.dialogFragment("CouponCart")!!.dismiss()
        runner.click(cart.findViewById(R.id.cart_title_bar_share))
        runner.run(2_000)
        assertEquals("ShareCartActivity", runner.current!!.javaClass.simpleName)
        assertTrue(runner.screenText(), runner.screenText().contains(second))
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
