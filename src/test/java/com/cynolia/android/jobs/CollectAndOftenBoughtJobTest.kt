/*
 * Drives two screens under Robolectric against a BackendServer on LocalBackend.port, with a
 * signed-in user. Setup uses the app's own request classes, each wrapped in await so the test
 * waits for its callback's answer. AppRunner then launches an activity, lets app time pass with
 * run and clicks views. The collection test collects two goods and removes one through edit mode
 * and a confirm dialog, then checks both the server's list and the adapter. The often-bought test
 * first places an order through address, cart, pre-submit and submit requests, so the screen has a
 * purchase to list.
 */
package com.cynolia.android.jobs

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cynolia.android.LocalBackend
import com.cynolia.android.R
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.AddressEditRequest
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.CartPreSubmitRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.request.CollectGoodListRequest
import com.cynolia.android.net.request.CollectIsCancelRequest
import com.cynolia.android.net.request.OrderSubmitRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.start.AppRunner
import com.cynolia.android.start.await
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.cart.NormalShoppingActivity
import com.cynolia.android.ui.collect.MineCollectActivity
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
import org.robolectric.shadows.ShadowDialog

/** Collected goods (MineCollectActivity) and frequently bought goods (NormalShoppingActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CollectAndOftenBoughtJobTest {
    /**
     * Started in start and stopped in stop around each test, so every test talks to a server
     * instance of its own on the same port.
     */
    private lateinit var server: BackendServer
    /**
     * Lazy, so it is first built inside a test body, after start has initialised Utils, started
     * the server and signed in.
     */
    private val runner by lazy { AppRunner() }

    @Before
    fun start() {
        // Comes first so that Utils has the Robolectric application before any request or screen
        // runs.
        Utils.init(RuntimeEnvironment.getApplication())
        // The server must listen on the port the app read at start-up (see port below), or the
        // app's requests find nothing there.
        server = BackendServer.start(LocalBackend.port)
        // Runs after the server is up, because the sign-in is itself answered by it.
        signIn()
    }

    @After
    fun stop() = server.stop()

    /**
     * Reads the collected goods through the request the screens use and keeps their skuNo values,
     * so assertions check the server's state rather than views. The !! turn a missing answer or
     * missing data into a test failure.
     */
    private fun collected(): List<String?> = await<CollectGoodListResponse> {
        CollectGoodListRequest().requestAsync(CollectGoodListRequest.Param(1, 10, null, null, null, null, null), it)
    }!!.data!!.goodsList.map { it.skuNo }

    /** The user lists the collected goods, selects one in edit mode and cancels its collection. */
    @Test
    fun cancelACollectedGoods() {
        // Collects two goods before the screen opens, so the list starts with exactly two rows.
        // The later result of collected() shows that a call with 1 adds a goods to the collection.
        await<BaseResponse> { CollectIsCancelRequest().requestAsync(CollectIsCancelRequest.Param(setOf("V100101"), 1), it) }
        await<BaseResponse> { CollectIsCancelRequest().requestAsync(CollectIsCancelRequest.Param(setOf("V100103"), 1), it) }
        // The screen is launched only after both collections exist; the 2 000 ms run gives the
        // list request time to answer and the adapter time to fill.
        val screen = runner.launch(Intent(RuntimeEnvironment.getApplication(), MineCollectActivity::class.java))
        runner.run(2_000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // each goods with its name and model
        assertTrue(texts(list).containsAll(listOf("康瑞 上臂式电子血压计 KR-B21", "型　号：KR-B21")))

        // The order matters. The title bar's right button switches to edit mode, where the row
        // checkbox selects a goods. The cancel button then opens a dialog, and here its
        // negativeButton is the confirming one, as the server list afterwards shows.
        runner.click(screen.findViewById(R.id.base_title_bar_right))
        runner.click(list.getChildAt(0).findViewById(R.id.editProductCkb))
        runner.click(screen.findViewById(R.id.cancelCollectTv))
        runner.click(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton))
        // Time for the cancel request and the list reload before both the server and the adapter
        // are checked.
        runner.run(1_500)
        // Only V100101 remains, so the first row selected was V100103. The row now at position 0
        // is the remaining goods, and it shows its delivery time.
        assertEquals(listOf("V100101"), collected())
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("货期：2天内", list.getChildAt(0).findViewById<TextView>(R.id.itemCartDeliveryDate).text.toString())
    }

    /** Goods of an earlier order are listed as often bought; one tap puts one in the cart and the badge counts it. */
    @Test
    fun oftenBoughtGoodsGoBackIntoTheCart() {
        val address = await<AddressDetailResponse> {
            AddressEditRequest().requestAsync(Address(accountName = "王明", phone = "13900000001", provinceCode = 320000,
                cityCode = 320100, districtCode = 320102, addressInfo = "中山路1号", isDefAddress = 1), it)
        }
        await<BaseResponse> { AddToCartRequest("SearchResult").requestAsync(AddToCartRequest.Param("V100102", 2), it) }
        val line = await<CartResponse> { CartRequest().requestAsync(CartRequest.Param(2, null), it) }!!.data!!.goodsList!!.single().carMxId
        await<BaseResponse> { CartPreSubmitRequest().requestAsync(CartPreSubmitRequest.Param(mutableListOf(line!!)), it) }
        await<OrderSubmitSuccessResponse> {
            OrderSubmitRequest().requestAsync(OrderSubmitRequest.Param().apply {
                accountAddressId = address?.data?.addressId
                placeNo = arrayOf(line)
            }, it)
        }

        val screen = runner.launch(Intent(RuntimeEnvironment.getApplication(), NormalShoppingActivity::class.java))
        runner.run(2_000)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("V100102", list.getChildAt(0).findViewById<TextView>(R.id.itemCartOrderNumber).text.toString().substringAfter("："))
        assertEquals("已购2件", list.getChildAt(0).findViewById<TextView>(R.id.itemProductSellingNum).text.toString())
        runner.click(list.getChildAt(0).findViewById(R.id.indicateIconTv))
        runner.run(1_500)
        assertEquals(1, await<CartCountResponse> { CartCountRequest().requestAsync(Any(), it) }?.data?.totalCount)
        assertEquals("1", screen.findViewById<TextView>(R.id.cart_commodity_num).text.toString())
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
