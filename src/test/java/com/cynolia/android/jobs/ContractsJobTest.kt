package com.cynolia.android.jobs

import com.cynolia.android.R
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.order.OrderContractDownloadActivity
import com.cynolia.android.ui.order.OrderContractSignActivity
import com.cynolia.android.ui.order.contract.SignContractActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A contract reached from the order list: SignContractActivity, the paper contract (OrderContractSignActivity), its download. */
@RunWith(RobolectricTestRunner::class)
class ContractsJobTest : JobBase() {

    @Test
    fun paperContractFromTheOrderList() {
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crashes += e }
        placeOrder()
        open<OrderActivity>("order_type" to 0)
        runner.tap("签署合同")
        runner.run(1_500)
        assertTrue(runner.current is SignContractActivity)
        runner.tap("纸质合同")
        runner.run(1_000)
        assertTrue(runner.current is OrderContractSignActivity)
        assertTrue(runner.screenText().contains("签署线下合同"))
        runner.click(runner.current!!.findViewById(R.id.tv_contract_download))
        runner.run(3_000)
        assertTrue(runner.current is OrderContractDownloadActivity)
        // the contract of app/online/downloadContract, fetched from the stand-in's files/ and shown: it can be sent on
        val text = runner.screenText()
        assertTrue(text, text.contains("合同下载") && text.contains("发送到邮箱"))
        // the download reports its end on the main thread: no listener call dies on the download's thread
        assertEquals(listOf<Throwable>(), crashes)
        // back on the choice: the electronic contract first asks who signs it
        repeat(2) { runner.current!!.finish(); runner.run(300) }
        runner.tap("电子合同")
        runner.run(1_000)
        assertTrue(runner.screenText(), runner.screenText().contains("确认签署人姓名"))
    }
}
