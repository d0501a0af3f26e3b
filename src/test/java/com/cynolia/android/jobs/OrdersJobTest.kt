package com.cynolia.android.jobs

import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.order.OrderDetailActivity
import com.cynolia.android.ui.order.OrderLogisticActivity
import com.cynolia.android.ui.order.OrderTicketListActivity
import android.view.View
import com.cynolia.android.LocalBackend
import com.cynolia.server.BackendServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order list (OrderActivity by its order_type extra), the detail, cancel, delete, buy again, logistics. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest : JobBase(stepSeconds = 4) {

    @Test
    fun listDetailCancelAndDelete() {
        val no = placeOrder()
        open<OrderActivity>("order_type" to -1)
        runner.tap(no)
        runner.run(1_500)
        val detail = runner.current as OrderDetailActivity
        assertEquals(no, detail.findViewById<TextView>(R.id.tv_order_detail_number).text.toString())
        // each goods with its model: the label, then the value
        assertEquals("型\u3000号：" to "KR-B21", detail.findViewById<TextView>(R.id.title_model).text.toString() to
            detail.findViewById<TextView>(R.id.tv_model).text.toString())
        assertTrue(runner.screenText().contains("张三"))
        detail.finish()
        runner.run(300)

        // cancel from the list: the reasons of app/order/cancelList, one chosen, the order cancelled
        runner.tap("取消订单")
        runner.run(1_000)
        runner.tap("暂时不需要了")
        runner.click(runner.windows().first().findViewById(R.id.btn_order_cancel))
        runner.run(1_500)
        assertEquals(6, orderStatus(no))

        // the cancelled tab shows it with its delete button; deleting asks first
        runner.current!!.finish()
        open<OrderActivity>("order_type" to 6)
        assertTrue(runner.screenText().contains("已取消"))
        runner.tap("删除订单")
        runner.tap("删除")
        runner.run(1_500)
        assertFalse(orderNumbers().contains(no))
        assertTrue(viewsWithText(runner.current!!.window.decorView, no).isEmpty())
    }

    @Test
    fun buyAgainFillsTheCart() {
        val no = placeOrder("V100102", 3)
        assertTrue(cartSkus().isEmpty())
        open<OrderActivity>("order_type" to -1)
        assertTrue(viewsWithText(runner.current!!.window.decorView, no).isNotEmpty())
        runner.tap("再次购买")
        runner.run(2_000)
        assertTrue(runner.current is CartActivity)
        assertEquals(listOf("V100102"), cartSkus())
        // back, on a network slower than the close: the cart and its coupons, reloaded by CartActivity's close, answer
        // after its view is gone
        server.stop()
        val slow = MockWebServer()
        slow.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setBody(
                if (request.path!!.endsWith("goodsCarCouponList")) """{"success":true,"data":{"canReceiveCoupons":[{}]}}"""
                else """{"success":true}""")
        }
        slow.start(LocalBackend.port)
        runner.current!!.onBackPressed()
        runner.run(2_000)
        slow.shutdown()
        server = BackendServer.start(LocalBackend.port)
        assertTrue(runner.current is OrderActivity)
    }

    @Test
    fun shippedOrderShowsItsLogistics() {
        val no = placeOrder()
        // review, awaiting payment, paid, shipped: three steps of the stand-in
        val deadline = System.currentTimeMillis() + 30_000
        // awaiting payment: 去支付 opens the payee page with the order's number and the amount to pay
        while ((orderStatus(no) ?: 0) < 2 && System.currentTimeMillis() < deadline) Thread.sleep(200)
        open<OrderActivity>("order_type" to 2)
        runner.tap("去支付")
        runner.run(1_500)
        val payee = runner.current!!
        assertEquals("OrderPayeeInfoActivity", payee.javaClass.simpleName)
        assertEquals(no, payee.findViewById<TextView>(R.id.order_num_payee).text.toString())
        assertEquals("¥536.00", payee.findViewById<TextView>(R.id.order_payee_money).text.toString())
        assertTrue(runner.screenText().contains("订单号：") && runner.screenText().contains("待支付："))
        runner.activities.filter { !it.isFinishing }.forEach { it.finish() }
        while ((orderStatus(no) ?: 0) < 4 && System.currentTimeMillis() < deadline) Thread.sleep(500)
        open<OrderActivity>("order_type" to 4)
        assertTrue(runner.screenText(), runner.screenText().contains("已发货"))
        runner.tap("查看物流")
        runner.run(2_000)
        assertTrue(runner.current is OrderLogisticActivity)
        val text = runner.screenText()
        assertTrue(text, text.contains("顺丰速运") && text.contains("SF" + no.substring(2)))
        assertTrue(text, text.contains("您的订单已出库，快递已揽收") && text.contains("康瑞 上臂式电子血压计 KR-B21"))

        // completed, its electronic invoice: the preview row and the bar that sends invoices by mail
        while ((orderStatus(no) ?: 0) < 5 && System.currentTimeMillis() < deadline + 20_000) Thread.sleep(500)
        runner.current!!.finish()
        open<OrderActivity>("order_type" to -1)
        runner.moreAndTap("查看发票")
        runner.run(2_000)
        val tickets = runner.current as OrderTicketListActivity
        assertTrue(runner.screenText(), runner.screenText().contains("蓝字发票"))
        assertTrue(tickets.findViewById<View>(R.id.item_ticket_preview).isShown)
        assertTrue(tickets.findViewById<View>(R.id.layout_send_ticket).isShown)
        // its detail shows the order's one parcel, at its newest step
        tickets.finish()
        runner.run(300)
        runner.tap(no)
        runner.run(1_500)
        val parcels = runner.current!!.findViewById<android.view.ViewGroup>(R.id.order_state_logistic)
        assertEquals(1, parcels.childCount)
        assertTrue(texts(parcels).toString(), texts(parcels).contains("快件已签收"))
    }
}
