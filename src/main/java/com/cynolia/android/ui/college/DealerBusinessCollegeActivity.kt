/*
 * Shows the dealer business college home screen: a top banner view and a list of zones, loaded by
 * BusinessCollegeRequest on start and on each pull-to-refresh. Scrolling the page animates the
 * title bar between a transparent state and a solid one, and isLargeBar records which state is
 * current. Course taps arrive as GooseBusinessDetailOpenEvent over EventBus, which is registered
 * in initListener and unregistered in onDestroy. Opening a course needs a login and a token pair,
 * which is fetched through GooseSyncUserRequest, cached in mTokenKey and mTokenValue, and passed
 * on to CollegeDetailActivity.
 */
package com.cynolia.android.ui.college

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.GooseBusinessDetailOpenEvent
import com.cynolia.android.net.request.BusinessCollegeRequest
import com.cynolia.android.net.request.GooseSyncUserRequest
import com.cynolia.android.net.response.BusinessCollegeResponse
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.ThreePrefecture
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.tender.TenderCenterActivity
import com.cynolia.android.view.SmartHeader
import com.cynolia.android.view.college.CustomColumnView
import com.cynolia.android.view.college.DealerTopView
import com.cynolia.android.view.college.FeatureCourseView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.library.view.BubbleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DealerBusinessCollegeActivity: BaseActivity() {

    /**
     * True while the title bar is in its transparent state; setTitleBarStyle flips it so each
     * colour animation runs once per threshold crossing rather than on every scroll event.
     */
    private var isLargeBar = true
    /**
     * Token pair for the course detail page, kept for the life of this activity; while either is
     * empty, jumpEvent fetches the pair through gooseSyncUser instead of opening the course.
     */
    private var mTokenKey = ""
    private var mTokenValue = ""

    private var directGoBubble: BubbleView? = null

    override fun loadView() {
        setContentView(R.layout.activity_dealer_business_college)
    }

    override fun initId() {
        super.initId()

        (findViewById<LinearLayout>(R.id.dealerStatusLineHeightLl)
            ?.apply {
                // Top padding equal to the status bar height keeps this layout's content below the
                // status bar.
                setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            })
    }

    override fun initListener() {
        initTitleBar("经销商商学院", getString(R.string.icon_app_left), getString(R.string.icon_app_more), R.color.color_fff)
        // Paired with the unregister in onDestroy; jumpEvent only receives events between the two
        // calls.
        EventBus.getDefault().register(this)
        // Each scroll change passes the new vertical offset to setTitleBarStyle, which decides
        // whether anything animates.
        findViewById<NestedScrollView>(R.id.scroll_tender_center)?.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            setTitleBarStyle(scrollY)
        }

        findViewById<SmartRefreshLayout>(R.id.businessCollegeSRL)
            ?.setOnRefreshListener {
                requestBusinessCollege()
            }

        (findViewById<SmartRefreshLayout>(R.id.businessCollegeSRL)?.refreshHeader as SmartHeader)
            .apply {
                setShowTitleBarListener {
                    if (it) {
                        findViewById<FrameLayout>(R.id.titlebar_fl)?.visibility = View.VISIBLE
                    } else {
                        findViewById<FrameLayout>(R.id.titlebar_fl)?.visibility = View.GONE
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation, so it is called again each time the
        // user comes back to this screen.
        getNoReadCount()

        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Logs the activity count of the top task at error level on every resume.
        Log.e("TAG", manager.getRunningTasks(1).get(0).numActivities.toString())
    }

    override fun statPageStayTime(time: Long?) {
        StatMap.statPage(StatSpm.businessCollegeMainPage, null, time)
    }

    override fun clickEvent(view: View) {

    }

    /**
     * The refresh header gets a top margin of the status bar height; its parent must hand out
     * FrameLayout.LayoutParams, or the cast fails.
     */
    override fun doLogic() {
        (findViewById<SmartRefreshLayout>(R.id.businessCollegeSRL)?.findViewById<LinearLayout>(R.id.header)
            ?.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = BarUtils.getStatusBarHeight()
        }


        findViewById<RecyclerView>(R.id.zoneRv)?.apply {
            adapter = mAdapter

            // A transparent divider of R.dimen.px_20 acts as spacing between zones, including
            // after the last one.
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(ContextCompat.getColor(context, android.R.color.transparent))
                    .sizeResId(R.dimen.px_20)
                    .showLastDivider()
                    .build()
            )

            layoutManager = LinearLayoutManager(this@DealerBusinessCollegeActivity)

        }

        // First load of the page; later loads come from pull-to-refresh.
        requestBusinessCollege()
    }

    override fun clickRight() {
        // The dialog gets directMsgCount as it stands at the moment of the tap.
        SatelliteMenuDialog(directMsgCount).show(supportFragmentManager, "CollegeDirectGo")
    }

    /**
     * Past TRANS_END_PORT the bar fades from a transparent to a color_fff background while its
     * texts go from color_fff to color_000; below TRANS_START_PORT the same fade runs in reverse.
     * Offsets between the two thresholds change nothing, and isLargeBar keeps a branch from
     * repeating: once the offset passes TRANS_END_PORT the collapse runs once, and further
     * scrolling does nothing until the offset drops below TRANS_START_PORT.
     */
    private fun setTitleBarStyle(translation: Int) {
        val title: TextView? = findViewById(R.id.tvTitle)
        val titleL: TextView? = findViewById(R.id.tvLeftIcon)
        val titleR: TextView? = findViewById(R.id.tvRightIcon)
        val titlebarLayout: FrameLayout? = findViewById(R.id.titlebar_fl)

        val startColor = ColorUtils.getColor(R.color.color_fff)
        val endColor = ColorUtils.getColor(R.color.color_000)
        val startBkg = ColorUtils.getColor(R.color.color_00ffffff)

        val animatorSet = AnimatorSet()
        when {
            (translation > TenderCenterActivity.TRANS_END_PORT && isLargeBar) -> {
                isLargeBar = false

                val animator1 = ObjectAnimator.ofInt(titlebarLayout, "backgroundColor", startBkg, startColor)
                val animator2 = ObjectAnimator.ofInt(title, "textColor", startColor, endColor)
                val animator3 = ObjectAnimator.ofInt(titleL, "textColor", startColor, endColor)
                val animator4 = ObjectAnimator.ofInt(titleR, "textColor", startColor, endColor)
                animatorSet.duration = 220
                // ArgbEvaluator blends each colour channel on its own; plain int interpolation
                // would step through raw values and flash unrelated colours mid-fade.
                animator1.setEvaluator(ArgbEvaluator())
                animator2.setEvaluator(ArgbEvaluator())
                animator4.setEvaluator(ArgbEvaluator())
                animator3.setEvaluator(ArgbEvaluator())
                animatorSet.playTogether(animator1, animator2, animator4, animator3)

                animatorSet.addListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The status bar takes the solid colour only after the 220 ms fade has
                        // ended.
                        BarUtils.setStatusBarColor(this@DealerBusinessCollegeActivity, startColor)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                animatorSet.start()
            }
            translation < TenderCenterActivity.TRANS_START_PORT && !isLargeBar -> {
                isLargeBar = true

                val animator1 = ObjectAnimator.ofInt(titlebarLayout, "backgroundColor", startColor, startBkg)
                val animator2 = ObjectAnimator.ofInt(title, "textColor", endColor, startColor)
                val animator3 = ObjectAnimator.ofInt(titleR, "textColor", endColor, startColor)
                val animator4 = ObjectAnimator.ofInt(titleL, "textColor", endColor, startColor)
                animatorSet.duration = 220
                animator1.setEvaluator(ArgbEvaluator())
                animator2.setEvaluator(ArgbEvaluator())
                animator4.setEvaluator(ArgbEvaluator())
                animator3.setEvaluator(ArgbEvaluator())
                animatorSet.playTogether(animator1, animator2, animator4, animator3)
                animatorSet.addListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Back in the large state, the status bar becomes transparent again once
                        // the fade ends.
                        BarUtils.setStatusBarColor(this@DealerBusinessCollegeActivity, Color.TRANSPARENT)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                animatorSet.start()
            }
        }
    }

    /**
     * A logged-in user with a cached token pair opens the course at once; one without the pair
     * fetches it first. Otherwise LoginManager gets a runnable that re-posts this same event after
     * 300 ms, and the login screen opens with this activity's name in login_page_from.
     */
    @Subscribe
    fun jumpEvent(event: GooseBusinessDetailOpenEvent) {
        if (hasLogin()) {
            if (mTokenKey.isNotEmpty() && mTokenValue.isNotEmpty()) {
                jumpToCourseDetail(event.courseId, event.courseLink, mTokenKey, mTokenValue, event.isBanner)
                return
            }
            gooseSyncUser(event.courseId, event.courseLink, event.isBanner)
            return
        }

        LoginManager.setRunnable {
            Handler().postDelayed({
                jumpEvent(event)
            }, 300)
        }
        startActivity(Intent(this, LoginActivity::class.java).putExtra("login_page_from", "DealerBusinessCollegeActivity"))
    }

    /**
     * Item views come from onCreateDefViewHolder, so the layout id 0 passed to the constructor is
     * not used for items. The view type is the item's zoneType: 2 builds a CustomColumnView, any
     * other value builds a FeatureCourseView.
     */
    var mAdapter: BaseQuickAdapter<ThreePrefecture, BaseViewHolder> =
        object : BaseQuickAdapter<ThreePrefecture, BaseViewHolder>(0) {
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return if (viewType == 2) {
                    // 定制化专栏
                    createBaseViewHolder(CustomColumnView(this@DealerBusinessCollegeActivity))
                } else {
                    createBaseViewHolder(FeatureCourseView(this@DealerBusinessCollegeActivity))
                }
            }

            override fun getItemViewType(position: Int): Int {
                // A missing item or zoneType falls back to type 1, which onCreateDefViewHolder
                // turns into a FeatureCourseView.
                return mData?.get(position)?.zoneType ?: 1
            }

            override fun convert(helper: BaseViewHolder, item: ThreePrefecture?) {
                // The casts hold because getItemViewType and onCreateDefViewHolder apply the same
                // zoneType rule; a null zoneType takes the run branch, which matches the
                // FeatureCourseView built for type 1.
                item?.zoneType?.let { zoneType ->
                    if (zoneType == 2)
                        (helper.itemView as CustomColumnView).update(item)
                    else
                        (helper.itemView as FeatureCourseView).update(item)
                } ?: kotlin.run {
                    (helper.itemView as FeatureCourseView).update(item)
                }
            }
        }

    /**
     * Shows the loading indicator until onLoadEnd, stores the returned pair (empty strings where
     * the response lacks a value) and goes on to the detail page with it. If onSuccess is never
     * reached the cache keeps its old values, so while it is empty each later tap requests again.
     */
    private fun gooseSyncUser(courseId: Int?, courseLink: String?, isBanner: Boolean = false) {
        showLoading()
        GooseSyncUserRequest().requestAsync(null, object : BaseCallback<GooseSyncUserResponse>() {
            override fun onSuccess(response: GooseSyncUserResponse?, userCore: UserCore?) {
                mTokenKey = response?.data?.tokenKey ?: ""
                mTokenValue = response?.data?.tokenValue ?: ""

                jumpToCourseDetail(courseId, courseLink, mTokenKey, mTokenValue, isBanner)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    private fun jumpToCourseDetail(courseId: Int?, courseLink: String?, tokenKey: String?, tokenValue: String?, isBanner: Boolean = false) {
        // Only an empty key or value stops here with a busy-server toast; a null one passes the
        // check and goes into the intent as null. Because gooseSyncUser turns missing values into
        // empty strings, a response without tokens ends at this toast.
        if (tokenKey?.isEmpty() == true || tokenValue?.isEmpty() == true) {
            ToastUtils.showShort("服务器正忙，请稍后再试")
            return
        }
        // Course id, link, token pair and the banner flag are passed to CollegeDetailActivity as
        // intent extras under these keys.
        startActivity(Intent(this, CollegeDetailActivity::class.java)
            .putExtra("college_detail_id", courseId)
            .putExtra("college_token_key", tokenKey)
            .putExtra("college_token_value", tokenValue)
            .putExtra("college_detail_link", courseLink)
            .putExtra("college_banner", isBanner))
    }

    private fun requestBusinessCollege() {
        BusinessCollegeRequest().requestAsync(null, object : BaseCallback<BusinessCollegeResponse>() {
            override fun onSuccess(response: BusinessCollegeResponse?, userCore: UserCore?) {
                // The refresh is reported as successful before the data is applied, even when the
                // response carries no data.
                findViewById<SmartRefreshLayout>(R.id.businessCollegeSRL)?.finishRefresh(true)
                response?.data?.apply {
                    findViewById<DealerTopView>(R.id.bannerDtv)?.update(this)
                    // A null zone list becomes an empty one, so the list is cleared instead of
                    // showing the previous zones.
                    mAdapter.replaceData(threePrefecture ?: mutableListOf())
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                // Ends the pull-to-refresh as failed; the banner and zones already on screen stay
                // as they were.
                findViewById<SmartRefreshLayout>(R.id.businessCollegeSRL)?.finishRefresh(false)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                super.onLoadEnd(isSuccess)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initListener, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
