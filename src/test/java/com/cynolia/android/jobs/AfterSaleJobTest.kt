/*
 * Drives the after-sale screens with the runner and checks what they show. The first test places
 * an order and waits on its status. It then fills and commits a refund form, finds the application
 * in the list, opens its detail and revokes it. Last, it waits again and walks the invoice-change
 * path from the order list. The second test drives GoodsAfterSaleTypeDialog alone and swaps the
 * backend on LocalBackend.port for a MockWebServer whose reply is late; the mock must be shut down
 * before the backend restarts on that port. The third checks which goods and invoices
 * SelectGoodsView and SelectInvoiceView preselect.
 */
package com.cynolia.android.jobs

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cynolia.android.R
import com.cynolia.android.net.response.InvoiceList
import com.cynolia.android.net.response.SkuList
import com.cynolia.android.ui.order.aftersale.AfterSaleDetailActivity
import com.cynolia.android.ui.order.aftersale.AfterSaleListActivity
import com.cynolia.android.ui.order.aftersale.ApplyInvoiceActivity
import com.cynolia.android.ui.order.OrderActivity
import android.view.View
import com.cynolia.android.ui.order.aftersale.ApplyMoneyActivity
import com.cynolia.android.ui.order.aftersale.ApplySuccessActivity
import com.cynolia.android.view.SelectGoodsView
import com.cynolia.android.view.SelectInvoiceView
import com.cynolia.android.view.AfterSaleServerView
import com.cynolia.android.net.response.AfterSalesServiceList
import com.cynolia.android.net.response.AfterSalesTypeList
import com.cynolia.android.ui.order.aftersale.GoodsAfterSaleTypeDialog
import com.cynolia.android.LocalBackend
import com.cynolia.server.BackendServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An after-sale application (ApplyMoneyActivity → ApplySuccessActivity), its list, detail and revoking. */
@RunWith(RobolectricTestRunner::class)
class AfterSaleJobTest : JobBase(stepSeconds = 4) {

    /** One step of the user's, named as the screen shows it. */
    private fun step(@Suppress("UNUSED_PARAMETER") name: String, block: () -> Unit) = block()

    @Test
    fun applyListDetailAndRevoke() {
        // The order number returned here is the extra handed to every screen opened below.
        val no = placeOrder()
        // Both waits use this one deadline, and the second adds 20 s to it, so they share a budget
        // of about 50 s from here.
        val deadline = System.currentTimeMillis() + 30_000
        // Polls every 500 ms and treats a null status as 0, so it keeps waiting; running out of
        // time ends the loop without failing the test.
        while ((orderStatus(no) ?: 0) < 4 && System.currentTimeMillis() < deadline) Thread.sleep(500)
        step("form") { open<ApplyMoneyActivity>("order_no" to no, "after_sales_type_id" to 11, "after_sales_type_name" to "退货退款") }
        // !! throws here if the form did not open.
        val form = runner.current!!
        // the order's delivery address, to send the goods back from
        assertEquals("江苏省南京市玄武区中山路1号", form.findViewById<android.widget.TextView>(R.id.addressDetailTv).text.toString())
        // Each tap is followed by run() so the dialog can open or close before the next step looks
        // for its views.
        step("goods dialog") { runner.click(form.findViewById(R.id.addGoodsLl)); runner.run(500) }
        // windows().first() is taken to be the goods dialog that was just opened.
        step("goods checked") { runner.click(runner.windows().first().findViewById(R.id.afterSaleCk)); runner.run(300) }
        step("goods confirmed") { runner.click(runner.windows().first().findViewById(R.id.confirmTb)); runner.run(300) }
        // the goods chosen: one picture a goods
        val cell = form.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.goodsRecyclerView).getChildAt(0)
        // Equal widths mean each goods picture fills its whole cell.
        assertEquals(cell.findViewById<View>(R.id.goodsPic).width, cell.width)
        step("reason dialog") { runner.click(form.findViewById(R.id.applyReasonLl)); runner.run(500) }
        step("reason") { runner.tap("商品质量问题"); runner.run(300) }
        step("description") { form.findViewById<EditText>(R.id.questionDescriptionEt).setText("外包装破损，血压计无法开机") }
        // The two seconds give the commit time to finish and move on to the success screen.
        step("commit") { runner.click(form.findViewById(R.id.commitTv)); runner.run(2_000) }
        assertTrue(runner.current is ApplySuccessActivity)
        // The success screen is finished so that the list opened next becomes runner.current.
        runner.current!!.finish()

        open<AfterSaleListActivity>("order_no" to no)
        // The screen text is passed as the message, so a failure shows what was on screen.
        assertTrue(runner.screenText(), runner.screenText().contains("审核中"))
        step("detail") { runner.tap("审核中"); runner.run(1_500) }
        assertTrue(runner.current is AfterSaleDetailActivity)
        // an open application may be revoked
        assertTrue(runner.current!!.findViewById<View>(R.id.revokeApplyTv).isShown)
        step("revoke") { runner.click(runner.current!!.findViewById(R.id.revokeApplyTv)); runner.run(500) }
        assertTrue(runner.screenText().contains("确定撤销售后申请？"))
        // The confirm button is found by its resource string, not by literal text.
        step("revoke confirmed") { runner.tap(app.getString(R.string.revoke_text)); runner.run(1_500) }
        assertTrue(runner.screenText(), runner.screenText().contains("已撤销"))

        // the completed order's invoice: 申请售后, 发票修改 opens the invoice form
        while ((orderStatus(no) ?: 0) < 5 && System.currentTimeMillis() < deadline + 20_000) Thread.sleep(500)
        open<OrderActivity>("order_type" to -1)
        step("after-sale") { runner.moreAndTap("申请售后"); runner.run(1_000) }
        // Both taps run with no run() between them, so both choices are made before the submit
        // below.
        step("invoice") { runner.tap("发票"); runner.tap("发票修改") }
        step("submit") { runner.click(runner.windows().first().findViewById(R.id.submitTv)); runner.run(1_500) }
        assertTrue(runner.current is ApplyInvoiceActivity)
        // the invoice chosen shows once, without the detail screen's words
        step("invoice dialog") { runner.click(runner.current!!.findViewById(R.id.addGoodsLl)); runner.run(500) }
        step("invoice checked") { runner.click(runner.windows().first().findViewById(R.id.checkBox)); runner.run(300) }
        step("invoice confirmed") { runner.click(runner.windows().first().findViewById(R.id.confirmTb)); runner.run(300) }
        // describe() gives the text of the selected-invoice view's tree, and that text is what the
        // assertion searches.
        val chosen = runner.describe(runner.current!!.findViewById(R.id.selectInvoiceV))
        assertTrue(chosen, chosen.contains("¥536.00") && !chosen.contains("该发票暂不支持在线查看"))
    }

    /**
     * The service type dialog: a category without types (afterSalesTypeList null) leaves the others' types under their
     * own category, and a check that answers after the dialog was closed opens nothing.
     */
    @Test
    fun theTypeDialogWithACategoryWithoutTypes() {
        // The theme is set before setup() so the dialog inflates against AppTheme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // The first category has a null type list, and the second has one type, id 11.
        val dialog = GoodsAfterSaleTypeDialog("O1", listOf(AfterSalesServiceList(3, "理赔", null),
            AfterSalesServiceList(1, "退换货", listOf(AfterSalesTypeList(11, "退货退款", "1")))))
        dialog.show(activity.supportFragmentManager, "type")
        runner.run(300)
        fun serverView(id: Int) = dialog.requireView().findViewById<AfterSaleServerView>(id)
        // Calls the adapter's own item-click listener directly, passing a null view.
        fun pick(id: Int, position: Int) = serverView(id).mAdapter!!.run { onItemClickListener!!.onItemClick(this, null, position) }
        // Position 1 is the second category, "退换货"; the type-less category at position 0 must not
        // add anything to the list below.
        pick(R.id.serverTypeV, 1)
        assertEquals(listOf("退货退款"), serverView(R.id.serverDetailV).mAdapter!!.data.map { it.name })

        // The backend is stopped to free the port for the mock.
        server.stop()
        // Every request gets a success body held back for 500 ms, so the answer comes after the
        // dismiss below.
        val accepting = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setBody("""{"success":true}""").setBodyDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            }
            start(LocalBackend.port)
        }
        pick(R.id.serverDetailV, 0)
        runner.click(dialog.requireView().findViewById(R.id.submitTv))
        // Dismissing right after submit means the delayed reply lands on a closed dialog during
        // the 1.5 s run.
        dialog.dismiss()
        runner.run(1_500)
        accepting.shutdown()
        // server is reassigned so that later teardown stops this new instance.
        server = BackendServer.start(LocalBackend.port)
        // The late answer must not have opened the refund form.
        assertTrue(runner.current !is ApplyMoneyActivity)
    }

    /** The form's goods and invoices come checked where the backend flags them hasSelectFlag == 1, and only those. */
    @Test
    fun itemsAreCheckedWhereHasSelectFlagIsOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // flag is passed in the slot this test treats as hasSelectFlag. The other arguments are
        // fixed filler.
        fun sku(id: Int, flag: Int?) = SkuList(id, "V10010$id", "goods $id", 2, "2", null, null, "M$id", "M$id", "", null, flag, giftFlag = "0")
        val goods = SelectGoodsView(activity)
        val skus = mutableListOf(sku(1, 1), sku(2, 0), sku(3, null))
        goods.setGoodsCount(skus, true, 11)
        // The check state is written onto the list objects passed in: only sku 1, flagged 1, is
        // checked; 0 and null stay unchecked.
        assertEquals(listOf(true, false, false), skus.map { it.isChecked })
        assertEquals(listOf(1), goods.getSelectedGoods()!!.map { it.orderGoodsId })
        // nothing flagged: nothing checked, nothing to submit
        val none = SelectGoodsView(activity)
        none.setGoodsCount(mutableListOf(sku(1, 0), sku(2, null)), true, 11)
        // With nothing checked, getSelectedGoods() returns null rather than an empty list.
        assertNull(none.getSelectedGoods())

        fun invoice(id: Int, flag: Int?) = InvoiceList("100.00", null, null, null, null, id, null, null, null, null, null, 1, null, flag)
        val invoices = SelectInvoiceView(activity)
        val list = mutableListOf(invoice(7, 0), invoice(8, 1))
        invoices.setInvoiceList(list, true)
        // Invoice 8 is the only one flagged 1, so it is the only one checked and returned.
        assertEquals(listOf(false, true), list.map { it.isChecked })
        assertEquals(listOf(8), invoices.getSelectedInvoice()!!.map { it.invoiceId })
    }
}
