package com.cynolia.android.jobs

import com.cynolia.android.ui.servicecenter.InviteCodeActivity
import com.cynolia.android.ui.servicecenter.InviteRecordListActivity
import com.cynolia.android.ui.servicecenter.ServiceCenterMainActivity
import com.cynolia.android.ui.servicecenter.customerorder.CustomerOrderActivity
import com.cynolia.android.ui.servicecenter.customerorder.MyCustomerListActivity
import com.cynolia.server.BackendServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 28: the service centre of a regional partner, its customers, their orders, the invite code and its records. */
@RunWith(RobolectricTestRunner::class)
class ServiceCenterJobTest : JobBase() {

    @Test
    fun serviceCenterAndItsPages() {
        open<ServiceCenterMainActivity>()
        var text = runner.screenText()
        assertTrue(text, text.contains("江苏康华医疗器械有限公司") && text.contains("本月订单"))
        runner.tap("我的客户")
        runner.run(1_500)
        assertTrue(runner.current is MyCustomerListActivity)
        text = runner.screenText()
        assertTrue(text, text.contains("已认证") && text.contains("暂无客户"))
        runner.current!!.finish()
        runner.run(300)
        runner.tap("客户订单")
        runner.run(1_500)
        assertTrue(runner.current is CustomerOrderActivity)
        runner.current!!.finish()
        runner.run(300)
        runner.tap("我的邀请记录")
        runner.run(1_500)
        assertTrue(runner.current is InviteRecordListActivity)
        assertTrue(runner.screenText().contains("暂无邀请记录"))
    }

    @Test
    fun inviteCodeShowsTheStrategyOnlyTheFirstTime() {
        open<InviteCodeActivity>()
        var text = runner.screenText()
        assertTrue(text, text.contains("推广攻略") && text.contains("I"))
        runner.tap("我知道了")
        runner.current!!.finish()
        runner.run(300)
        open<InviteCodeActivity>()
        text = runner.screenText()
        assertTrue(text, !text.contains("推广攻略") || !text.contains("我知道了"))
    }
}
