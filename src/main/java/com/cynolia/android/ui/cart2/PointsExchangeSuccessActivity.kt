/*
 * Confirmation screen shown after a points exchange. It sets the title, then offers two buttons:
 * one goes back to the home screen's first page, and one opens the exchange record for the order
 * passed in as order_no in the in-app web view.
 */
package com.cynolia.android.ui.cart2

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.webview.X5WebViewActivity

class PointsExchangeSuccessActivity :BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_points_exchange_success)
    }

    override fun initListener() {
        var baseUrl = ""
        when (VDConfig.ENV) {
            "pre" -> {
                baseUrl = VDConfig.BASE_URL_PRE
            }
            "prd" -> {
                baseUrl = VDConfig.BASE_URL_PRD
            }
            else -> {
                baseUrl = VDConfig.BASE_URL_PRD
            }
        }
        LogUtils.e(intent?.getStringExtra("order_no"))
        // The record link is the record-list prefix, then the order number, then .html. By Kotlin
        // string concatenation, a missing order_no is joined in as the text null.
        baseUrl = VDConfig.POINT_EXCHANGE_RECORD_LIST+intent?.getStringExtra("order_no")+".html"
        findViewById<TextView>(R.id.goToHomeTv)?.setOnClickListener {
            val intent = Intent(this@PointsExchangeSuccessActivity, HomeActivity::class.java)
            intent.putExtra("home_current_page", 0)
            ActivityUtils.startActivity(intent)
        }
        findViewById<TextView>(R.id.exchangeRecordTv)?.setOnClickListener {
            // The lambda reads baseUrl when the button is tapped, so it sees the value set above.
            ActivityUtils.startActivity(Intent(this@PointsExchangeSuccessActivity, X5WebViewActivity::class.java)
                .putExtra("web_view_url", baseUrl))
        }

    }

    override fun doLogic() {
        initTitleBar("兑换成功")
    }

    override fun clickEvent(v: View) {

    }


}
