/*
 * Drives the account center screen: it shows login-dependent header info, order-status badges,
 * invoice and after-sale panels, VIP and company-verification state, a sales contact and a
 * personal banner, and it routes taps to native activities, web views or FlutterBoost pages. Login
 * is judged by whether the stored "flutter.token" string is empty. The same check splits both the
 * pull-to-refresh handler and the CenterPageRefreshEvent handler into a request path and a reset
 * path. Each network request is asynchronous, and most callbacks check the fragment's view before
 * feeding one of the set/update helpers. Red-dot state lives in two flags that postMinePoint folds
 * into a MinePointEvent, and taps that need login store the target action as a LoginManager
 * runnable before opening the login screen.
 */
package com.cynolia.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseApp
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.CenterPageMsgRefreshEvent
import com.cynolia.android.eventbus.CenterPageRefreshEvent
import com.cynolia.android.eventbus.FloatAuthEvent
import com.cynolia.android.eventbus.MinePointEvent
import com.cynolia.android.net.request.AccountBaseInfoRequest
import com.cynolia.android.net.request.CompanyAuthInfoRequest
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.request.OrderInvoiceInfoRequest
import com.cynolia.android.net.request.PersonalBannerRequest
import com.cynolia.android.net.request.SalesInfoRequest
import com.cynolia.android.net.response.AfterSaleData
import com.cynolia.android.net.response.BaseInfoResponse
import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.CouponCountData
import com.cynolia.android.net.response.HomeMiddleBanner
import com.cynolia.android.net.response.InvoiceInfo
import com.cynolia.android.net.response.InvoiceInfoResponse
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.OftenBuyGoodsEntranceData
import com.cynolia.android.net.response.OrderCountData
import com.cynolia.android.net.response.PersonalBannerResponse
import com.cynolia.android.net.response.RegionalData
import com.cynolia.android.net.response.SalesInfo
import com.cynolia.android.net.response.SalesInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.cart.NormalShoppingActivity
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.login.quicklogin.QuickLoginHelper
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.personal.AccountInfoActivity
import com.cynolia.android.ui.servicecenter.ServiceCenterMainActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.BannerGlideImageLoader
import com.cynolia.android.util.NumberUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.AfterSaleViewInCenter
import com.cynolia.android.view.CustomViewCallback
import com.cynolia.android.view.FixedPanelViewInCenter
import com.cynolia.android.view.PointIndicator
import com.cynolia.library.view.BubbleView
import com.youth.banner.Banner

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CenterFragment : BaseFragment(), CustomViewCallback {
    /**
     * Holds the last value passed to settingIconPoint; postMinePoint combines it with
     * hasMessagePoint.
     */
    private var hasSettingPoint = false
    /**
     * Is true only while the last messageIconCount call got a count above zero.
     */
    private var hasMessagePoint = false
    /**
     * Badge anchored to the settings icon, created in initListener; settingIconPoint either gives
     * it a text dot or clears it.
     */
    private var settingBubble: BubbleView? = null
    /**
     * Message-count badge driven by messageIconCount; every use of it goes through a safe call.
     */
    private var msgBubble: BubbleView? = null
    /**
     * These three order badges are reset to zero and refilled on each setOrderCount call.
     */
    private var auditBubble: BubbleView? = null //待审核
    private var payBubble: BubbleView? = null //待付款
    private var receiveBubble: BubbleView? = null //待收货
    /**
     * Last data from requestSalesInfo, kept so goMySalesDetail can pass its map as route
     * arguments; it is stored even when the view is already gone.
     */
    private var salesInfo: SalesInfo? = null
    /**
     * Only the close button in clickEvent clears this, and nothing sets it back, so once closed
     * the float stays hidden for this fragment instance.
     */
    private var isShowFloatAuthGift = true// 关闭浮窗之后不再显示

    /**
     * attachToRoot is false, so the container does not receive the view here; the inflated view is
     * returned.
     */
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_center, container, false)
    }

    override fun initId(view: View?) {
        // Sizes the placeholder line to the status bar height so the content starts below the bar.
        requireView().findViewById<View?>(R.id.center_status_line)?.layoutParams?.height = BarUtils.getStatusBarHeight()
        // Registering here pairs with the unregister in onDestroy; the three @Subscribe handlers
        // below receive events only between these two points.
        EventBus.getDefault().register(this)
    }

    /**
     * Every clickable area is routed to this fragment, and clickEvent switches on the view id; the
     * ?. calls skip any id that findViewById cannot find.
     */
    override fun initListener() {
        requireView().findViewById<TextView>(R.id.icon_setting)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_info)?.setOnClickListener(this)
        requireView().findViewById<TextButton>(R.id.btn_center_login)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_look_account_info)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_all_order)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_wait_audit)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_finish)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_wait_pay)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_wait_receive)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_center_address)?.setOnClickListener(this)
        requireView().findViewById<View?>(R.id.layout_center_normal_shopping)?.setOnClickListener(this)
        requireView().findViewById<View?>(R.id.layout_center_collected_shopping)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_center_download)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_center_about)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_service_announce)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.center_float_auth_close)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_service_hotline)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.service_center_panel)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_feedback)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_ceo)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.authTip)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_after_sale_service)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.openInvoiceClick)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.vipSign1)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.vipSign2)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.vipSign3)?.setOnClickListener(this)
        //会员专属
        requireView().findViewById<LinearLayout>(R.id.myExclusiveSales)?.setOnClickListener(this)

        // The badges need a context; if baseContext is null none are created, and later ?. calls
        // on them do nothing.
        baseContext?.let { ctx ->
            BubbleView(ctx, requireView().findViewById<TextView>(R.id.icon_setting)).also { settingBubble = it }
            auditBubble = BubbleView(ctx, requireView().findViewById<ImageView>(R.id.icon_wait_audit), 1, null)
            payBubble = BubbleView(ctx, requireView().findViewById<ImageView>(R.id.icon_wait_pay), 1, null)
            receiveBubble = BubbleView(ctx, requireView().findViewById<ImageView>(R.id.icon_wait_receive), 1, null)
        }
        settingBubble?.setMargin(10f, 10f)
        msgBubble?.setMargin(3f, 3f)
        // With a token, pull-to-refresh reloads every account section plus the banner; without one
        // it keeps the public sales info and banner, hides the member-only panels and shows the
        // non-VIP sign. finishRefresh is called right away in both branches, so the spinner stops
        // before the async replies arrive; the account and banner success callbacks call it again.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_center)?.setOnRefreshListener {
            // An empty or absent token is the logged-out signal used by every login check in this
            // class that reads it.
            if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                requestAccountBaseInfo()
                requestSalesInfo()
                requestInvoiceInfo()
                requestCompanyAuthInfo()
                requestMessageNoReadCount()
                requestPersonalBanner()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_center)?.finishRefresh()
            } else {
                requestSalesInfo()
                // setVipState(false, 0) hides vipSign1 and vipSign2 and shows vipSign3.
                setVipState(false, 0)
                requireView().findViewById<LinearLayout>(R.id.authTip).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.service_center_panel).visibility = View.GONE
                requireView().findViewById<View>(R.id.layout_center_normal_shopping).visibility = View.GONE
                // Only the account response fills the collect count, so logout clears it here.
                requireView().findViewById<TextView>(R.id.collectCountTv)?.text = ""
                requestPersonalBanner()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_center)?.finishRefresh()
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_center)?.setEnableLoadMoreWhenContentNotFull(true)
    }

    /**
     * First pass once the view is ready. It fills the header from stored prefs, draws the settings
     * dot, resets the order badges, the invoice panel and the after-sale view to their empty
     * state, and requests only the banner. The account requests come from the refresh listener or
     * from CenterPageRefreshEvent.
     */
    override fun doLogic() {
        setLoginState()
        settingIconPoint(BaseApp.getHasNewVersion())
        setOrderCount(null)
        setOpenInvoice(null)
        setAfterSaleNum(null)
        requestPersonalBanner()
    }

    /**
     * Picks between the login button and the info rows from the stored token, then fills phone and
     * company from prefs without a network call.
     */
    private fun setLoginState() {
        if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
            requireView().findViewById<TextButton>(R.id.btn_center_login)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_info)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_look_account_info)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextButton>(R.id.btn_center_login)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_info)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_look_account_info)?.visibility = View.VISIBLE
            val phone = SP.getString("flutter.loginPhone", "")
            requireView().findViewById<TextView>(R.id.tv_center_phone)
                    ?.text = if (StringUtil.isMobile(phone)) StringUtil.phoneHideCenter(phone) else phone
            requireView().findViewById<TextView>(R.id.tv_center_company)?.text = SP.getString("flutter.loginCompany", "")
        }
    }

    /**
     * Full refresh pushed through EventBus on the main thread. It redraws the header first. With a
     * token it requests five sections (the banner is not among them); without one it resets the
     * member panels, badges and counters, with "--" for both coupon count and points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun centerPageRefreshEvent(event: CenterPageRefreshEvent) {
        setLoginState()
        if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
            requestAccountBaseInfo()
            requestSalesInfo();
            requestCompanyAuthInfo()
            requestInvoiceInfo()
            requestMessageNoReadCount()
        } else {
            requestSalesInfo();
            setVipState(false, 0)
            requireView().findViewById<LinearLayout>(R.id.service_center_panel).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_center_normal_shopping).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.authTip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.collectCountTv)?.text = ""
            setOrderCount(null)
            setOpenInvoice(null)
            setAfterSaleNum(null)
            setFixedPanelData(null, "--")
            // A zero count clears the message badge and flag, and it also resets BaseActivity's
            // direct message count.
            messageIconCount(0)
            // Recomputes the settings dot, which reposts MinePointEvent as well.
            settingIconPoint(BaseApp.getHasNewVersion())
        }
    }

    /**
     * Light refresh that touches only the unread-message count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun centerMsgRefreshEvent(event: CenterPageMsgRefreshEvent) {
        if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) requestMessageNoReadCount()
        else messageIconCount(0)
    }

    /**
     * The floating verification prompt shows only for a logged-in user with no bound company who
     * has not closed it. The button listener is replaced on every event, so a tap acts on the
     * hasLogin value of the latest event. requestCompanyAuthInfo in this same class posts this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun centerFloatAuthLayout(event: FloatAuthEvent) {
        requireView().findViewById<LinearLayout>(R.id.center_float_auth_gift)?.visibility = if (event.hasLogin && !event.hasBindCompany && isShowFloatAuthGift) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.center_float_auth_desc)?.text = "认证看价格\n领取优惠大礼包"
        requireView().findViewById<TextButton>(R.id.center_float_auth)?.text = "立即认证"
        requireView().findViewById<TextButton>(R.id.center_float_auth)?.setOnClickListener {
            // isFastDoubleClick drops rapid repeat taps.
            if (!ClickUtil.isFastDoubleClick()) {
                context?.let {
                    // A logged-in user goes straight to company verification; anyone else goes to
                    // login, tagged with this fragment as the source.
                    if (event.hasLogin) {
                        FlutterToNativeRoute.jumpCompanyAuthPage()
                    } else {
                        it.startActivity(Intent(it, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
                    }

                }
            }
        }
    }

    /**
     * One dispatcher for all listeners set in initListener, keyed by view id; ids with no branch
     * are ignored.
     */
    override fun clickEvent(view: View?) {
        when (view?.id) {
            //点击设置
            R.id.icon_setting -> startActivity(Intent(baseContext, SettingActivity::class.java))
            // The info row and the login button both start quick login only when logged out; when
            // logged in, the tap does nothing. The stored runnable reopens HomeActivity with
            // home_current_page 4.
            R.id.layout_info,
            R.id.btn_center_login -> {
                if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    LoginManager.setRunnable {
                        startActivity(Intent(baseContext, HomeActivity::class.java).apply {
                            putExtra("home_current_page", 4)
                        })
                    }
                    // Quick login is started with this fragment's tag after the runnable is stored
                    // with LoginManager.
                    QuickLoginHelper.getLoginToken("CenterFragment")
                }
            }
            // The account info page opens only with a token; otherwise the tap is ignored.
            R.id.layout_look_account_info -> if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) startActivity(Intent(baseContext, AccountInfoActivity::class.java))
            // Each row passes its native order code (-1, 0, 2, 4 or 5); getOrderIndex turns the
            // code into the Flutter tab index when the Flutter page is used.
            R.id.layout_all_order -> gotoOrderActivity(-1)//跳转订单
            R.id.layout_wait_audit -> gotoOrderActivity(0)//跳转订单
            R.id.layout_wait_pay -> gotoOrderActivity(2)//跳转订单
            R.id.layout_wait_receive -> gotoOrderActivity(4)//跳转订单
            R.id.layout_finish -> gotoOrderActivity(5)//跳转订单
            // Uses the base class's hasLogin() rather than the token check. When logged out,
            // opening the address list with enableChosen false is stored as the runnable, and then
            // login is shown.
            R.id.layout_center_address -> {
                if (!hasLogin()) {
                    LoginManager.setRunnable {
                        val options = FlutterBoostRouteOptions.Builder()
                                .pageName("addressListPage")
                                .arguments(hashMapOf<String, Any>("enableChosen" to false))
                                .build()
                        FlutterBoost.instance().open(options)
                    }
                    startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
                } else {
                    val options = FlutterBoostRouteOptions.Builder()
                            .pageName("addressListPage")
                            .arguments(hashMapOf<String, Any>("enableChosen" to false))
                            .build()
                    FlutterBoost.instance().open(options)
                }
            }
            R.id.layout_center_normal_shopping -> startActivity(Intent(baseContext, NormalShoppingActivity::class.java))
            // Same pattern as the address row: open the collects page now, or store the open call
            // and show login.
            R.id.layout_center_collected_shopping -> {
                if (hasLogin()) {
                    val options = FlutterBoostRouteOptions.Builder()
                            .pageName("myCollectsPage")
                            .arguments(hashMapOf<String, Any>())
                            .build()
                    FlutterBoost.instance().open(options)
                } else {
                    LoginManager.setRunnable {
                        val options = FlutterBoostRouteOptions.Builder()
                                .pageName("myCollectsPage")
                                .arguments(hashMapOf<String, Any>())
                                .build()
                        FlutterBoost.instance().open(options)
                    }
                    startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
                }
            }
            // Uses the one-argument SP.getString. When logged out, the download page is stored as
            // the runnable and login is tagged with "MyDownloadActivity" instead of this fragment.
            R.id.layout_center_download -> if (TextUtils.isEmpty(SP.getString("flutter.token"))) {
                LoginManager.setRunnable { startActivity(Intent(context, MyDownloadActivity::class.java)) }
                startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", "MyDownloadActivity"))
            } else {
                startActivity(Intent(context, MyDownloadActivity::class.java))
            }

            // The about page opens in the web view with share type "2"; the service page below
            // passes no share type.
            R.id.layout_center_about -> {
                startActivity(
                        Intent(baseContext, X5WebViewActivity::class.java)
                                .putExtra("web_title_name", "关于我们-星禾健康")
                                .putExtra("web_view_url", VDConfig.ABOUT_US_URL)
                                .putExtra("web_page_share_type", "2")
                )
            }
            R.id.layout_service_announce -> {
                startActivity(Intent(baseContext, X5WebViewActivity::class.java)
                        .putExtra("web_title_name", "服务说明-星禾健康")
                        .putExtra("web_view_url", VDConfig.VD_INTRO_SEV_URL))
            }
            // Hiding the float and clearing the flag together keep later FloatAuthEvents from
            // showing it again.
            R.id.center_float_auth_close -> {
                requireView().findViewById<LinearLayout>(R.id.center_float_auth_gift)?.visibility = View.GONE
                isShowFloatAuthGift = false
            }
            R.id.layout_service_hotline -> startActivity(Intent(baseContext, HotOnlineListActivity::class.java))
            R.id.service_center_panel -> startActivity(Intent(baseContext, ServiceCenterMainActivity::class.java))
            R.id.layout_feedback -> {
                val options = FlutterBoostRouteOptions.Builder()
                        .pageName("feedBackPage")
                        .arguments(hashMapOf<String,Any>())
                        .build()
                FlutterBoost.instance().open(options)
            }
            // When logged in this opens the message types; otherwise that same start is stored as
            // the runnable and login opens.
            R.id.icon_message -> if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                startActivity(Intent(baseContext, MessageTypeActivity::class.java))
            } else {
                LoginManager.setRunnable { startActivity(Intent(baseContext, MessageTypeActivity::class.java)) }
                startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
            }
            R.id.layout_ceo -> {
                startActivity(Intent(baseContext, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "CEO邮箱")
                    putExtra("web_view_url", VDConfig.VD_CEO_EMAIL)
                })
            }
            // All three VIP signs open the same member introduction page.
            R.id.vipSign1, R.id.vipSign2, R.id.vipSign3 -> startActivity(Intent(baseContext, X5WebViewActivity::class.java).apply {
                putExtra("web_title_name", "同舟会员介绍")
                putExtra("web_view_url", VDConfig.TZ_VIP_URL)
            })
            // The verification page opens with no login check. requestCompanyAuthInfo shows
            // authTip, and the logout paths hide it.
            R.id.authTip -> FlutterToNativeRoute.jumpCompanyAuthPage()
            R.id.layout_after_sale_service -> {
                startActivity(Intent(baseContext, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "售后服务")
                    putExtra("web_view_url", VDConfig.AFTER_SALE_SERVICE_URL)
                })
            }
            // Opens the all-orders list with isSelectTicket true; that flag reaches only the
            // Flutter order page, not OrderActivity.
            R.id.openInvoiceClick -> {
                gotoOrderActivity(-1, true)
            }
            // Passes the cached sales info, so the arguments are null until a sales response has
            // arrived.
            R.id.myExclusiveSales -> {
                goMySalesDetail()
            }
        }
    }

    // isShow 是否显示小红点， true为 显示小红点，false为不显示
    private fun settingIconPoint(isShow: Boolean) {
        if (isShow) {
            settingBubble?.setTxtPoint()
        } else {
            settingBubble?.setTxt(null)
        }
        // The flag is stored before postMinePoint reads it, so the event reflects this call.
        hasSettingPoint = isShow
        postMinePoint()

    }

    /**
     * A null count is treated as zero. Example: 5 sets BaseActivity's count and the badge to 5 and
     * the flag to true; null or -1 sets both to 0 and the flag to false.
     */
    private fun messageIconCount(msgCount: Int?) {
        BaseActivity.setDirectMsgCount(msgCount ?: 0)
        if ((msgCount ?: 0) > 0) {
            msgBubble?.setNum(msgCount ?: 0)
            hasMessagePoint = true
        } else {
            msgBubble?.setNum(0)
            hasMessagePoint = false
        }
        postMinePoint()
    }

    /**
     * Tells listeners whether this tab needs a red dot. A new app version forces true; otherwise
     * either flag is enough. Example: no new version, settings dot false, messages 3 gives true.
     */
    private fun postMinePoint() {
        if (BaseApp.getHasNewVersion()) {
            EventBus.getDefault().post(MinePointEvent(true))
        } else {
            EventBus.getDefault().post(MinePointEvent(hasSettingPoint || hasMessagePoint))
        }

    }

    /**
     * Coming back into view re-reads the new-version flag and reposts the dot state; the message
     * count is not requested again here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            settingIconPoint(BaseApp.getHasNewVersion())
        }
    }

    /**
     * The reset comes first, so a null list or one with no matching status leaves all three badges
     * at 0.
     */
    private fun setOrderCount(list: ArrayList<OrderCountData>?) {
        auditBubble?.setNum(0)
        payBubble?.setNum(0)
        receiveBubble?.setNum(0)
        // Only the first entry with status 0 counts; a zero or null count leaves the audit badge
        // at its reset value.
        list?.firstOrNull { it != null && it.orderStatus != null && it.orderStatus == 0 }
                ?.let {
                    if ((it.count ?: 0) > 0) {
                        auditBubble?.setNum(it.count ?: 0)
                    }
                }
        // Whichever of status 2 or 7 appears first sets the pay badge; the other one is not added.
        list?.firstOrNull { it != null && it.orderStatus != null && (it.orderStatus == 2 || it.orderStatus == 7) }
                ?.let {
                    if ((it.count ?: 0) > 0) {
                        payBubble?.setNum(it.count ?: 0)
                    }
                }
        // The receive badge adds the first status-3 count to the first status-4 count, each
        // defaulting to 0. Example: a list with {3, count 2} and {4, count 1} gives 3; a list with
        // neither gives 0.
        val to1: Int = list?.firstOrNull { it != null && it.orderStatus != null && it.orderStatus == 3 }?.run { this.count ?: 0 }
                ?: 0
        val to2: Int = list?.firstOrNull { it != null && it.orderStatus != null && it.orderStatus == 4 }?.run { this.count ?: 0 }
                ?: 0
        val to = to1 + to2
        receiveBubble?.setNum(to)
    }

    /**
     * The panel shows only when a first picture URL is present; applyNum alone does not decide it.
     * A null invoiceInfo hides the panel.
     */
    private fun setOpenInvoice(invoiceInfo: InvoiceInfo?) {
        if (!invoiceInfo?.firstPictureUrl.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.openInvoicePanel)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.openInvoiceOrderNum)?.text = "您的${invoiceInfo?.applyNum}个订单可开票。"
            // Glide is tied to this fragment's lifecycle, so it drops the load when the fragment
            // goes away.
            Glide.with(this)
                    .load(invoiceInfo?.firstPictureUrl)
                    .into(requireView().findViewById<ImageView>(R.id.goodPicIv))
        } else {
            requireView().findViewById<LinearLayout>(R.id.openInvoicePanel)?.visibility = View.GONE
        }
    }

    /**
     * Callers pass null to reset the after-sale view and pass response data to fill it.
     */
    private fun setAfterSaleNum(afterSaleData: AfterSaleData?) {
        requireView().findViewById<AfterSaleViewInCenter>(R.id.afterSaleView)?.update(afterSaleData)
    }

    /**
     * Without a coupon list, the coupon slot shows "--". With a list, it shows the count of the
     * first entry with couponType 1, or 0 if there is no match or the count is null. Example:
     * {type 2, count 4} then {type 1, count 7} gives "7"; an empty list gives "0". point is shown
     * as given.
     */
    private fun setFixedPanelData(list: ArrayList<CouponCountData>?, point: String?) {
        list?.let {
            val couponCount: String = (list.firstOrNull { it != null && it.couponType != null && it.couponType == 1 }?.run { this.count } ?: 0).toString()
            requireView().findViewById<FixedPanelViewInCenter>(R.id.fixedPanel)?.update(FixedPanelViewInCenter.FixData(couponCount, point))
        } ?: run {
            requireView().findViewById<FixedPanelViewInCenter>(R.id.fixedPanel)?.update(FixedPanelViewInCenter.FixData("--", point))
        }
    }

    /**
     * Runs the same routing now or after login. A true sp_logistics_switch opens the Flutter
     * orderListPage with the mapped tab index and isSelectTicket; a false one opens OrderActivity
     * with the raw pos.
     */
    private fun gotoOrderActivity(pos: Int, isSelectTicket: Boolean = false) {
        if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
            // When logged out, the routing goes into LoginManager's runnable, so the switch is
            // read when the runnable runs, not at tap time.
            LoginManager.setRunnable {
                if (SP.getBoolean("sp_logistics_switch", false)){
                    val options = FlutterBoostRouteOptions.Builder()
                            .pageName("orderListPage")
                            .arguments(hashMapOf<String, Any>(
                                    "orderType" to getOrderIndex(pos),
                                    "isSelectTicket" to isSelectTicket
                            ))
                            .build()
                    FlutterBoost.instance().open(options)
                }else startActivity(Intent(baseContext, OrderActivity::class.java).apply {
                    putExtra("order_type", pos)
                })
            }
            startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
        } else {
            if (SP.getBoolean("sp_logistics_switch", false)){
                val options = FlutterBoostRouteOptions.Builder()
                        .pageName("orderListPage")
                        .arguments(hashMapOf<String, Any>(
                                "orderType" to getOrderIndex(pos),
                                "isSelectTicket" to isSelectTicket
                        ))
                        .build()
                FlutterBoost.instance().open(options)
            }else startActivity(Intent(baseContext, OrderActivity::class.java).apply {
                putExtra("order_type", pos)
            })
        }
    }

    /**
     * Maps native order codes to the Flutter tab index: null or -1 gives 0, 0 gives 1, 2 gives 2,
     * 4 gives 3, 5 gives 4 and 6 gives 5. Any other code falls through to 0; for example 3 gives
     * 0.
     */
    private fun getOrderIndex(type: Int?): Int {
        when (type) {
            null,-1 -> return 0
            0 -> return 1
            2 -> return 2
            4 -> return 3
            5 -> return 4
            6 -> return 5
        }
        return 0
    }

    /**
     * Invoice and after-sale data come from the same response object: success fills both, failure
     * resets both. The view check skips UI work if the view is gone when the reply arrives.
     */
    private fun requestInvoiceInfo() {
        OrderInvoiceInfoRequest().requestAsync(Any(), object : BaseCallback<InvoiceInfoResponse>() {
            override fun onSuccess(response: InvoiceInfoResponse?, userCore: UserCore?) {
                if (this@CenterFragment.view == null) return
                setOpenInvoice(response?.data)
                setAfterSaleNum(response?.data?.afterSaleInfo)
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                if (this@CenterFragment.view == null) return
                setAfterSaleNum(null)
                setOpenInvoice(null)
            }
        })
    }

    /**
     * The sales info is stored before the view check so goMySalesDetail can use it even when the
     * reply lands after the view is gone. The label is set only when data is present.
     */
    private fun requestSalesInfo() {
        SalesInfoRequest().requestAsync(Any(), object : BaseCallback<SalesInfoResponse>() {
            override fun onSuccess(response: SalesInfoResponse?, userCore: UserCore?) {
                salesInfo = response?.data
                if (this@CenterFragment.view == null) return
                salesInfo?.let {
                    requireView().findViewById<TextView>(R.id.salesNameLab)?.text = "${it.salesName} ${it.mobile}"
                }
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
            }
        })
    }

    /**
     * Main account load. On success it stops the refresh spinner, switches the header to logged-in
     * and saves the company name and account id. From the same response it then feeds the order
     * badges, collect count, coupons and points, the frequent-buy entry and the service panel.
     */
    private fun requestAccountBaseInfo() {
        AccountBaseInfoRequest().requestAsync(Any(), object : BaseCallback<BaseInfoResponse>() {
            override fun onSuccess(response: BaseInfoResponse?, userCore: UserCore?) {
                if (this@CenterFragment.view == null) return
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_center)?.finishRefresh()
                requireView().findViewById<TextButton>(R.id.btn_center_login)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_info)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_look_account_info)?.visibility = View.VISIBLE
                // setLoginState reads these saved values back when it fills the header from prefs;
                // a missing account id is saved as 0.
                SP.save("flutter.loginCompany", response?.data?.accountJx?.companyName)
                SP.save("account_id", response?.data?.accountJx?.accountId ?: 0)
                // The phone and company labels are overwritten only when those fields are present,
                // so otherwise the values from prefs stay.
                response?.data?.accountJx?.hiddenMobile?.let {
                    requireView().findViewById<TextView>(R.id.tv_center_phone)?.text = it
                }
                response?.data?.accountJx?.companyName?.let {
                    requireView().findViewById<TextView>(R.id.tv_center_company)?.text = it
                }
                setOrderCount(response?.data?.orderCountDataList)
                response?.data?.collectGoodsData?.let {
                    requireView().findViewById<TextView?>(R.id.collectCountTv)?.text = getString(R.string.category_text, it.showCategoryNum)
                }
                setFixedPanelData(response?.data?.couponCountDataList, response?.data?.point)
                response?.data?.oftenBuyGoodsEntranceData?.let {
                    updateNormalData(it)
                }
                updateServiceCenterPanel(response?.data?.regionalData)

            }

            // On a network-level failure the header stays as it is, but the order badges and the
            // coupon/points panel go back to placeholders.
            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                if (this@CenterFragment.view == null) return
                requireView().findViewById<SmartRefreshLayout?>(R.id.smart_center)?.finishRefresh()
                setOrderCount(null)
                setFixedPanelData(null, "--")
            }

            // A "noLogin" code clears the stored token, which flips every token check in this
            // class to logged out; any other code shows the server message as a toast. view?. is
            // used here, so stopping the spinner does not throw when the view is gone.
            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseInfoResponse?) {
                this@CenterFragment.view?.findViewById<SmartRefreshLayout?>(R.id.smart_center)?.finishRefresh()
                if (response?.code == "noLogin") {
                    SP.save("flutter.token", "")
                    if (this@CenterFragment.view != null) setLoginState()
                } else {
                    ToastUtils.showShort(response?.message)
                }
            }

        })
    }

    /**
     * Null data or a null isShow hides the panel.
     */
    private fun updateServiceCenterPanel(regionalData: RegionalData?) {
        val isShow = regionalData?.isShow ?: false
        requireView().findViewById<LinearLayout?>(R.id.service_center_panel)?.visibility = if (!isShow) View.GONE else View.VISIBLE
    }

    /**
     * An isShow of 1 shows the entry; any other value, null included, hides it. The count label is
     * filled only when showCategoryNum parses above zero: "3" fills it, "0" empties it.
     */
    private fun updateNormalData(oftenBuyGoodsDto: OftenBuyGoodsEntranceData) {
        val view = requireView().findViewById<View?>(R.id.layout_center_normal_shopping)
        view?.apply {
            val number = oftenBuyGoodsDto.showCategoryNum
            when (oftenBuyGoodsDto.isShow) {
                1 -> {
                    visibility = View.VISIBLE
                    if (NumberUtil.parseBigDecimal(number).compareTo(BigDecimal.ZERO) > 0) {
                        requireView().findViewById<TextView?>(R.id.commodity_count)?.text = getString(R.string.category_text, oftenBuyGoodsDto.showCategoryNum)
                    } else {
                        requireView().findViewById<TextView?>(R.id.commodity_count)?.text = ""
                    }
                }
                else -> {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Level 1 VIP shows vipSign1 and level 2 VIP shows vipSign2. A VIP of any other level shows no
     * sign, and a non-VIP shows only vipSign3.
     */
    fun setVipState(isVip: Boolean, vipLevel: Int?) {
        requireView().findViewById<LinearLayout>(R.id.vipSign1).visibility = if (isVip && vipLevel == 1) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.vipSign2).visibility = if (isVip && vipLevel == 2) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.vipSign3).visibility = if (isVip) View.GONE else View.VISIBLE
    }

    /**
     * Sets the VIP signs and the verification badge from the company auth response, then styles
     * the badge and toggles authTip by the text just chosen. The FloatAuthEvent is posted after
     * the data block whether or not data was present, with the login and business flags taken from
     * userCore.
     */
    private fun requestCompanyAuthInfo() {
        CompanyAuthInfoRequest().requestAsync(Any(), object : BaseCallback<CompanyAuthInfoResponse>() {
            override fun onSuccess(response: CompanyAuthInfoResponse?, userCore: UserCore?) {
                response?.data?.let {
                    if (this@CenterFragment.view == null) return@let
                    // 更新同舟会员信息
                    setVipState(it.tzCustomer == 1, it.tzCustomerLevel)

                    // Badge text rules: no business, or a platform other than 1, gives "未认证".
                    // Platform 1 with customerNature "466" gives a fixed member label. Otherwise
                    // traderStatus 2 gives "已认证" and any other status gives "认证中".
                    requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.text = if (it.existBusiness == true) {
                        when (it.belongPlatform) {
                            1 -> {
                                if (it.customerNature == "466") {
                                    "非经销商会员"
                                } else {
                                    when (it.traderStatus) {
                                        2 -> {
                                            // isAdded guards the resources access, which needs the
                                            // fragment to be attached; without it the icon prefix
                                            // is left off.
                                            if (isAdded) resources.getString(R.string.icon_verify2) + " 已认证"
                                            else "已认证"
                                        }
                                        else -> "认证中"
                                    }
                                }
                            }
                            else -> "未认证"
                        }
                    } else {
                        "未认证"
                    }

                    // Styling follows the text just set rather than the data, so any label
                    // containing 已认证 gets the blue style and all others get the grey one.
                    if (requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.text.toString().contains("已认证")) {
                        requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.setBackgroundResource(R.drawable.bg_ffffff_solid_6_radius_with_shadow)
                        requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.setTextColor(ColorUtils.getColor(R.color.color_0099ff))
                    } else {
                        requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.setBackgroundResource(R.drawable.bg_ffffff_solid_6_radius_with_shadow2)
                        requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.setTextColor(ColorUtils.getColor(R.color.color_999))
                    }

                    // authTip appears only for the 未认证 label. The badge stays visible whenever its
                    // text is non-empty.
                    requireView().findViewById<LinearLayout>(R.id.authTip).visibility = if (requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.text?.contains("未认证") == true) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.visibility = if ((requireView().findViewById<TextView>(R.id.btn_account_vip_state)?.text?.length ?: 0) > 0) View.VISIBLE else View.GONE
                }
                // 通知 是否显示 悬浮框认证
                EventBus.getDefault().post(FloatAuthEvent(userCore?.loginStatus == true, userCore?.existBusiness == true))
            }
        })
    }

    /**
     * A success that carries data recomputes the settings dot and sets the unread count; a
     * response without data changes nothing. A failure resets the count to 0.
     */
    private fun requestMessageNoReadCount() {
        MessageNoReadCountRequest().requestAsync(Any(), object : BaseCallback<MsgNoReadCountResponse>() {
            override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {
                response?.let { data ->
                    data.data?.let {
                        settingIconPoint(BaseApp.getHasNewVersion())
                        messageIconCount(it.noReadCount)
                    }

                }

            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                settingIconPoint(BaseApp.getHasNewVersion())
                messageIconCount(0)
            }
        })
    }

    /**
     * An empty or null list hides the banner card and returns before finishRefresh; otherwise the
     * banner is built and the spinner is stopped. Both error callbacks only hide the card.
     */
    private fun requestPersonalBanner() {
        PersonalBannerRequest().requestAsync(Any(), object : BaseCallback<PersonalBannerResponse>() {
            override fun onSuccess(response: PersonalBannerResponse?, userCore: UserCore?) {
                if (this@CenterFragment.view == null) return
                if (CollectionUtils.isEmpty(response?.data)) {
                    displayPersonalBanner()
                    return
                }
                response?.data?.let { settingPersonalBanner(it) }
                requireView().findViewById<SmartRefreshLayout?>(R.id.smart_center)?.finishRefresh()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: PersonalBannerResponse?) {
                displayPersonalBanner()
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                displayPersonalBanner()
            }
        })
    }

    /**
     * view?. makes this a no-op when the view is gone; the error callbacks call it without a view
     * check.
     */
    private fun displayPersonalBanner() {
        view?.findViewById<CardView>(R.id.layout_personal_banner)?.visibility = View.GONE
    }

    /**
     * The URL list is built in banner order so a click position indexes both lists alike; null
     * URLs are kept as entries.
     */
    private fun settingPersonalBanner(bannerList: ArrayList<HomeMiddleBanner>) {
        val list = ArrayList<String?>().apply {
            bannerList.forEach {
                add(it?.imgUrl)
            }
        }
        // requestPersonalBanner passes only non-empty lists, and this check still hides the card
        // if the input is empty.
        if (list.size == 0) {
            displayPersonalBanner()
            return
        }
        requireView().findViewById<CardView>(R.id.layout_personal_banner)?.visibility = View.VISIBLE
        requireView().findViewById<Banner>(R.id.banner_personal)?.apply {
            setImages(list)
            setImageLoader(BannerGlideImageLoader())
            setBannerStyle(0)
            // pos indexes the list given to setImages, which was built in bannerList order, so
            // bannerList[pos] is the clicked item.
            setOnBannerListener { pos ->
                bannerList[pos]?.let {
                    statPersonalBanner(pos, it.showType, it.advertiseId)
                    VDJumpUtil.jump(context, it.showType, it.url, "CenterFragment")
                }
            }

            // The indicator is bound to this banner before start() is called.
            requireView().findViewById<PointIndicator>(R.id.indicator_personal_banner)?.bindBanner(this)
            start()
        }
    }

    /**
     * Sends one stat event under the user-center banner spm, with type and advertiseId as JSON;
     * pos is accepted but not written. A null type or advertiseId drops that key, because
     * JSONObject.put removes a mapping when given null.
     */
    private fun statPersonalBanner(pos: Int = -1, type: Int? = -1, advertiseId: Int? = -1) {
        val json = JSONObject().apply {
            put("type", type)
            put("advertiseId", advertiseId)
        }.toString()
        StatMap.stat(json, spm = StatSpm.userCenterBanner)
    }

    /**
     * Unregisters from EventBus, matching the register in initId.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Opens the sales page with the map from the cached salesInfo, which requestSalesInfo fills.
     */
    private fun goMySalesDetail(){
        val options = FlutterBoostRouteOptions.Builder()
                .pageName("mySalesPage")
                .arguments(salesInfo?.getMap())
                .build()
        FlutterBoost.instance().open(options)
    }

    /**
     * Callback from CustomViewCallback; the value is only printed. It opens the same mySalesPage
     * as goMySalesDetail but with empty arguments: right away when logged in, or via
     * LoginManager's runnable followed by login.
     */
    override fun onButtonClicked(value: Any?) {
        print(value)
        if (hasLogin()) {
            val options = FlutterBoostRouteOptions.Builder()
                    .pageName("mySalesPage")
                    .arguments(hashMapOf<String,Any>())
                    .build()
            FlutterBoost.instance().open(options)
        }
        else {
            LoginManager.setRunnable {
                val options = FlutterBoostRouteOptions.Builder()
                        .pageName("mySalesPage")
                        .arguments(hashMapOf<String, Any>())
                        .build()
                FlutterBoost.instance().open(options)
            }
            startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "CenterFragment"))
        }
    }
}
