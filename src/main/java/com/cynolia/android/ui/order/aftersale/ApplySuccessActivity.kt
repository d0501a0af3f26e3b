/*
 * Confirms a submitted after-sales application and offers three next steps. doLogic stores the
 * order and after-sales numbers from the intent, which ApplyMoneyActivity fills from the submit
 * response. clickEvent uses them to open the after-sales detail page; the other two buttons open
 * the home screen or the after-sales service web page.
 */
package com.cynolia.android.ui.order.aftersale

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import kotlinx.android.synthetic.main.activity_apply_success.*

/**
 * 申请成功页面
 */
class ApplySuccessActivity : BaseActivity() {

    private var mOrderNo: String? = null
    // Comes from the submit response's data field and may be null.
    private var mShOrderNo: String? = null
    override fun loadView() {
        setContentView(R.layout.activity_apply_success)
    }

    override fun initId() {
        initTitleBar("提交成功")
    }

    override fun initListener() {
        goToHomeTv?.setOnClickListener(this)
        checkAfterSaleDetailTv?.setOnClickListener(this)
        jumpToVipPrivilegeLl?.setOnClickListener(this)
    }

    override fun doLogic() {
        intent?.let {
            mOrderNo = it.getStringExtra("order_no")
            mShOrderNo = it.getStringExtra("sh_order_no")
        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.goToHomeTv -> {//返回首页
                // Opens home on its first page; this page is not finished here.
                ActivityUtils.startActivity(
                    Intent(this, HomeActivity::class.java).apply {
                        putExtra("home_current_page", 0)
                    }
                )
            }
            R.id.checkAfterSaleDetailTv -> {//查看售后详情
                startActivity(
                    Intent(
                        this@ApplySuccessActivity,
                        AfterSaleDetailActivity::class.java
                    ).apply {
                        putExtra(
                            "order_no",
                            mOrderNo
                        )
                        putExtra(
                            "sh_order_no",
                            mShOrderNo
                        )
                    }
                )
                // Finishes after opening the detail page, so going back skips this confirmation.
                finish()
            }
            R.id.jumpToVipPrivilegeLl -> {//打开售后服务页面
                // Opens the service page in the web view activity with a fixed title and the
                // configured URL; this page stays open.
                val intent = Intent(
                    baseContext,
                    X5WebViewActivity::class.java
                )
                intent.putExtra("web_title_name",  "售后服务")
                intent.putExtra("web_view_url", VDConfig.AFTER_SALE_SERVICE_URL)
                startActivity(intent)
            }
        }

    }

}
