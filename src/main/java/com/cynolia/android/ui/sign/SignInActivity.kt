/*
 * Builds the daily sign-in screen. loadView styles a red title bar, puts mAdapter on a four-column
 * grid and opens the points mall in a web view when the exchange text is tapped. doLogic sends the
 * sign-in award request, and its success callback fills the screen from the response: a dialog
 * with the day's points, the rolling point total, the streak text, the rule text, the banner and
 * the grid of point nodes. mAdapter is created as a field during construction, so it already
 * exists when loadView binds it. onResume refreshes the unread count, and clickRight passes that
 * count to the menu dialog.
 */
package com.cynolia.android.ui.sign

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.SignInAwardRequest
import com.cynolia.android.net.response.HomeMiddleBanner
import com.cynolia.android.net.response.Point
import com.cynolia.android.net.response.SignInAwardResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.SignInDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.BannerGlideImageLoader
import com.cynolia.android.util.TextNumRollUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.PointIndicator
import com.youth.banner.Banner

import java.util.ArrayList

/**
 * @Description : 签到 页
 */
class SignInActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_sign_in)
        initTitleBar(getString(R.string.sign_in_text), getString(R.string.icon_app_left), getString(R.string.icon_app_more))
        // The safe call lets a layout without this divider skip hiding it instead of crashing.
        findViewById<View>(R.id.base_title_bar_line)?.visibility = View.GONE
        setTitleBarBgColor(R.color.color_e64545)
        setTitleTextColor(R.color.color_fff)
        setLeftTextColor(R.color.color_fff)
        setRightTextColor(R.color.color_fff)
        setDirectGoBubbleWhiteColor()
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            // Four spans put four point nodes on each row, and convert gives number icons only to
            // positions 0 to 3.
            it.layoutManager = GridLayoutManager(it.context, 4)
            mAdapter.bindToRecyclerView(it)
        }
        findViewById<TextView>(R.id.exchangeTv).setOnClickListener {
            ActivityUtils.startActivity(Intent(this, X5WebViewActivity::class.java)
                    .putExtra("web_view_url", VDConfig.MY_POINT_MAIL_URL)
            )
        }
    }

    override fun initListener() {

    }


    override fun doLogic() {
        // Only onSuccess is overridden, so nothing on this screen reacts to a failed request, and
        // the views keep their layout defaults.
        SignInAwardRequest().requestAsync(null, object : BaseCallback<SignInAwardResponse>() {
            override fun onSuccess(response: SignInAwardResponse?, userCore: UserCore?) {
                response?.data?.let {
                    // This runs before any field is read, so whatever it changes on the response
                    // is in place before pointNode reaches the adapter.
                    it.reassembleProgressMax()
                    val dayPoint = it.dayPoint
                    // The dialog appears only when the response carries a day point and the
                    // activity is not closing. commitAllowingStateLoss lets the add go through
                    // even if the callback arrives after the state was saved.
                    if (dayPoint != null && !isFinishing) {
                        supportFragmentManager.beginTransaction()
                                .add(SignInDialog(it.sumPoint, dayPoint, it.rewardPoint), "SignInDialog")
                                .commitAllowingStateLoss()
                    }
                    val point = it.point
                    if (point != null) {
                        // The point value is cut to an Int before the roll-up animation counts
                        // toward it.
                        TextNumRollUtil.rollTextNum(findViewById<TextView>(R.id.myPointTv), point.toInt()) // 我的积分
                    }
                    // Html.fromHtml lets the string resource carry markup around the number of
                    // signed days.
                    findViewById<TextView>(R.id.signDaysTv)?.text = Html.fromHtml(getString(R.string.sign_in_days_text, it.signDays))  //已连续签到
                    findViewById<TextView>(R.id.ruleTv)?.text = it.pointRule
                    // A null or empty banner list hides the whole banner card.
                    setBanner(it.bannerList)
                    it.pointNode?.let { pointNode ->
                        mAdapter.replaceData(pointNode)
                        // The grid is redrawn with the new node list.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Fills and starts the banner carousel, or hides its card when there are no banners.
     */
    private fun setBanner(bannerList: ArrayList<HomeMiddleBanner>?) {
        val imageList = ArrayList<String?>()
        bannerList?.forEach {
            // A null entry still adds a null URL, so imageList keeps one slot per bannerList entry
            // and click positions map back to the same banner.
            imageList.add(it?.imgUrl)
        }
        // The size is 0 both when bannerList is null and when it is empty.
        if (imageList.size == 0) {
            findViewById<CardView>(R.id.layout_sign_in_banner)?.visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.layout_sign_in_banner)?.visibility = View.VISIBLE

            findViewById<Banner>(R.id.banner_sign_in)?.let {
                it.setImages(imageList)
                it.setImageLoader(BannerGlideImageLoader())
                // 0: 不显示自带指示器
                it.setBannerStyle(0)
                // The carousel position indexes bannerList directly, which works only because the
                // two lists stay aligned one to one.
                it.setOnBannerListener { position ->
                    bannerList?.get(position)?.let { banner ->
                        VDJumpUtil.jump(it.context, banner.showType, banner.url, "CenterFragment")
                    }
                }
                // The custom indicator is bound after the images and style are set and before
                // start, which takes the place of the built-in indicator switched off above.
                findViewById<PointIndicator>(R.id.indicator_sign_in_banner)?.bindBanner(it)
                it.start()
            }
        }
    }

    //gridlayoutmanager的适配器
    var mAdapter: BaseQuickAdapter<Point, BaseViewHolder> = object : BaseQuickAdapter<Point, BaseViewHolder>(R.layout.item_point_layout) {
        // Styles each node cell from its Point: the text, its colour, the background, the day
        // label, two progress bars and the selected-state icon.
        override fun convert(helper: BaseViewHolder, item: Point) {
            helper.itemView.findViewById<TextView>(R.id.pointTv).setText(item.textContent)  // 积分内容
            // 字体颜色
            helper.itemView.findViewById<TextView>(R.id.pointTv).setTextColor(ContextCompat.getColor(this@SignInActivity, item.textContentColor))
            // 背景图
            helper.itemView.findViewById<LinearLayout>(R.id.itemLayout).setBackgroundResource(item.bgRes)
            // 天数
            val dayTv = helper.itemView.findViewById<TextView>(R.id.dayTv)
            dayTv?.text = getString(R.string.days_text, item.day)

            // Max and progress are both doubled before toInt, so the ratio stays the same but half
            // steps survive. When the values carry halves, a progress of 1.5 out of 3 becomes 3
            // out of 6 instead of being cut to 1 out of 3.
            helper.itemView.findViewById<ProgressBar>(R.id.progress_bar1).setMax(item.leftProgressMax.times(2).toInt())
            helper.itemView.findViewById<ProgressBar>(R.id.progress_bar2).setMax(item.rightProgressMax.times(2).toInt())
            // The max values are set first because ProgressBar clamps progress to the current max.
            helper.itemView.findViewById<ProgressBar>(R.id.progress_bar1).setProgress(item.leftProgress.times(2).toInt())
            helper.itemView.findViewById<ProgressBar>(R.id.progress_bar2).setProgress(item.rightProgress.times(2).toInt())
            // 是否被选中图标
            helper.itemView.findViewById<ImageView>(R.id.day1Iv).setImageResource(item.selectRes)
            // 数字
            when (helper.layoutPosition) {
                // The number icon comes from the holder's layout position, so only the first four
                // cells get one.
                0 -> {
                    helper.itemView.findViewById<ImageView>(R.id.pointIconTv).setBackgroundResource(R.drawable.icon_number_one_point)
                }
                1 -> {
                    helper.itemView.findViewById<ImageView>(R.id.pointIconTv).setBackgroundResource(R.drawable.icon_number_two_point)
                }
                2 -> {
                    helper.itemView.findViewById<ImageView>(R.id.pointIconTv).setBackgroundResource(R.drawable.icon_number_three_point)
                }
                3 -> {
                    helper.itemView.findViewById<ImageView>(R.id.pointIconTv).setBackgroundResource(R.drawable.icon_number_four_point)
                }
            }
        }

    }

    override fun clickRight() {
        // The menu dialog receives the shared unread-message count kept on BaseActivity.
        val smd = SatelliteMenuDialog(BaseActivity.directMsgCount)
        smd.show(supportFragmentManager, "SignInActivity")
    }

    override fun clickEvent(view: View) {

    }

    override fun onResume() {
        super.onResume()
        // The count is fetched again on every resume, so it is current after the user comes back
        // from another screen.
        getNoReadCount()
    }
}
