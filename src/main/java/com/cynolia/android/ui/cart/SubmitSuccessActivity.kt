/*
 * Order-submitted screen that refreshes the cart over the event bus and routes the user home or to
 * an order view. A non-empty activity id from the intent changes the tip text and which order page
 * opens, and a stored logistics switch picks Flutter pages over the native order list.
 */
package com.cynolia.android.ui.cart

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.solledex.util.SP
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.order.OrderActivity

import org.greenrobot.eventbus.EventBus

class SubmitSuccessActivity : BaseActivity() {
    /**
     * Read from intent extras in doLogic and used by clickEvent; each is null if its extra is
     * absent.
     */
    private var activityId: String? = null
    private var orderNo: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_submit_success)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.submit_success_back_to_home)?.setOnClickListener(this)
        findViewById<TextView>(R.id.submit_success_view_order)?.setOnClickListener(this)
    }

    override fun doLogic() {
        initTitleBar("提交成功")
        //刷新购物车
        EventBus.getDefault().post(CartRefreshEvent())
        activityId = intent.getStringExtra("activity_id")
        orderNo = intent.getStringExtra("order_no")
        if (!activityId.isNullOrEmpty()) {
            // Replaces the default tip with a notice that the order awaits review before payment.
            findViewById<TextView>(R.id.successTipTv).setText("当前订单已提交审核，通过之后请尽快完成付款，请注意订单状态变化。过程遇到问题我们会主动与您沟通，请注意接听电话。")
        }
    }

    override fun onBackPressed() {
        clickLeft()
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            // Unlike the order button, this path does not finish the screen.
            R.id.submit_success_back_to_home -> {
                //返回首页
                startActivity(Intent(this, HomeActivity::class.java).putExtra("home_current_page", 0))
            }
            R.id.submit_success_view_order -> {
                // The switch defaults to false when unset, which falls through to the native order
                // list with order_type -1.
                if (SP.getBoolean("sp_logistics_switch", false)) {
                    if (!activityId.isNullOrEmpty()) {
                        val params: MutableMap<String, Any> = HashMap()
                        // A null order number is sent as an empty string because the map holds
                        // only non-null values.
                        params["orderNo"] = orderNo ?: ""
                        FlutterBoost.instance().open(FlutterBoostRouteOptions.Builder().pageName("orderDetailPage").arguments(params).build())
                    } else {
                        val map: MutableMap<String, Any> = HashMap()
                        map["orderType"] = 0
                        FlutterBoost.instance().open(
                            FlutterBoostRouteOptions.Builder().pageName("orderListPage").arguments(map)
                                .build()
                        )
                    }
                } else {
                    //查看订单
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("order_type", -1))
                }
                // Runs after whichever of the three order routes was started.
                finish()
            }
        }
    }
}
