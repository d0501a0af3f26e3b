/*
 * Personal-centre panel with coupon and points entries: initView inflates the layout and wires
 * both click handlers, and update writes the two counts from FixData into their text views. Each
 * handler checks the stored token. When the token is empty, the handler passes the destination
 * navigation to LoginManager as a runnable and opens LoginActivity tagged with login_page_from =
 * CenterFragment. Otherwise it opens the destination directly.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.cynolia.android.R
import com.cynolia.android.config.VDConfig
import com.cynolia.android.ui.coupon.MineCouponActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.common.view.VDBaseView

/**
 * 个人中心的固定内容：我的优惠券、我的积分
 */
class FixedPanelViewInCenter(context: Context, attrs: AttributeSet) :
    VDBaseView<FixedPanelViewInCenter.FixData?>(context, attrs) {
    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_fixed_panel_view, this)
        //我的优惠券
        findViewById<LinearLayout>(R.id.layout_my_coupon).setOnClickListener {
            // An empty "flutter.token" value in SP is treated as logged out.
            if (SP.getString("flutter.token").isEmpty()) {
                // The runnable is registered before LoginActivity is started, so it is already set
                // when the login screen opens.
                LoginManager.setRunnable {
                    mContext?.startActivity(Intent(mContext, MineCouponActivity::class.java))
                }
                mContext?.startActivity(
                    Intent(mContext, LoginActivity::class.java).putExtra(
                        "login_page_from",
                        "CenterFragment"
                    )
                )
            } else {
                mContext?.startActivity(Intent(mContext, MineCouponActivity::class.java))
            }
        }
        //我的积分
        findViewById<LinearLayout>(R.id.layout_my_bonus_points).setOnClickListener {
            if (SP.getString("flutter.token").isEmpty()) {
                LoginManager.setRunnable {
                    // The points page is an X5WebViewActivity given VDConfig.MY_POINT_URL under
                    // the web_view_url extra. It is started through ActivityUtils with this view's
                    // context rather than mContext.
                    ActivityUtils.startActivity(
                        Intent(context, X5WebViewActivity::class.java)
                            .putExtra("web_view_url", VDConfig.MY_POINT_URL)
                    )
                }
                mContext?.startActivity(
                    Intent(mContext, LoginActivity::class.java).putExtra(
                        "login_page_from",
                        "CenterFragment"
                    )
                )
            } else {
                ActivityUtils.startActivity(
                    Intent(context, X5WebViewActivity::class.java)
                        .putExtra("web_view_url", VDConfig.MY_POINT_URL)
                )
            }
        }
    }

    override fun update(t: FixData?) {
        // A null FixData sets both texts to null, which TextView shows as empty.
        findViewById<TextView>(R.id.couponTv)?.text = t?.couponCount
        findViewById<TextView>(R.id.pointTv)?.text = t?.pointCount
    }

    /**
     * 固定内容所需数量
     */
    data class FixData(
        var couponCount: String,
        var pointCount: String?,
    )
}
