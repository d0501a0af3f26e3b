/*
 * Builds on JobBase, using its open, runner and screen helpers. The first test goes from the Mine
 * tab of HomeActivity to the service centre, then into three of its pages. Each page is opened by
 * tapping its text and finished, with a short run, before the next tap, so each tap lands on the
 * service centre again. The second test opens InviteCodeActivity twice to check that the strategy
 * prompt is dismissed for good after the first visit.
 */
package com.cynolia.android.jobs

import com.cynolia.android.ui.servicecenter.InviteCodeActivity
import com.cynolia.android.ui.servicecenter.InviteRecordListActivity
import com.cynolia.android.ui.servicecenter.ServiceCenterMainActivity
import com.cynolia.android.ui.servicecenter.customerorder.CustomerOrderActivity
import com.cynolia.android.ui.servicecenter.customerorder.MyCustomerListActivity
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.ui.main.HomeActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The service centre of a regional partner, its customers, their orders, the invite code and its records. */
@RunWith(RobolectricTestRunner::class)
class ServiceCenterJobTest : JobBase() {

    @Test
    fun serviceCenterAndItsPages() {
        // the demo account is a regional partner: Mine shows its panel, which opens the service centre
        val home = open<HomeActivity>("home_current_page" to 4, millis = 3_000)
        runner.click(home.findViewById(R.id.service_center_panel))
        runner.run(2_000)
        assertTrue(runner.current is ServiceCenterMainActivity)
        var text = runner.screenText()
        assertTrue(text, text.contains("江苏康华医疗器械有限公司") && text.contains("本月订单") && text.contains("3位"))
        // Regex.matches needs the whole text to fit: one letter from A to E, two spaces, and a
        // phone number whose last digit is free.
        assertTrue(Regex("客户经理：客户经理[A-E]  1377000000\\d").matches(shown(R.id.serviceCenterManagerTv)))
        // Only requires the month's count not to be the text "0", whatever number the backend
        // returns.
        assertNotEquals("0", shown(R.id.serviceCenterMonthOrderTv))
        runner.tap("我的客户")
        runner.run(1_500)
        assertTrue(runner.current is MyCustomerListActivity)
        text = runner.screenText()
        assertTrue(text, text.contains("已认证(2)") && text.contains("南京仁和医疗器械有限公司") && text.contains("今天有交易"))
        // The short run after finish brings the service centre back to the front before the next
        // tap.
        runner.current!!.finish()
        runner.run(300)
        runner.tap("客户订单")
        runner.run(1_500)
        assertTrue(runner.current is CustomerOrderActivity)
        text = runner.screenText()
        assertTrue(text, text.contains("南京仁和医疗器械有限公司") && text.contains("安泰诺 一次性医用外科口罩 50只/盒"))
        runner.current!!.finish()
        runner.run(300)
        runner.tap("我的邀请记录")
        runner.run(1_500)
        assertTrue(runner.current is InviteRecordListActivity)
        text = runner.screenText()
        assertTrue(text, text.contains("手机号：139****0003") && text.contains("邀请状态：邀请成功"))
    }

    /**
     * Reads the text of a view on whichever activity is current at the moment of the call.
     */
    private fun shown(id: Int) = runner.current!!.findViewById<TextView>(id).text.toString()

    @Test
    fun inviteCodeShowsTheStrategyOnlyTheFirstTime() {
        open<InviteCodeActivity>()
        var text = runner.screenText()
        assertTrue(text, text.contains("推广攻略") && text.contains("I"))
        // Dismisses the strategy; the screen is then finished and opened again.
        runner.tap("我知道了")
        runner.current!!.finish()
        runner.run(300)
        open<InviteCodeActivity>()
        text = runner.screenText()
        // Passes if either text is missing, so the strategy must not appear in full on the second
        // visit.
        assertTrue(text, !text.contains("推广攻略") || !text.contains("我知道了"))
    }
}
