/*
 * Shows one product's detail page. doLogic reads a goods id and an optional activity id from the
 * launching intent, then asks GoodsDetailPresenter for the detail, the cart count and the unread
 * count. The results come back through the GoodsDetailContact.View callbacks, and
 * getGoodsInfoSuccess builds almost every section from the GoodsDetailData it receives. A
 * collapsing AppBarLayout and a GoodsScrollView work together: the app bar offset fades the
 * toolbar in and moves a playing banner video into a floating player, and the scroll position
 * decides which of three tabs is checked. EventBus subscriptions, registered in initId and removed
 * in onDestroy, trigger reloads, inquiry navigation, cart badge updates and resuming the video
 * after a preview.
 */
package com.cynolia.android.ui.goods

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.util.TimeUtil
import com.solledex.view.CountDownTimerView
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.AutoPlayVideoEvent
import com.cynolia.android.eventbus.CartNumberChangeEvent
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.GoodDetailRefreshEvent
import com.cynolia.android.eventbus.GoodsDataChangeEvent
import com.cynolia.android.eventbus.InquiryGoodsEvent
import com.cynolia.android.eventbus.VideoPlayEvent
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.LinkflowCollectRequest
import com.cynolia.android.net.request.PurchaseGuideRequest
import com.cynolia.android.net.response.AttrCombine
import com.cynolia.android.net.response.CurrentPackingAttr
import com.cynolia.android.net.response.CurrentSkuPrimaryAttr
import com.cynolia.android.net.response.CurrentSkuSecondAttr
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.share.ShareService
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.GoodsTrackData
import com.cynolia.android.ui.dialog.ConfigurationListDialog
import com.cynolia.android.ui.dialog.CouponGoodsDialog
import com.cynolia.android.ui.dialog.GoodsAfterSaleDialog
import com.cynolia.android.ui.dialog.GoodsClusterDialog
import com.cynolia.android.ui.dialog.GoodsParamDialog
import com.cynolia.android.ui.dialog.GoodsScenariosDialog
import com.cynolia.android.ui.dialog.GoodsServiceDialog
import com.cynolia.android.ui.dialog.ValidPeriodDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.webview.X5WebView
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.DensityUtils
import com.cynolia.android.view.GoodsScrollView
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.commodity.BottomFunctionView
import com.cynolia.android.view.commodity.DataViewInGoodDetail
import com.cynolia.android.view.videobanner.VideoBanner
import com.cynolia.android.view.videobanner.VideoBannerItem
import com.cynolia.android.view.videobanner.VideoBannerPreview
import com.cynolia.android.view.videobanner.VideoBannerTransPreview
import com.cynolia.android.view.videobanner.listener.VideoBoardListener
import com.cynolia.android.view.videobanner.player.XPlayer
import com.cynolia.library.util.ColorUtil
import com.cynolia.library.view.BaseLoadContainer
import com.cynolia.library.view.BubbleView

import java.io.Serializable

import kotlin.concurrent.thread
import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_goods_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Views registered with setOnClickListener(this) are handled by id in clickEvent. Presenter
 * results arrive through the overridden GoodsDetailContact.View methods further down.
 */
class GoodsDetailActivity : BaseActivity(), GoodsDetailContact.View {

    /**
     * The last detail passed to getGoodsInfoSuccess, stored even when it is null. The click
     * handlers, share, inquiry and the stat helpers all read it, and onCollectLayout flips its
     * isCollect field in place.
     */
    private var mData: GoodsDetailData? = null
    private var detailPresenter: GoodsDetailPresenter? = null
    private var msgCountBubble: BubbleView? = null

    /**
     * Starts as the "goods_id" intent extra. After each successful load it is replaced by
     * skuInfo.skuNo, so later requests, shares and stats use the server's sku number.
     */
    private var goodsId: String? = null
    /**
     * The "activity_id" intent extra. Every requestGoodsDetail call passes it along, and a
     * non-empty value marks the goods as seckill.
     */
    private var activityId: String? = null
    /**
     * Set once in doLogic. When true it hides spec selection and the collect button, uses the
     * seckill error layout and skips the purchase guide request.
     */
    private var isSeckillGoods = false //判断是否为秒杀商品

    /**
     * Holds the scroll view's Y offset, while savedScrollPosition holds the app bar's. onPause and
     * onResume pair them the same way, so the restore matches the save.
     */
    private var savedBarPosition = 0
    private var savedScrollPosition = 0
    /**
     * True only when the latest coupon info has a non-empty couponStr and a positive count. The
     * coupon row click does nothing while it is false.
     */
    private var showCoupon = false

    /**
     * Set whenever a login screen is opened from the collect button or the price row. onResume
     * clears it and reloads the detail once, so login-dependent price and collect state refresh.
     */
    private var goodsDetailLoginFlag = false

    /**
     * percent is the collapsed fraction: 0 when fully expanded, 1 when fully collapsed. For
     * example, with a scroll range of 600 and an offset of -300, percent is 0.5 and alpha is 127.
     * The toolbar background and the tab texts fade in with that alpha.
     */
    private val onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        val percent = abs(offset) / appBarLayout.totalScrollRange.toFloat()
        val alpha = (255 * percent).toInt()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(ColorUtil.getAlphaColor(Color.WHITE, alpha))
        val radioBtnGoods = findViewById<RadioButton>(R.id.radio_btn_goods)
        radioBtnGoods?.setTextColor(ColorUtil.getAlphaColor(Color.BLACK, alpha))
        val radioBtnParams = findViewById<RadioButton>(R.id.radio_btn_params)
        radioBtnParams?.setTextColor(ColorUtil.getAlphaColor(Color.BLACK, alpha))
        val radioBtnData = findViewById<RadioButton>(R.id.radio_btn_data)
        radioBtnData?.setTextColor(ColorUtil.getAlphaColor(Color.BLACK, alpha))
        val color = ContextCompat.getColor(this, R.color.blue_light)
        // The checked tab and its underline use blue_light at the same alpha, so the selection
        // fades in together with the toolbar.
        checkedRadio?.setTextColor(ColorUtil.getAlphaColor(color, alpha))
        checkedLine?.setBackgroundColor(ColorUtil.getAlphaColor(color, alpha))
        val titleRight = findViewById<TextView>(R.id.icon_detail_right)
        titleRight?.alpha = percent
        val lineGoodTitle = findViewById<View>(R.id.line_good_title)
        lineGoodTitle?.alpha = percent
        val banner = findViewById<VideoBanner>(R.id.banner_video)
        var xPlayer: XPlayer? = null
        xPlayer = banner?.getVideoPlayer()
        // The float player is shown only when the bar is fully collapsed and a video is playing.
        // Checking the container's visibility keeps later callbacks at the same offset from
        // showing it again.
        if (percent == 1f && small_player_container.visibility != View.VISIBLE) {
            if (GSYVideoManager.instance().isPlaying) {
                xPlayer?.showFloatPlayer(small_player as ViewGroup)
                small_player_container?.visibility = View.VISIBLE
            }
        } else if (percent < 1f && small_player_container.visibility == View.VISIBLE) {
            // Any expansion back below fully collapsed hands the video back from the float
            // container and hides it.
            xPlayer?.hideFloatPlayer(small_player as ViewGroup)
            small_player_container?.visibility = View.GONE
        }
        //渐变标题栏
        if (percent > 0.5) {
            findViewById<TextView>(R.id.layout_bottom_share)?.alpha = percent
            findViewById<TextView>(R.id.icon_detail_back)?.alpha = percent
            findViewById<TextView>(R.id.icon_detail_right)?.alpha = percent
            findViewById<TextView>(R.id.layout_bottom_share)?.setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.icon_detail_back)?.setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.icon_detail_right)?.setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.layout_bottom_share)?.setBackgroundResource(0)
            findViewById<TextView>(R.id.icon_detail_back)?.setBackgroundResource(0)
            findViewById<TextView>(R.id.icon_detail_right)?.setBackgroundResource(0)
        } else {
            findViewById<TextView>(R.id.layout_bottom_share)?.alpha = 1 - percent
            findViewById<TextView>(R.id.icon_detail_back)?.alpha = 1 - percent
            findViewById<TextView>(R.id.icon_detail_right)?.alpha = 1 - percent
            findViewById<TextView>(R.id.layout_bottom_share)?.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.icon_detail_back)?.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.icon_detail_right)?.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.layout_bottom_share)?.setBackgroundResource(R.drawable.shape_circle_gray)
            findViewById<TextView>(R.id.icon_detail_back)?.setBackgroundResource(R.drawable.shape_circle_gray)
            findViewById<TextView>(R.id.icon_detail_right)?.setBackgroundResource(R.drawable.shape_circle_gray)
        }
    }

    /**
     * The currently selected tab and its underline. clickRadio swaps them, and the offset listener
     * recolors them with the toolbar alpha.
     */
    private var checkedRadio: RadioButton? = null
    private var checkedLine: View? = null
    private var similarTabIndex = 0
    /**
     * Reset to false on every getGoodsInfoSuccess. It becomes true when the user is logged out,
     * the price status is off, or price auth is not 1.
     */
    private var enquiry: Boolean = false
    /**
     * Y positions of scroll_anchor1..3 inside the scroll content. They are captured on the first
     * scroll and again when a tab is clicked, and onOverScrolled maps scrollY onto tabs with them.
     */
    private var toAnchor1Height = 0
    private var toAnchor2Height = 0
    private var toAnchor3Height = 0


    /**
     * The web view built by loadWebData for the description HTML. onDestroy stops and destroys it.
     */
    private var detailWebView: X5WebView? = null

    /**
     * The unread count is refreshed on every resume. The scroll offsets saved in onPause are
     * restored here.
     */
    override fun onResume() {
        super.onResume()
        detailPresenter?.getNoRead()
        layout_app_bar?.scrollTo(0, savedScrollPosition)
        scroll_goods_detail?.scrollTo(0, savedBarPosition)
        if (goodsDetailLoginFlag) {
            goodsDetailLoginFlag = false
            // Runs once after a login screen opened from this page, so price and collect state
            // reflect the new session.
            detailPresenter?.requestGoodsDetail(goodsId, activityId = activityId)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves both offsets, defaulting to 0 when the views are absent. onResume scrolls back to
        // them.
        savedBarPosition = scroll_goods_detail?.scrollY ?: 0
        savedScrollPosition = layout_app_bar?.scrollY ?: 0
    }

    override fun loadView() {
        // Every synthetic view reference in this class (goods_empty, barrageTip and the others)
        // resolves against this layout.
        setContentView(R.layout.activity_goods_detail)
    }

    /**
     * Barrage tip animators. They are created on the first tips display in getGoodsInfoSuccess and
     * reused for later loads.
     */
    private var topToBottom: ObjectAnimator? = null
    private var bottomToTop: ObjectAnimator? = null
    private var alphaToTop: ObjectAnimator? = null

    fun getAlphaToTop(): ObjectAnimator? {
        return alphaToTop
    }

    fun setAlphaToTop(alphaToTop: ObjectAnimator?) {
        this.alphaToTop = alphaToTop
    }

    /**
     * A single AnimatorSet reused for every tip cycle. TipsAnimatorListener restarts it after each
     * cycle, and getGoodsInfoSuccess and onDestroy clear its listeners and cancel it.
     */
    val animator = AnimatorSet()

    fun start() {
        // bottomToTop slides the tip in over 300 ms. topToBottom and the fade start only after
        // both bottomToTop has ended and 3000 ms have passed since the set started, so the tip
        // sits still until 3000 ms, then rises 200dp while fading for 300 ms. One cycle lasts
        // about 3300 ms.
        animator.play(topToBottom).with(getAlphaToTop()).after(bottomToTop).after(3000)
        animator.start()
    }

    /**
     * EventBus registration happens here, before any load starts, so events posted during loading
     * reach the subscribers. onDestroy removes the registration.
     */
    override fun initId() {
        EventBus.getDefault().register(this)
        checkedRadio = findViewById(R.id.radio_btn_goods)
        checkedLine = findViewById(R.id.line_1)
        // The message bubble is attached to the right menu icon. It shows a point when the message
        // count, declared outside this class, is already positive.
        msgCountBubble = BubbleView(this, findViewById<TextView>(R.id.icon_detail_right))
        msgCountBubble!!.setSpSize(10F)
        if (directMsgCount > 0) {
            msgCountBubble?.setTxtPoint()
        }
    }

    override fun initListener() {

        collectGoodLayout?.setOnClickListener(this)
        // The empty listener makes the float container clickable, so taps on it are consumed and
        // do not fall through to the views underneath.
        small_player_container?.setOnClickListener {  }

       // Inverts the global mute state, applies it to the banner player through both setSilence
       // and setPlayerSilence, and switches the icon to match.
       icon_float_voice?.setOnClickListener {
            val banner = findViewById<VideoBanner>(R.id.banner_video)
           val xPlayer = banner?.getVideoPlayer()
            val silence = !GSYVideoManager.instance().isNeedMute
            xPlayer?.setSilence(silence)
           xPlayer?.setPlayerSilence(silence)
           icon_float_voice?.setImageResource(if (silence)R.mipmap.icon_video_silence_no_bg else R.mipmap.icon_video_volume_no_bg)
        }

        // Closing the float player returns the video to the banner. If the video is still playing,
        // the start button is triggered 100 ms later and the container is hidden then; otherwise
        // the container is hidden at once.
        icon_float_close?.setOnClickListener {
            val banner = findViewById<VideoBanner>(R.id.banner_video)
            val xPlayer = banner?.getVideoPlayer()
            xPlayer?.hideFloatPlayer(small_player as ViewGroup?)
            if (GSYVideoManager.instance().isPlaying) {
                xPlayer?.startButton?.postDelayed({
                    xPlayer.startButton?.callOnClick()
                   small_player_container.visibility = View.GONE
                }, 100)
            } else {
               small_player_container.visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.icon_detail_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_detail_right)?.setOnClickListener(this)


        // The offset listener is removed again in onDestroy.
        findViewById<AppBarLayout>(R.id.layout_app_bar)?.addOnOffsetChangedListener(onOffsetChangedListener)
        // The checked-change handler only recolors the tabs through clickRadio. Scrolling happens
        // in the click listeners below, so setChecked calls from onOverScrolled update the
        // highlight without moving the content.
        findViewById<RadioGroup>(R.id.radio_group)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_btn_goods -> this@GoodsDetailActivity.clickRadio(
                    findViewById(R.id.radio_btn_goods),
                    findViewById(R.id.line_1)
                )
                R.id.radio_btn_params -> this@GoodsDetailActivity.clickRadio(
                    findViewById(R.id.radio_btn_params),
                    findViewById(R.id.line_2)
                )
                R.id.radio_btn_data -> this@GoodsDetailActivity.clickRadio(
                    findViewById(R.id.radio_btn_data),
                    findViewById(R.id.line_3)
                )
            }
        }

        // The goods tab jumps to the very top: it resets the scroll view and re-expands the app
        // bar.
        findViewById<RadioButton>(R.id.radio_btn_goods)?.setOnClickListener {
            scroll_goods_detail?.scrollTo(0, 0)
            layout_app_bar?.setExpanded(true)
        }

        findViewById<RadioButton>(R.id.radio_btn_data)?.setOnClickListener {
            layout_app_bar?.setExpanded(false)
            // Reads the anchor's current Y on each click rather than trusting the cached value,
            // because content above it can change height after the detail loads.
            findViewById<View>(R.id.scroll_anchor3)?.let { toAnchor3Height = it.y.toInt() }
           scroll_goods_detail?.scrollTo(0, toAnchor3Height)
        }

        findViewById<RadioButton>(R.id.radio_btn_params)?.setOnClickListener {
            layout_app_bar?.setExpanded(false)
            findViewById<View>(R.id.scroll_anchor2)?.let { toAnchor2Height = it.y.toInt() }
            scroll_goods_detail?.scrollTo(0, toAnchor2Height)
        }

        findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.setOnScrollListener(object :
            GoodsScrollView.OnScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                // The anchors are read only while toAnchor3Height is still 0, which in practice
                // means the first scroll after layout. If anchor 3 really sits at Y 0, they are
                // re-read on every scroll.
                if (toAnchor3Height == 0) {
                    findViewById<View>(R.id.scroll_anchor1)?.let { toAnchor1Height = it.y.toInt() }
                    findViewById<View>(R.id.scroll_anchor2)?.let { toAnchor2Height = it.y.toInt() }
                    findViewById<View>(R.id.scroll_anchor3)?.let { toAnchor3Height = it.y.toInt() }
                }

            }

            override fun onOverScrolled(
                scrollX: Int,
                scrollY: Int,
                clampedX: Boolean,
                clampedY: Boolean
            ) {
                // Ranges assume anchor1 < anchor3 < anchor2. For example, with anchors 0, 1200 and
                // 2000: scrollY 800 checks goods, 1500 checks data, and 2100 checks params.
                // scrollY 0 matches no range, so the previously checked tab stays.
                if (scrollY <= toAnchor3Height && (toAnchor1Height + 1) <= scrollY) {
                    findViewById<RadioButton>(R.id.radio_btn_goods)?.setChecked(true)
                } else if (scrollY <= toAnchor2Height && (toAnchor3Height + 1) <= scrollY) {
                    findViewById<RadioButton>(R.id.radio_btn_data)?.setChecked(true)
                } else if (scrollY > toAnchor2Height) {
                    findViewById<RadioButton>(R.id.radio_btn_params)?.setChecked(true)
                }

            }

        })
        // Debounced to 500 ms. The share uses the goods id, the sku name and the parameter key and
        // value lists from the current mData.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.layout_bottom_share), 500L) {
            val share = ShareService(this@GoodsDetailActivity)
            //自定义分享图
            val imgUrl = mData?.skuInfo?.picList?.let { if (it.size > 0) it[0]?.url else "" }
            val param = mData?.skuInfo?.goodsParameterKey
            share.createGoodShare(
                imgUrl,
                goodsId,
                mData?.skuInfo?.skuName,
                mData?.skuInfo?.goodsParameterKey,
                mData?.skuInfo?.goodsParameterValue
            )
        }

        // These rows all route to clickEvent through setOnClickListener(this).
        findViewById<LinearLayout>(R.id.layout_select)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_goods_detail_coupon)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.activity_goodsDetail_service_container)
            ?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_goods_params)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_packages)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_saved)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_after_sale)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layout_strategy)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_after_sale_info)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_goods_scenarios)?.setOnClickListener(this)

    }

    /**
     * Selecting the tab that is already selected does nothing. Otherwise the old tab goes back to
     * opaque black with a transparent underline, and the new one turns blue_light until the next
     * offset callback reapplies alpha.
     */
    private fun clickRadio(radioButton: RadioButton?, lineView: View?) {
        if (checkedRadio === radioButton) {
            return
        }
        checkedRadio?.setTextColor(Color.BLACK)
        checkedLine?.setBackgroundColor(ContextCompat.getColor(this, R.color.trans_all))
        checkedRadio = radioButton
        checkedLine = lineView
        radioButton?.setTextColor(ContextCompat.getColor(this, R.color.blue_light))
        lineView?.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light))

    }

    /**
     * Kept so the price logic can read existBusiness through getMUserCore, and forwarded to the
     * bottom panel.
     */
    override fun setUserCoreInfo(coreInfo: UserCore?) {
        mUserCore = coreInfo
        findViewById<BottomFunctionView>(R.id.bottom_function_panel)?.setUserCore(coreInfo)
    }

    override fun doLogic() {
        // The two spacer views are sized to the status bar height so the content starts below it.
        findViewById<View>(R.id.view_status_bar)?.layoutParams?.height = BarUtils.getStatusBarHeight()
        findViewById<View>(R.id.view_status_height)?.layoutParams?.height = BarUtils.getStatusBarHeight()
        detailPresenter = GoodsDetailPresenter(this, this)
        intent?.let {
            this.goodsId = it.getStringExtra("goods_id")
            this.activityId = it.getStringExtra("activity_id")
            // A non-empty activity id is the only thing that marks seckill goods. For them, spec
            // selection and collect are hidden before any data arrives.
            if (!activityId.isNullOrEmpty()) {
                this.isSeckillGoods = true
            }

            if (this.isSeckillGoods) {
                findViewById<LinearLayout>(R.id.layout_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.collectGoodLayout).visibility = View.GONE
            }

            findViewById<BottomFunctionView>(R.id.bottom_function_panel).setGoodsId(this.goodsId)

        }
        //重置规格选择
        GoodsClusterDialog.goodsCount = 1

        // With a goods id, the load listener is installed, then the error views, and only then is
        // load() called. The listener shows loading and fires the detail, cart count and unread
        // requests, plus the purchase guide for non-seckill goods.
        if (!TextUtils.isEmpty(goodsId)) {
            goods_empty?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
                override fun onLoad() {
                    goods_empty?.showLoading()
                    detailPresenter?.let { presenter ->
                        presenter.requestGoodsDetail(goodsId, activityId = activityId)
                        presenter.getCartCount()
                        presenter.getNoRead()
                        if (!isSeckillGoods) {
                            getPurchaseGuideList()
                        }
                    }
                }
            })

            val emptyContainer = goods_empty
            emptyContainer?.let { container ->
                if (isSeckillGoods) {
                    // Seckill goods get their own error layout. Its back button closes the page
                    // and its other button opens HomeActivity on page 0.
                    var emptyView =
                        layoutInflater.inflate(R.layout.goods_detail_over_error, container, false)
                    container.setErrorView(emptyView)
                    container.errorView.findViewById<TextView>(R.id.title_bar_left)?.setOnClickListener {
                        finish()
                    }
                    container.errorView.findViewById<TextView>(R.id.gameOver)?.setOnClickListener {
                        val intent = Intent(this@GoodsDetailActivity, HomeActivity::class.java)
                        intent.putExtra("home_current_page", 0)
                        ActivityUtils.startActivity(intent)
                    }
                } else {
                    // Normal goods use one error view and a separate network-error view. Each has
                    // a refresh button that calls container.load() again, a back button and a
                    // button that opens the menu dialog.
                    var emptyView = getLayoutInflater().inflate(R.layout.goods_detail_error, container, false)
                    container.setErrorView(emptyView)
                    container.errorView.findViewById<TextView>(R.id.goods_error_refresh)?.setOnClickListener {
                        container.load()
                    }
                    container.errorView.findViewById<TextView>(R.id.goods_error_back)?.setOnClickListener {
                        finish()
                    }
                    container.errorView.findViewById<TextView>(R.id.goods_error_right)?.setOnClickListener {
                        SatelliteMenuDialog(directMsgCount).show(
                            supportFragmentManager,
                            "GoodsErrorDirectGo"
                        )
                    }

                    emptyView = getLayoutInflater().inflate(R.layout.goods_detail_net_error, container, false)
                    container.setNetErrorView(emptyView)
                    container.netErrorView.findViewById<TextView>(R.id.goods_error_network_refresh)
                        ?.setOnClickListener {
                            container.load()
                        }
                    container.netErrorView.findViewById<TextView>(R.id.goods_net_error_back)
                        ?.setOnClickListener {
                            finish()
                        }
                    container.netErrorView.findViewById<TextView>(R.id.goods_net_error_right)
                        ?.setOnClickListener {
                            SatelliteMenuDialog(directMsgCount).show(
                                supportFragmentManager,
                                "GoodsNetErrorDirectGo"
                            )
                        }
                }

            }

            goods_empty?.load()
        } else {
            // Without a goods id no request is sent. The error view is shown at once, with refresh
            // hidden and a not-found image and message.
            goods_empty?.apply {
                val emptyView = getLayoutInflater().inflate(R.layout.goods_detail_error, this, false)
                setErrorView(emptyView)
                errorView?.findViewById<TextView>(R.id.goods_error_refresh)?.visibility = View.GONE
                errorView?.findViewById<TextView>(R.id.goods_error_back)?.setOnClickListener {
                    finish()
                }
                errorView?.findViewById<TextView>(R.id.goods_error_right)?.setOnClickListener {
                    SatelliteMenuDialog(directMsgCount).show(
                        supportFragmentManager,
                        "GoodsErrorDirectGo"
                    )
                }
                errorView?.findViewById<ImageView>(R.id.goods_error_img)
                    ?.setImageResource(R.mipmap.goods_lose)
                errorView?.findViewById<TextView>(R.id.goods_error_desc)?.text = "您查看的商品找不到了"
            }
            goods_empty?.showError()
        }

        // The page-open stat carries goodsId, which may be null here.
        statHomeOpen()
    }

    /**
     * Sets the collected icon, red color and collected text. Both onCollectLayout and
     * getGoodsInfoSuccess use it.
     */
    private fun collectSuccess() {
        collectGoodIconTv.text = getString(R.string.icon_collect2)
        collectGoodIconTv.setTextColor(ContextCompat.getColor(this, R.color.color_e64545))
        collectGoodTipTv.text = getString(R.string.collected_text)
    }

    /**
     * Works from the isCollect value before it is flipped. A collected item gets the uncollected
     * look. Otherwise the collected look plays a pop animation: 400 ms scaling 0→1.6 while fading
     * in, then 100 ms to 1, 100 ms to 1.2 and 100 ms back to 1, 700 ms in total with a decelerate
     * interpolator.
     */
    override fun onCollectLayout() {
        val data = mData
        val isCollected = data?.isCollect == 1
        if (data != null) {
            if (isCollected) {
                collectGoodIconTv.text = getString(R.string.icon_collect1)
                collectGoodIconTv.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                collectGoodTipTv.text = getString(R.string.collect_text)
            } else {
                collectSuccess()
                val scaleSet = AnimatorSet()
                val scaleXO = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleX", 0f, 1.6f)
                    .setDuration(400)
                val scaleYO = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleY", 0f, 1.6f)
                    .setDuration(400)
                val alphaO = ObjectAnimator.ofFloat(collectGoodIconTv, "alpha", 0f, 1f)
                    .setDuration(400)
                val aS = AnimatorSet()
                aS.play(scaleXO).with(scaleYO).with(alphaO)
                val scaleXT = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleX", 1.6f, 1f)
                    .setDuration(100)
                val scaleYT = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleY", 1.6f, 1f)
                    .setDuration(100)
                val aST = AnimatorSet()
                aST.play(scaleXT).with(scaleYT)
                val scaleXTH = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleX", 1f, 1.2f)
                    .setDuration(100)
                val scaleYTH = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleY", 1f, 1.2f)
                    .setDuration(100)
                val aSTH = AnimatorSet()
                aSTH.play(scaleXTH).with(scaleYTH)
                val scaleXTF = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleX", 1.2f, 1f)
                    .setDuration(100)
                val scaleYTF = ObjectAnimator.ofFloat(collectGoodIconTv, "scaleY", 1.2f, 1f)
                    .setDuration(100)
                val aSTF = AnimatorSet()
                aSTF.play(scaleXTF).with(scaleYTF)
                scaleSet.interpolator = DecelerateInterpolator()
                scaleSet.playSequentially(aS, aST, aSTH, aSTF)
                scaleSet.start()
            }
            // Flips the local flag so the next tap and the collect request's target state agree
            // with what is now shown.
            data.isCollect = if (isCollected) 0 else 1
        }

        // The toast text also follows the pre-flip state: cancel-success when it was collected,
        // collect-success otherwise.
        ToastUtils.showShort(
            if (data == null) 0
            else if (isCollected) R.string.cancel_collect_success_text else R.string.collect_success_text
        )
        ToastUtils.getDefaultMaker()
            .setBgColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.trans_little))
            .setTextColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.color_fff))
            .setGravity(Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.px_120))
    }

    override fun clickEvent(v: View) {
        when (v.id) {
            // Opens the spec dialog in mode 1 with the current user core. Before data loads,
            // nothing happens.
            R.id.layout_select -> {
                val userCore = getMUserCore()
                mData?.let {
                    GoodsClusterDialog(it, 1, userCore).show(
                        supportFragmentManager,
                        "GoodsCluster"
                    )
                }
            }
            R.id.layout_goods_detail_coupon -> {
                // The coupon row can stay clickable while hidden. showCoupon blocks the dialog
                // unless the last load had coupons to show.
                if (!showCoupon) {
                    return
                }
                mData?.let {
                    val couponInfo = it.couponInfo
                    if (couponInfo != null) {
                        val dialog = CouponGoodsDialog.getInstance(
                            couponInfo.noReceiveCoupon,
                            couponInfo.receiveCoupon
                        )
                        dialog.show(this.supportFragmentManager, "CouponGoods")
                    }
                }
            }

            R.id.icon_detail_back -> {
                finish()
            }
            R.id.icon_detail_right -> {
                val count = directMsgCount
                SatelliteMenuDialog(count).show(
                    this@GoodsDetailActivity.supportFragmentManager,
                    "GoodsDetailActivity"
                )
            }
            // Needs both data and a goods id. The tracking request is sent whenever the item is
            // not yet collected, before the login check. A missing token opens login and flags a
            // reload. Otherwise the presenter gets the target state: 0 to cancel, 1 to collect.
            R.id.collectGoodLayout -> {
                val data = mData
                if (data == null || TextUtils.isEmpty(goodsId)) return
                //埋点
                if (data.isCollect == 0) {
                    val linkFlowCollectRequest = LinkflowCollectRequest()
                    linkFlowCollectRequest.requestAsync(LinkflowCollectRequest.Param(goodsId), GoodsDetailActivityClickCallback())
                }
                val token = SP.getString("flutter.token", "")
                if (TextUtils.isEmpty(token)) {
                    val bundle = Bundle()
                    bundle.putString("login_page_from", "GoodsDetailActivity")
                    ActivityUtils.startActivity(LoginActivity::class.java, bundle)
                    goodsDetailLoginFlag = true
                    return
                }
                detailPresenter?.collectGood(
                    this,
                    goodsId!!,
                    if (data.isCollect == 1) 0 else 1
                )
            }
            // The params dialog opens only when goodsParameterStr exists. It receives the key and
            // value lists under a fixed title.
            R.id.layout_goods_params -> {
                val paramsStr = mData?.skuInfo?.goodsParameterStr
                if (null != paramsStr) {
                    val titleKey = mData?.skuInfo?.goodsParameterKey
                    val titleValue = mData?.skuInfo?.goodsParameterValue
                    val dialog = GoodsParamDialog("商品参数", titleKey, titleValue)
                    dialog.show(this.supportFragmentManager, "GoodsParam")
                }
            }
            R.id.layout_packages -> {
                // The pack, storage and after-sale rows each open the same GoodsParamDialog with
                // their own key and value lists. Each one opens only when its section is present
                // in goodsAttrCombine.
                val paramsStr = mData?.goodsAttrCombine?.goodsPack
                if (paramsStr != null) {
                    val titleKey = "包装"
                    GoodsParamDialog(titleKey, paramsStr.goodsPackKey, paramsStr.goodsPackValue).show(
                        this.supportFragmentManager,
                        "GoodsPackage"
                    )
                }
            }

            R.id.layout_saved -> {
                val paramsStr = mData?.goodsAttrCombine?.goodsStorage
                if (paramsStr != null) {
                    val titleKey = "存储"
                    GoodsParamDialog(titleKey, paramsStr.goodsStorageKey, paramsStr.goodsStorageValue)
                        .show(this.supportFragmentManager, "GoodsStorage")
                }
            }
            R.id.layout_after_sale -> {
                val paramsStr = mData?.goodsAttrCombine?.goodsAfterSale
                if (paramsStr != null) {
                    val titleKey = "售后"
                    GoodsParamDialog(titleKey, paramsStr.goodsAfterSaleKey, paramsStr.goodsAfterSaleValue).show(
                        this.supportFragmentManager,
                        "GoodsAfterSale"
                    )
                }
            }
            // The strategy URL template has "#skuNo#" replaced case-insensitively with goodsId, or
            // with an empty string when goodsId is null. A logged-out user first has the same
            // navigation handed to LoginManager.setRunnable, and then the login screen opens.
            R.id.layout_strategy -> {
                if (hasLogin()) {
                    val intent = Intent(this@GoodsDetailActivity, X5WebViewActivity::class.java)
                    intent.putExtra("web_title_name", "销售攻略")
                    val replaceTxt = VDConfig.SALE_STRATEGY_URL.replace("#skuNo#", goodsId ?: "", true)
                    intent.putExtra("web_view_url", replaceTxt)
                    startActivity(intent)
                } else {
                    LoginManager.setRunnable {
                        val intent = Intent(this@GoodsDetailActivity, X5WebViewActivity::class.java)
                        intent.putExtra("web_title_name", "销售攻略")
                        val replaceTxt = VDConfig.SALE_STRATEGY_URL.replace("#skuNo#", goodsId ?: "", true)
                        intent.putExtra("web_view_url", replaceTxt)
                        startActivity(intent)
                    }
                    startActivity(
                        Intent(
                            this@GoodsDetailActivity,
                            LoginActivity::class.java
                        ).putExtra("login_page_from", "GoodsDetailActivity")
                    )
                }

            }

            R.id.layout_after_sale_info -> {
                // Both this dialog and the scenarios dialog receive their section straight from
                // mData, which may be null before a load.
                GoodsAfterSaleDialog(mData?.afterSaleInfo).show(
                    this@GoodsDetailActivity.supportFragmentManager,
                    "GoodsAfterSaleInfo"
                )
            }

            R.id.layout_goods_scenarios -> {
                GoodsScenariosDialog(mData?.goodsScenarios).show(
                    this@GoodsDetailActivity.supportFragmentManager,
                    "GoodsScenarios"
                )
            }
            // The service dialog gets three booleans, each true only when the matching skuInfo
            // flag equals 1.
            R.id.activity_goodsDetail_service_container -> {
                GoodsServiceDialog(
                    mData?.skuInfo?.isSeven == 1,
                    mData?.skuInfo?.isTeachLearn == 1,
                    mData?.skuInfo?.isLightningChange == 1
                ).show(this@GoodsDetailActivity.supportFragmentManager, "GoodsService")
            }
        }

    }

    /**
     * Only non-im counts replace directMsgCount, which the menu dialogs receive. The bubble shows
     * a point for any positive count and is cleared for zero or less.
     */
    override fun getNoReadSuccess(count: Int, im: Boolean) {

        if (!im) {
            directMsgCount = count
        }
        if (count > 0) {
            msgCountBubble?.setTxtPoint()
        } else {
            msgCountBubble?.setNum(0)
        }

    }

    override fun getGoodsInfoFailed(code: String?, message: String?) {
        // Only the "ACTIVITY_BUSY" code changes the page here: the limit error view is shown. Its
        // retry button calls the presenter directly, without showing the loading state. Other
        // codes leave the container unchanged.
        if (code == "ACTIVITY_BUSY") {
            goods_empty?.apply {
                val emptyView = getLayoutInflater().inflate(R.layout.goods_detail_limit_error, this, false)
                setErrorView(emptyView)
                errorView?.findViewById<TextView>(R.id.title_bar_left)?.setOnClickListener {
                    finish()
                }
                errorView?.findViewById<TextView>(R.id.error_refresh)?.setOnClickListener {
                    //重新获取数据
                    detailPresenter?.requestGoodsDetail(goodsId, activityId = activityId)
                }
            }
            goods_empty?.showError()
        }
    }

    override fun updateDataLayout(data: GoodsDetailData?) {
        // With no download list, the data section, its tab and its underline are all hidden. The
        // scroll-to-tab mapping still uses anchor 3.
        if (data?.downloadList.isNullOrEmpty()) {
            val dataView = findViewById<DataViewInGoodDetail>(R.id.dataView)
            dataView?.visibility = View.GONE
            findViewById<RadioButton>(R.id.radio_btn_data)?.visibility = View.GONE
            findViewById<View>(R.id.line_3)?.visibility = View.GONE
            return
        }

        findViewById<RadioButton>(R.id.radio_btn_data)?.visibility = View.VISIBLE
        findViewById<View>(R.id.line_3)?.visibility = View.VISIBLE
        findViewById<DataViewInGoodDetail>(R.id.dataView)?.visibility = View.VISIBLE
        findViewById<DataViewInGoodDetail>(R.id.dataView)?.update(data)
    }

    /**
     * Every successful load first resets the page to the top and stores the data, even when it is
     * null. A null result stops right after enquiry is reset.
     */
    override fun getGoodsInfoSuccess(data: GoodsDetailData?) {
        findViewById<AppBarLayout>(R.id.layout_app_bar)?.setExpanded(true)
        findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollTo(0, 0);
        //商品详情获取成功

        mData = data

        enquiry = false

        if (data == null) return
        data.let {

            // When the countdown finishes, the detail is requested again so the page shows the
            // post-countdown state.
            secKillLayout?.onFinishListener = (object : CountDownTimerView.OnFinishListener {
                override fun onFinish() {
                    detailPresenter?.requestGoodsDetail(goodsId, activityId = activityId)
                }
            })
            //活动结束不展示
            if ("3" == it.limitInfo?.activityType) {
                // Activity type "3" shows the container's current error view and skips the rest of
                // rendering. mData has already been replaced at this point.
                goods_empty?.showError()
                return
            }

            //活动信息处理
            if (it.limitInfo != null && it.limitInfo!!.hasActivity()) {
                it.limitInfo?.apply {
                    // Gives the countdown a unit name, using the sku's specUnitName and falling
                    // back to a fixed unit text when it is null.
                    specUnitName = it.skuInfo?.specUnitName ?: "件"
                }
                secKillLayout?.update(it.limitInfo)
                secKillLayout?.visibility = View.VISIBLE

            } else {
                secKillLayout?.visibility = View.GONE
            }

            if (it.tipsInfo != null
                && !it.tipsInfo?.infoList.isNullOrEmpty()) {
                barrageTip?.visibility = View.VISIBLE
                var index = 0
                // The tip always starts from the first entry. TipsAnimatorListener walks through
                // the rest.
                barrageTip?.text =
                    "${it.tipsInfo!!.infoList[index].times} ${it.tipsInfo!!.infoList[index].companyName} ${it.tipsInfo!!.infoList[index].getTip()}本商品"
                // Listeners are removed before cancel. This keeps the previous
                // TipsAnimatorListener from receiving the end callback, advancing and restarting
                // the set for the old data.
                animator.removeAllListeners()
                animator.cancel()
                if (bottomToTop == null) {
                    // Created only once and bound to barrageTip. The tip slides in from 440dp to
                    // the left and rises 200dp on exit.
                    bottomToTop =
                        ObjectAnimator.ofFloat(barrageTip, "translationX", -DensityUtils.dp2px(this, 440f), 0f)
                            .setDuration(300)
                    topToBottom =
                        ObjectAnimator.ofFloat(barrageTip, "translationY", 0f, -DensityUtils.dp2px(this, 200f))
                            .setDuration(300)
                    setAlphaToTop(ObjectAnimator.ofFloat(barrageTip, "alpha", 1f, 0f).setDuration(300))
                }
                // Each load attaches a new listener that starts at index 0 and holds this load's
                // data.
                animator.addListener(TipsAnimatorListener(index, it, this@GoodsDetailActivity))
                start()
            } else {
                barrageTip?.visibility = View.GONE
            }
            findViewById<BottomFunctionView>(R.id.bottom_function_panel).update(mData)
            // 收藏状态
            if (mData?.isCollect == 1) {
                collectSuccess()
            } else {
                collectGoodIconTv?.text = getString(R.string.icon_collect1)
                collectGoodIconTv?.setTextColor(ContextCompat.getColor(this, R.color.color_666))
                collectGoodTipTv?.text = getString(R.string.collect_text)
            }

            // From here on goodsId is the server's skuNo, which the address item, stats and later
            // reloads use.
            this@GoodsDetailActivity.goodsId = it.skuInfo?.skuNo

            addressItem?.update(data.pageText, data.isHave, data.goodsDetailExplain, goodsId!!)


            // Contract goods need loginState 1. Otherwise LoginManager is given a reload for after
            // login and a finish for a cancelled login, the login screen opens, and rendering
            // stops.
            val isContract: Boolean = mData?.skuInfo?.isContract == 1
            if (isContract && (mData?.loginState == null || mData?.loginState != 1)) {
                LoginManager.setRunnable {
                    goods_empty?.load()
                }
                LoginManager.setLoginCancel {
                    finish()
                }
                val bundle = Bundle()
                bundle.putString("login_page_from", "GoodsDetailActivity")
                ActivityUtils.startActivity(LoginActivity::class.java, bundle)
                return
            }else if (isContract && mData?.hasSkuTag != true) {
                goods_empty?.apply {
                    val imgView = errorView.findViewById<ImageView>(R.id.goods_error_img)
                    imgView?.setImageResource(R.mipmap.error_auth)
                    val errorDesc = errorView.findViewById<TextView>(R.id.goods_error_desc)
                    errorDesc?.text = "该商品仅对合约用户展示"
                    val errorTip = errorView.findViewById<TextView>(R.id.goods_error_tip)
                    errorTip?.visibility = View.VISIBLE
                    errorTip?.text = getString(R.string.cart_error5, VDConfig.SERVICE_NUMBER)
                    val errorRefresh = errorView.findViewById<TextView>(R.id.goods_error_refresh)
                    errorRefresh?.text = "回到首页"
                    errorRefresh?.setOnClickListener {
                        var intent =
                            Intent(this@apply.getContext(), HomeActivity::class.java)
                        intent.putExtra("home_current_page", 0)
                        startActivity(intent)
                    }
                    showError()
                }
                return
            }

            //服务标签
            if (mData?.serviceTags == null || mData?.serviceTags.isNullOrEmpty()) {
                // With no tags, the whole tag row is hidden. Otherwise the tag view rotates them
                // using carouselTime, and onDestroy stops the switching.
                serviceTagLl?.visibility = View.GONE
            } else {
                serViceTagV?.updateServiceTag(mData?.serviceTags, mData?.carouselTime)
            }

            mData?.skuInfo?.apply {
                // The main image video is the only video candidate, and the picture entries are
                // mapped to their URLs, nulls included. setGoodsPhoto skips empty entries.
                setGoodsPhoto(arrayListOf(data.mainImageVideo), ArrayList<String?>(picList.map { it?.url }))
                if (validityDate != null) {
                    invalidPeriodLl?.visibility = View.VISIBLE
                    // validityDate is split on "/". With two or more parts, the texts show parts 0
                    // and 1, and the dialog receives each part with its first two characters
                    // removed. For example, "ab12/cd34" shows "ab12" and "cd34" and passes "12"
                    // and "34".
                    val validPeriod = validityDate?.split("/")
                    if ((validPeriod?.size ?: 0) > 1) {
                        recentValidPeriod?.text = validPeriod?.get(0).toString()
                        remoteValidPeriod?.text = validPeriod?.get(1).toString()
                    }
                    invalidPeriodLl?.setOnClickListener {
                        val bundle = Bundle()
                        if ((validPeriod?.size ?: 0) > 1) {
                            bundle.putString("valid_period_recent", validPeriod?.get(0)?.substring(2))
                            bundle.putString("valid_period_remote", validPeriod?.get(1)?.substring(2))
                        }
                        val validPeriodDialog = ValidPeriodDialog()
                        validPeriodDialog.arguments = bundle
                        validPeriodDialog.show(supportFragmentManager, "ValidPeriodDialog")
                    }
                }
                if (validityDate == null) {
                    invalidPeriodLl?.visibility = View.GONE
                }
                //根据套装 调整间距
                var packLines = 0;
                // packLines counts empty sections: an empty pack string adds 1 here, and empty
                // params add 1 further down. A count of 2 hides the whole block. When goodsPack is
                // null it never counts, so the block cannot be hidden by this rule.
                if (goodsPack != null) {
                    configurationListTv?.text = goodsPack?.goodsPackStr
                    if (TextUtils.isEmpty(goodsPack?.goodsPackStr)) {
                        packLines++
                        configurationListLl?.visibility = View.GONE
                    } else {
                        packLines = 0
                        configurationListLl?.visibility = View.VISIBLE
                    }
                    var configuration = ""
                    // Joins goodsPackValue with commas and no trailing comma, so [a, b, c] becomes
                    // "a,b,c". A null list leaves the string empty.
                    val arrayList = goodsPack?.goodsPackValue
                    if (arrayList != null) {
                        for (i in 0 until arrayList.size) {
                            if (i != arrayList.size - 1) {
                                configuration += "${arrayList[i]},"
                            } else {
                                configuration += "${arrayList[i]}"
                            }
                        }
                    }

                    configurationListLl?.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("configuration_list", configuration)
                        val configurationDialog = ConfigurationListDialog()
                        configurationDialog.arguments = bundle
                        configurationDialog.show(supportFragmentManager, "ConfigurationListDialog")
                    }


                }


                //简介信息
                if (subTitle != null) {
                    // When subTitle is null, the introduce view keeps whatever visibility the
                    // previous load left.
                    if (!subTitle.isNullOrEmpty()) {
                        detail_introduce?.text = subTitle
                        detail_introduce?.visibility = View.VISIBLE
                    } else {
                        detail_introduce?.visibility = View.GONE
                    }
                }

                // Each flag is true only when its field equals 1.
                setGoodsTitleName(skuName, (isNew == 1), (isHot == 1), (this.isContract == 1))

                if (skuNo != null) {
                    if (!skuNo.isNullOrEmpty()) {
                        detail_order_number?.text = skuNo
                        layout_order_number?.visibility = View.VISIBLE
                    }
                    else {
                        layout_order_number?.visibility = View.GONE
                    }
                }

                // The container is shown if any of the three service flags is 1. It is then hidden
                // again unless isOnSale is 1, and only when it stays visible are the individual
                // badges set.
                activity_goodsDetail_service_container?.visibility = when {
                    (isSeven == 1) -> View.VISIBLE
                    (isTeachLearn == 1) -> View.VISIBLE
                    (isLightningChange == 1) -> View.VISIBLE
                    else -> View.GONE
                }

                if (activity_goodsDetail_service_container?.visibility != View.GONE)
                    activity_goodsDetail_service_container?.visibility =
                        if (isOnSale == 1) View.VISIBLE else View.GONE

                if (activity_goodsDetail_service_container?.visibility == View.VISIBLE) {
                    activity_goodsDetail_service_return?.visibility =
                        if (isSeven == 1) View.VISIBLE else View.GONE
                    activity_goodsDetail_service_teach?.visibility =
                        if (isTeachLearn == 1) View.VISIBLE else View.GONE
                    activity_goodsDetail_service_exchange?.visibility =
                        if (isLightningChange == 1) View.VISIBLE else View.GONE
                }


                //商品价格
                var price = StringUtil.getFormatPriceWithRMB(marketPrice)
                // The shown price defaults to the formatted market price. The branches below can
                // replace it with placeholder text. Each load clears the price button's listener
                // and hides it before deciding.
                val priceStatus: Boolean = this.priceStatus == 1
                val isLogin = !TextUtils.isEmpty(SP.getString("flutter.token", ""))
                val priceAuth = data.isPriceAuth
                // For example, a logged-in user with priceStatus 1 but isPriceAuth 0 still gets
                // enquiry true.
                enquiry = if (!isLogin || !priceStatus || priceAuth != 1) true else false
                layout_price_value?.setOnClickListener(null)
                layout_price_value?.visibility = View.GONE
                // Branch order matters. Off-sale goods hide the price row. On sale, an off price
                // status wins over login state. Logged-out users get a login button. Logged-in
                // users without price auth get placeholder text, plus an auth button only when the
                // user core is known and existBusiness is false.
                when {
                    isOnSale != 1 -> //非在售
                        layout_price?.visibility = View.GONE
                    else -> {
                        layout_price?.visibility = View.VISIBLE
                        when {
                            !priceStatus -> {
                                price = "可询价"
                            }
                            !isLogin -> { //未登录
                                tv_goods_price_operate?.text = "点击登录"
                                layout_price_value?.visibility = View.VISIBLE
                                layout_price_value?.setOnClickListener {
                                    val bundle = Bundle()
                                    bundle.putString("login_page_from", "GoodsDetailActivity")
                                    ActivityUtils.startActivity(LoginActivity::class.java, bundle)
                                    val trackData = GoodsTrackData()
                                    trackData.skuNo = data.skuInfo?.skuNo
                                    trackData.skuName = data.skuInfo?.skuName
                                    trackData.skuNum = 1
                                    StatMap.stat(
                                        GsonUtils.toJson(trackData),
                                        spm = StatSpm.goodsDetailLoginClick
                                    )
                                    // Makes onResume reload once so the real price appears after
                                    // login.
                                    goodsDetailLoginFlag = true
                                }
                                price = "经销商可见"
                            }
                            else -> {
                                if (priceAuth != 1) {
                                    if (getMUserCore() != null && getMUserCore()!!.existBusiness == false) {
                                        tv_goods_price_operate?.text = "点击认证"
                                        layout_price_value?.visibility = View.VISIBLE
                                        layout_price_value?.setOnClickListener {
                                            FlutterToNativeRoute.jumpCompanyAuthPage()
                                        }
                                    }

                                    price = "经销商可见"
                                }
                            }
                        }
                    }
                }
                // 商品详细信息
                tv_goods_price?.text = price

                // When showAttrCombine is "0", the skuInfo fields fill the spec and property rows
                // and the packing row is hidden. When it is "1", the attrCombine block below fills
                // them instead.
                if (data.showAttrCombine == "0") {
                    //隐藏商品规格选择
                    layout_packing_specification?.visibility = View.GONE
                    //商品型号
                    if (!modelSpecShow.isNullOrEmpty()) {
                        //商品属性判断
                        tv_specific?.text =
                            (modelSpecShowChineseName ?: "规格") + "："
                        tv_specific_select?.text = modelSpecShow

                        layout_specific?.visibility = View.VISIBLE

                    } else {
                        layout_specific?.visibility = View.GONE
                        layout_model?.visibility = View.GONE
                    }

                    //商品属性
                    if (!baseAttributeValues.isNullOrEmpty()) {
                        tv_property_select?.text = baseAttributeValues
                        layout_property?.visibility = View.VISIBLE
                    } else {
                        layout_property?.visibility = View.GONE
                    }
                }


                // The strategy row is shown only when opGoods is 1.
                layout_strategy?.visibility = when {
                    (opGoods == 1) -> View.VISIBLE
                    else -> View.GONE
                }
                // An empty parameter string adds the second count toward packLines.
                if (goodsParameterStr.isNullOrEmpty()) {
                    layout_goods_params?.visibility = View.GONE
                    //如果参数和全部为空，隐藏整个布局
                    packLines++
                } else {
                    detail_goods_params?.text = goodsParameterStr
                    layout_goods_params?.visibility = View.VISIBLE
                }

                if (packLines == 2) {
                    layoutSettingAndParam?.visibility = View.GONE
                }
            }

            if (data.showAttrCombine == "1") {
                val attrCombine: AttrCombine? = data.attrCombine
                attrCombine?.let {
                    // Each label is the server's show name plus " :", and each row is visible only
                    // when its current attribute is non-null.
                    tv_specific?.text = it.primaryShowName + " :"
                    propertyTv?.text = it.secondShowName + " :"
                    guigeTv?.text = it.packagingShowName + " :"

                    layout_specific?.visibility =
                        if (it.currentSkuPrimaryAttr == null) View.GONE else View.VISIBLE
                    //商品型号
                    val currentSkuPrimaryAttr: CurrentSkuPrimaryAttr? = it.currentSkuPrimaryAttr
                    currentSkuPrimaryAttr?.let { currentSkuPrimary ->
                        tv_specific_select?.text = currentSkuPrimary.baseAttributeValues
                    }

                    layout_property?.visibility =
                        if (it.currentSkuSecondAttr == null) View.GONE else View.VISIBLE
                    val currentSkuSecondAttr: CurrentSkuSecondAttr? = it.currentSkuSecondAttr
                    currentSkuSecondAttr?.let { currentSkuSecondAttr ->
                        tv_property_select?.text = currentSkuSecondAttr.baseAttributeValues
                    }
                    layout_packing_specification?.visibility =
                        if (it.currentPackingAttr == null) View.GONE else View.VISIBLE
                    val currentPackingAttr: CurrentPackingAttr? = it.currentPackingAttr
                    currentPackingAttr?.let { current ->
                        packingSpecificationTv?.text = current.baseAttributeValues
                    }
                }
            }

            // A null couponCount counts as 0. The row is hidden when couponStr is empty or the
            // count is 0 or less. The arrow and the total appear only for more than one coupon, so
            // a count of 3 shows both arrow and total, while 1 shows neither.
            if (null != mData?.couponInfo) {
                mData?.couponInfo?.let {
                    val limit = it.couponCount ?: 0
                    if (it.couponStr.isNullOrEmpty() || limit <= 0) {
                        showCoupon = false
                        layout_goods_detail_coupon?.visibility = View.GONE
                        layout_goods_detail_coupon_line?.visibility = View.GONE
                        return@let
                    }
                    showCoupon = true
                    layout_goods_detail_coupon?.visibility = View.VISIBLE
                    layout_goods_detail_coupon_line?.visibility = View.VISIBLE
                    goods_detail_coupon_amount?.text = it.couponStr
                    if (limit <= 1) {
                        goods_detail_coupon_arrow?.visibility = View.GONE
                        goods_detail_coupon_count?.visibility = View.GONE
                    } else {
                        goods_detail_coupon_arrow?.visibility = View.VISIBLE
                        goods_detail_coupon_count?.visibility = View.VISIBLE
                        goods_detail_coupon_count?.text = "共${if (it.couponCount ?: 0 > 0) {
                            it.couponCount
                        } else 0}张优惠券"
                    }
                }

            } else {
                layout_goods_detail_coupon?.visibility = View.GONE
                layout_goods_detail_coupon_line?.visibility = View.GONE
            }


            // Each of the pack, storage and after-sale rows is shown only when its display string
            // is non-empty. The string check is repeated, which has no effect on the result.
            if (null != mData?.goodsAttrCombine) {
                mData?.goodsAttrCombine?.let {
                    val packageE = it.goodsPack?.goodsPackStr
                    val pa = !packageE.isNullOrEmpty() && packageE.isNotEmpty()
                    if (pa) {
                        detail_packages?.text = it.goodsPack?.goodsPackStr
                        layout_packages?.visibility = View.VISIBLE
                    } else {
                        layout_packages?.visibility = View.GONE
                    }
                    val saveE = it.goodsStorage?.goodsStorageStr
                    val sa = !saveE.isNullOrEmpty() && saveE.isNotEmpty()
                    if (sa) {
                        detail_saved?.text = it.goodsStorage?.goodsStorageStr
                        layout_saved?.visibility = View.VISIBLE
                    } else {
                        layout_saved?.visibility = View.GONE
                    }
                    val afterE = it.goodsAfterSale?.goodsAfterSaleStr
                    val afterSale = !afterE.isNullOrEmpty() && afterE.isNotEmpty()
                    if (afterSale) {
                        detail_after_sale?.text = it.goodsAfterSale?.goodsAfterSaleStr ?: ""
                        layout_after_sale?.visibility = View.VISIBLE
                    } else {
                        layout_after_sale?.visibility = View.GONE
                    }
                }
            } else {
                layout_packages?.visibility = View.GONE
                layout_saved?.visibility = View.GONE
                layout_after_sale?.visibility = View.GONE
            }

            // When afterSaleInfo is null, this row keeps whatever visibility the previous load
            // left; goodsScenarios below behaves the same way.
            mData?.afterSaleInfo?.let {
                if (it.isShow()) {
                    detail_after_sale_info?.text = it.getPreShowStr()
                    layout_after_sale_info?.visibility = View.VISIBLE
                } else {
                    layout_after_sale_info?.visibility = View.GONE
                }
            }

            mData?.goodsScenarios?.let {
                if (it.isShow()) {
                    detail_goods_scenarios?.text = it.goodsScenariosCharacter
                    layout_goods_scenarios?.visibility = View.VISIBLE
                } else {
                    layout_goods_scenarios?.visibility = View.GONE
                }
            }

            // The number and product rows are decided separately. When registInfo is null, only
            // the number row is hidden.
            if (null != mData?.registInfo) {
                mData?.registInfo?.let {
                    val number: String? = it.registrationNumber
                    if (!number.isNullOrEmpty()) {
                        detail_register_number?.text = it.registrationNumber
                        detail_name_register_number?.text =
                            it.registrationName ?: "注册证号"
                        layout_register_number?.visibility = View.VISIBLE
                    } else {
                        layout_register_number?.visibility = View.GONE
                    }
                    val product: String? = it.registrationProductName
                    if (!product.isNullOrEmpty()) {
                        detail_register_product?.text = it.registrationProductName
                        layout_register_product?.visibility = View.VISIBLE
                    } else {
                        layout_register_product?.visibility = View.GONE
                    }
                }
            } else {
                layout_register_number?.visibility = View.GONE
            }

            // Guide video section: it is hidden when the path is empty, and its cover and click
            // handler are set otherwise.
            setDetailVideoStyle(data.detailVideo, data.detailVideoCover)

            //判断是否展示经销商活动
            if (data.activityInfo != null && data.activityInfo!!.hasAuthority==1) {
                // Shown only when activityInfo exists and hasAuthority is 1.
                bonusActivityView?.visibility = View.VISIBLE
                layout_bonus_activity_line?.visibility = View.VISIBLE
                bonusActivityView?.update(data.activityInfo)
            } else {
                layout_bonus_activity_line?.visibility = View.GONE
                bonusActivityView?.visibility = View.GONE
            }

            //同相关商品
            loadRelativeGoods()
            //品牌展厅入口
            if (data.brandShowRoomInfo != null && data.brandShowRoomInfo!!.hasBrandShowroom) {
                // The brand entry is shown only when hasBrandShowroom is true.
                brandExitLayout?.visibility = View.VISIBLE
                brandExitLayout?.update(data.brandShowRoomInfo)
            } else {
                brandExitLayout?.visibility = View.GONE
            }
            // 大家都在搜
            loadRelative()
            // 详情图片
            if (data.descriptInfo != null) loadWebData(data.descriptInfo!!.descript)
        }
    }

    /**
     * The icon images replace placeholder spaces. A single space carries the contract icon and is
     * followed by a plain space. The new icon wins over the hot icon when both flags are set. For
     * example, contract plus new renders [contract] [new] name. ALIGN_CENTER needs API 29 and
     * later; older versions align to the baseline.
     */
    private fun setGoodsTitleName(skuName: String?, newFlag: Boolean, hotFlag: Boolean, ctFlag: Boolean) {
        val str = if (ctFlag) " " else ""
        val str3 = if (newFlag || hotFlag) " " else ""
        val alignFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE
        detail_name?.text = SpannableStringBuilder()
            .append(
                str,
                ImageSpan(this, R.mipmap.icon_contract_detail, alignFlag),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            .append(str)
            .append(
                str3,
                ImageSpan(
                    this,
                    if (newFlag) R.mipmap.icon_detail_new else R.mipmap.icon_detail_hot,
                    alignFlag
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            .append(str3)
            .append(skuName)

    }

    /**
     * Videos come first, then images. Each video uses the first image as its cover and gets its
     * original list index as its tag. openTransPreview and reAutoPlayVideo look up tag "0", the
     * first video slot.
     */
    private fun setGoodsPhoto(videoList: ArrayList<String?>, imageList: ArrayList<String?>) {
        val bannerList = ArrayList<VideoBannerItem>()
        for (i in videoList.indices) {
            if (!videoList[i].isNullOrEmpty()) {
                val item = VideoBannerItem()
                item.url = videoList[i]
                item.cover = if (imageList.size > 0) imageList[0] else ""
                item.videoFlag = true
                item.tag="${i}"
                bannerList.add(item)
            }
        }

        for (itemUrl in imageList) {
            if (!itemUrl.isNullOrEmpty()) {
                val item = VideoBannerItem()
                item.url = itemUrl
                bannerList.add(item)
            }
        }


        val banner = findViewById<VideoBanner>(R.id.banner_video)
        if (banner != null) {
            banner.initPager(
                supportFragmentManager, bannerList, false, false, false,
                object : VideoBoardListener {
                    // Type 1 reports a play through the presenter. Any other type opens the
                    // transition preview at the banner's current page, or at 0 when there is no
                    // pager.
                    override fun videoClick(type: Int) {
                        if (type == 1) {
                            detailPresenter?.linkflowPlay(goodsId)
                        } else {
                            val curIndex = banner.viewPager?.currentItem ?: 0
                            openTransPreview(bannerList, curIndex)
                        }
                    }
                }, GoodsDetailActivityBannerListener(banner, this, bannerList)
            )
            // Earlier listeners are cleared first, so the counter is not updated by a listener
            // from a previous load. It shows position + 1 over the total, for example "2/5" on the
            // second of five pages.
            banner.viewPager?.clearOnPageChangeListeners()
            banner.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    findViewById<TextButton>(R.id.btn_num_indicator)?.text =
                        (position + 1).toString() + "/" + bannerList.size
                }
            })

            // A 10dp gap between pages, converted with the screen density.
            banner.viewPager?.pageMargin = (10 * banner.resources.displayMetrics.density).toInt()
            banner.viewPager?.currentItem = 0
        }
        // The counter appears only when there are at least two items, starting at "1/n".
        if (bannerList.size > 1) {
            findViewById<TextButton>(R.id.btn_num_indicator)?.text = 1.toString() + "/" + bannerList.size
            findViewById<TextButton>(R.id.btn_num_indicator)?.visibility = View.VISIBLE
        } else {
            findViewById<TextButton>(R.id.btn_num_indicator)?.visibility = View.GONE
        }

    }

    /**
     * 详情页用户指导视频部分
     */
    private fun setDetailVideoStyle(videoPath: String?, coverPath: String?) {
        //视频存在
        if (!videoPath.isNullOrEmpty()) {
            // An empty path hides the frame and returns before any listener, cover load or
            // background task is set up.
            goods_detail_video_frame?.visibility = View.VISIBLE
        } else {
            goods_detail_video_frame?.visibility = View.GONE
            return
        }

        //视频控制
        goods_detail_video_frame?.setOnClickListener {
            // The fast-double-click guard drops repeated taps. A tap reports the play, opens the
            // single-item preview and records the click stat.
            if (!ClickUtil.isFastDoubleClick()) {
                detailPresenter?.linkflowPlay(goodsId)
                openPreview(
                    arrayListOf(
                        VideoBannerItem().apply {
                            url = videoPath
                            videoFlag = true
                            cover = coverPath
                        }
                    ), 0
                )

                statGoodsDetailVideoClick()
            }
        }

        coverPath?.let { path ->
            goods_detail_video_first?.let {
                // The cover shows a placeholder while loading and a black color if loading fails.
                Glide.with(this).load(path)
                    .placeholder(R.drawable.img_placeholder_flat).error(R.color.color_000)
                    .into(it)
            }
        }

        // Starts GoodsDetailActivityVideoInfoTask on a new thread with both paths and this
        // activity.
        thread(block = GoodsDetailActivityVideoInfoTask(videoPath, coverPath, this))
    }

    /**
     * Converts milliseconds to [h:]m:s, and the hour part appears only when it is above 0. For
     * example, 3725000 gives hour 1, rest 125000, min 2 and second 5, each passed through
     * TimeUtil.getTimeCover. A null or non-numeric value throws inside the try and returns "".
     */
    fun getTimeShow(millStr: String?): String {
        try {
            val millSecs = millStr!!.toLong()
            val hour = millSecs / (1000 * 60 * 60)
            val rest = millSecs - (1000 * 60 * 60) * hour
            val min = rest / (1000 * 60)
            val second = (rest - (1000 * 60) * min) / 1000

            val time1 =
                StringBuilder().append(if (hour > 0) TimeUtil.getTimeCover(hour) + ":" else "")
                    .append(TimeUtil.getTimeCover(min)).append(':')
                    .append(TimeUtil.getTimeCover(second))
            return time1.toString()
        } catch (ne: Exception) {
            return ""
        }
    }

    private fun openPreview(bannerList: ArrayList<VideoBannerItem>, position: Int) {
        // A plain preview with a fade-in. It carries no playback state.
        val intent = Intent(this@GoodsDetailActivity, VideoBannerPreview::class.java)
        intent.putParcelableArrayListExtra("banner_preview_list", bannerList)
        intent.putExtra("tab_index", position)
        startActivity(intent)
        overridePendingTransition(R.anim.dialog_fade_in, 0)
    }

    fun openTransPreview(bannerList: ArrayList<VideoBannerItem>, position: Int) {
        val banner = findViewById<VideoBanner>(R.id.banner_video)
        // Passes along the first video's position, state and mute flag so the preview can continue
        // from where the banner stopped. When no player exists, seek 0 and mute false are sent.
        val xPlayer = banner?.getVideoByTag("0")
        val currentSeek = xPlayer?.currentSeek ?: 0L
        val playState = xPlayer?.playState
        val silence = xPlayer?.isSilence ?: false
        val intent = Intent(this@GoodsDetailActivity, VideoBannerTransPreview::class.java)
        intent.putParcelableArrayListExtra("banner_preview_list", bannerList)
        intent.putExtra("tab_index", position)
        intent.putExtra("continue_seek", currentSeek)
        intent.putExtra("play_state", playState as Serializable?)
        intent.putExtra("play_audio_silence", silence)
        // The banner is the shared element, under the transition name "TransVideo".
        var options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this as Activity, findViewById<VideoBanner>(R.id.banner_video), "TransVideo"
        )
        startActivity(intent, options.toBundle())
    }

    /**
     * Runs on the main thread after a preview returns. It restores the banner page at once, then
     * waits 600 ms before touching the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reAutoPlayVideo(event: AutoPlayVideoEvent) {
        val banner = findViewById<VideoBanner>(R.id.banner_video)
        banner?.viewPager?.currentItem = event.currentIndex ?: 0
        Handler().postDelayed({
            val banner = findViewById<VideoBanner>(R.id.banner_video)
            val xPlayer = banner?.getVideoByTag("0")
            xPlayer?.apply {
                // Playback is restored only when more than 500 ms had been watched, and it resumes
                // 1000 ms past the reported position. A video still playing goes through
                // showWifiDialog; otherwise it is prepared and paused at that point.
                if (event.seek > 500) {
                    setSeekOnStart(event.seek + 1000)
                    setSilence(event.silence)
                    if (event.isPlaying && !event.isComplete) {
                        this.showWifiDialog()
                    } else {
                        this.startPrepareVideo()
                        this.onVideoPause()
                    }
                }
            }
        }, 600)
    }

    /**
     * refreshList and refreshGoodDetail carry no threadMode, so they run on the posting thread.
     * Both re-request with the current goodsId and activityId, and refreshGoodDetail also passes
     * fromType.
     */
    @Subscribe
    fun refreshList(event: CartRefreshEvent) {
        detailPresenter?.requestGoodsDetail(goodsId, activityId = activityId)
    }

    @Subscribe
    fun refreshGoodDetail(event: GoodDetailRefreshEvent) {
        detailPresenter?.requestGoodsDetail(goodsId, event.fromType, activityId)
    }

    /**
     * Records the inquiry stat, then opens InquiryActivity. The parameters hold the sku number,
     * name, spec label, spec value and the first picture URL, or "" when there are no pictures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToInquiryPage(event: InquiryGoodsEvent) {
        statGoodsInquiry()
        val intent = Intent(this, InquiryActivity::class.java)
            .putExtra(
                InquiryRequest.Param::class.java.name, InquiryRequest.Param(
                    null,
                    2,
                    1,
                    null,
                    mData?.skuInfo?.skuNo,
                    mData?.skuInfo?.skuName,
                    mData?.skuInfo?.modelSpecShowChineseName,
                    mData?.skuInfo?.modelSpecShow,
                    (if ((mData?.skuInfo?.picList?.size
                            ?: 0) > 0
                    ) mData?.skuInfo?.picList?.get(0)?.url else "")
                ) as Parcelable?
            )
            .putExtra("inquiry_page_from", "GoodsDetailActivity")
        startActivity(intent)
    }

    /**
     * The similar-goods section is hidden first and shown again only when similar goods exist.
     */
    private fun loadRelativeGoods() {
        relatedGoodsLayout?.visibility = View.GONE
        val similarGoods = mData?.goodsCombine?.getSimilarGoods()
        if (similarGoods.isNullOrEmpty()) {
            return
        }
        relatedGoodsLayout?.visibility = View.VISIBLE
        relatedGoodsLayout?.update(similarGoods)
    }

    /**
     * The related list is shown and updated only when it is non-empty.
     */
    private fun loadRelative() {
        relatedLayout?.visibility = if (mData?.relatedList.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!mData?.relatedList.isNullOrEmpty()) relatedLayout?.update(mData?.relatedList!!)
    }

    /**
     * Each call removes the previous views and adds a new web view. With null data the container
     * visibility is left unchanged, but an empty page is still loaded. The HTML is loaded with a
     * null base URL and a transparent progress color.
     */
    private fun loadWebData(data: String?) {
        layout_image_detail?.removeAllViews()
        val stringBuilder = StringBuilder()
        data?.let {
            stringBuilder.append(it)
            layout_image_detail?.visibility = View.VISIBLE
        }

        val webView = X5WebView(this)
        webView.setProcessColor(Color.parseColor("#00FFFFFF"))
        webView.setWebViewClient(object : WebViewClient() {

        })

        webView.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html;charset=UTF-8", "UTF-8", null)
        this.detailWebView = webView

        layout_image_detail?.addView(this.detailWebView)
    }


    /**
     * Forwards the cart count to the bottom panel, as both the presenter callback and
     * CartNumberChangeEvent do.
     */
    override fun onCartCountSuccess(count: Int) {
        findViewById<BottomFunctionView>(R.id.bottom_function_panel)?.setCommodityNum(count)
    }

    /**
     * 商品数据变更，刷新详情与底部功能栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeGoodsSkuNoEvent(event: GoodsDataChangeEvent?) {
        // Re-renders the whole page with the event's data. For non-null data the bottom panel is
        // therefore updated twice: here and inside getGoodsInfoSuccess.
        getGoodsInfoSuccess(event?.data)
        findViewById<BottomFunctionView>(R.id.bottom_function_panel)?.update(event?.data)
    }

    /**
     * Events without a value are ignored; otherwise the count goes to onCartCountSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeGoodsCartCountEvent(event: CartNumberChangeEvent?) {
        if (event != null) {
            onCartCountSuccess(event.count)
        }
    }

    /**
     * Makes the video-play stat fire only once per activity instance, no matter how many
     * VideoPlayEvents arrive.
     */
    private var firstPlayVideo = true

    @Subscribe
    @Throws(JSONException::class)
    fun changeGoodsCartCountEvent(event: VideoPlayEvent) {
        if (firstPlayVideo) {
            firstPlayVideo = false
            StatMap.stat(JSONObject().put("skuNo", goodsId).put("skuName", mData?.skuInfo?.skuName ?: "").toString(), spm = StatSpm.goodsVideoPlay)
        }
    }

    /**
     * Records the click on the guide video, using an empty skuName when the detail has none.
     */
    private fun statGoodsDetailVideoClick() {
        StatMap.stat(JSONObject().put("skuNo", goodsId).put("skuName", mData?.skuInfo?.skuName ?: "").toString(), spm = StatSpm.goodsDetailVideoClick)
    }



    /**
     * skuNum is fixed at 1 for every inquiry stat.
     */
    private fun statGoodsInquiry() {
        val trackData = GoodsTrackData()
        trackData.skuNo = goodsId
        trackData.skuName = mData?.skuInfo?.skuName
        trackData.skuNum = 1
        StatMap.stat(GsonUtils.toJson(trackData), spm = StatSpm.goodsInquiry)
    }

    /**
     * Page stay time is reported under the same spm string that statHomeOpen uses.
     */
    override fun statPageStayTime(duration: Long?) {
        StatMap.statPage("10041007", null, duration, 0)
    }
    private fun statHomeOpen() {
        val data = JSONObject().put("skuNo", goodsId)
        StatMap.stat(data.toString(), spm = "10041007")
    }

    /**
     * Returns the same goods_empty container that doLogic configures.
     */
    override fun getEmptyContainer(): LoadContainer {
        return goods_empty
    }

    /**
     * Teardown order: remove the offset listener, clear the scroll content, release the banner
     * players and pages, stop and destroy the web view, drop the EventBus subscription, stop the
     * tag rotation and silence the tip animator before super.
     */
    override fun onDestroy() {
        layout_app_bar?.removeOnOffsetChangedListener(onOffsetChangedListener)
        scroll_goods_detail?.removeAllViews()
        findViewById<VideoBanner>(R.id.banner_video)?.recyclerVideo()
        findViewById<VideoBanner>(R.id.banner_video)?.recycleBanner()


        detailWebView?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            setWebViewClient(null)
            try {
                // Any failure while stopping the cookie sync is swallowed so that destroy() still
                // runs.
                CookieSyncManager.getInstance()?.stopSync()
            } catch (ignored: Throwable) {
            }
            destroy()
        }

        detailWebView = null

        EventBus.getDefault().unregister(this)

        serViceTagV?.stopSwitchServiceTag()
        // Removing the listeners first keeps cancel from advancing the tips and restarting the
        // animation after the page is gone.
        animator.removeAllListeners()
        animator.cancel()
        super.onDestroy()
    }


    private fun getPurchaseGuideList() {
        // Requests the purchase guide for this goods id. Only the first returned entry is shown.
        // An empty or missing list leaves the item's visibility unchanged.
        PurchaseGuideRequest().requestAsync(
            PurchaseGuideRequest.Param(
                1,
                1,
                "",
                1,
                null,
                "",goodsId
            ),
            object : BaseCallback<PurchaseGuideResponse>() {
                override fun onSuccess(t: PurchaseGuideResponse?, userCore: UserCore?) {
                    val purchaseList = t?.data?.purchaseList
                    if (purchaseList != null && purchaseList.size > 0) {
                        purchaseGuideItem?.visibility = View.VISIBLE
                        purchaseGuideItem?.update(purchaseList[0])
                    }
                }
            })
    }


    /**
     * Drives the barrage loop. Each time the animation set ends it moves to the next tip, wrapping
     * to 0 after the last, so with three entries the order is 0, 1, 2, 0. It then updates the text
     * and calls start() again. It holds the activity until its listener is removed.
     */
    class TipsAnimatorListener(
        var index: Int,
        var data: GoodsDetailData,
        var activity: GoodsDetailActivity
    ) : Animator.AnimatorListener {

        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationEnd(p0: Animator?) {
            // A missing list gives a null lastIndex, so the index only increases.
            if (index == data.tipsInfo?.infoList?.lastIndex) {
                index = 0
            } else {
                ++index
            }
            activity.barrageTip.text =
                "${data.tipsInfo!!.infoList[index].times} ${data.tipsInfo!!.infoList[index].companyName} ${data.tipsInfo!!.infoList[index].getTip()}本商品"
            activity.start()

        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
        }

    }


}
