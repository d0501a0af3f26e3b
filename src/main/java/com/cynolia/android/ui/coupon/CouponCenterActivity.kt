/*
 * Shows a scrollable list of coupons the user can collect, lets them collect one or go to where it
 * can be used, and recolours the title bar as the page scrolls. doLogic fires the LoadContainer,
 * whose listener from initListener runs getCouponCenterList; that fills couponCenterList and
 * couponRuleDesc and hands the list to the anonymous BaseQuickAdapter, whose convert styles each
 * row by couponStatus. A tap on a claimable row stores its position in currentCollectPosition and
 * calls requestCollectCoupon, whose success path calls updateCouponCollectState to mark that row
 * collected. Server error codes instead rewrite the matching item's status or remove it, and
 * scroll events drive setTitleBarStyle.
 */
package com.cynolia.android.ui.coupon

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.ViewDialog
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CouponRefreshEvent
import com.cynolia.android.net.request.CouponCenterRequest
import com.cynolia.android.net.request.CouponCollectRequest
import com.cynolia.android.net.request.LinkflowDrawCouponRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CouponCenterResponse
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.personal.CompanyAuthActivity
import com.cynolia.android.ui.search.SearchResultActivity
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer

import org.greenrobot.eventbus.EventBus

/**
 * 优惠券中心
 */
class CouponCenterActivity : BaseActivity() {

    /**
     * Scroll offsets in pixels of scrollY. The gap between them stops the bar from flipping back
     * and forth: the bar turns white only above 60 and turns back only below 50, so any offset
     * from 50 to 60 leaves it as it is.
     */
    companion object {
        const val TRANS_START_PORT = 50
        const val TRANS_END_PORT = 60
    }

    /**
     * True while the title bar shows its transparent style. setTitleBarStyle checks it so that
     * each switch animates once and not again on every scroll event.
     */
    private var isTransBar = true
    /**
     * Rows shown by the adapter. Adapter positions are used as indexes into this list. A
     * successful load may set it to null.
     */
    var couponCenterList: ArrayList<CouponItem>? = arrayListOf()
    /**
     * Rule text shown by the title_right dialog. It stays empty until a load returns data.
     */
    private var couponRuleDesc = ""
    /**
     * Adapter position of the row whose collect request is in flight, or -1 for none. Only
     * updateCouponCollectState resets it.
     */
    private var currentCollectPosition = -1

    /**
     * Binds item_coupon rows. Status 1 or 2 gets the usable colours and anything else the grey
     * ones. Status 1 shows a collect button, 2 a use button, and 3 a sold-out stamp. A row with
     * status 4 or null shows neither a button nor a stamp.
     */
    private var couponListAdapter: BaseQuickAdapter<CouponItem?, BaseViewHolder> =
        object :
            BaseQuickAdapter<CouponItem?, BaseViewHolder>(R.layout.item_coupon) {
            override fun convert(helper: BaseViewHolder, item: CouponItem?) {
                val context = helper.itemView
                // A null item leaves the recycled row with whatever the previous binding set.
                if (item == null) return
                // Both claimable (1) and already collected (2) coupons count as usable for
                // styling.
                val bgLoose =
                    item?.couponStatus != null && (item.couponStatus == 1 || item.couponStatus == 2)
                if (bgLoose) {
                    context?.findViewById<ConstraintLayout>(R.id.layout_bg)
                        ?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                    context?.findViewById<ImageView>(R.id.item_coupon_left)
                        ?.setBackgroundResource(R.mipmap.coupon_left)
                    context?.findViewById<View>(R.id.item_coupon_line)
                        ?.setBackgroundResource(R.color.color_f2e4da)
                } else {
                    context?.findViewById<ConstraintLayout>(R.id.layout_bg)
                        ?.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                    context?.findViewById<ImageView>(R.id.item_coupon_left)
                        ?.setBackgroundResource(R.mipmap.coupon_left_gray)
                    context?.findViewById<View>(R.id.item_coupon_line)
                        ?.setBackgroundResource(R.color.color_e9e9e9)
                }

                // Splits denomination into an integer part shown large and a fractional part shown
                // small. For example "20.00" becomes "20" with no fraction, and "12.50" becomes
                // "12" and ".50". A null or empty value shows "0".
                var money = "0"
                var moneyExt = ""
                if (!item?.denomination.isNullOrEmpty()) {
                    money = item?.denomination ?: "0"
                    // The ".00" suffix is dropped first so that whole amounts show no fraction at
                    // all.
                    if (money.endsWith(".00")) {
                        money = money.substring(0, money.length - 3)
                    }
                    // After the split, any text after the first dot becomes the small part. A
                    // second dot, as in "1.2.3", gives ".2", and the rest is dropped.
                    if (money.contains(".")) {
                        val moneyList = money.split(".")
                        money = moneyList[0]
                        if (moneyList.size > 1) {
                            moneyExt = ".${moneyList[1]}"
                        }
                    }
                }
                // StringUtil.RMB_NUMBER keeps the view's own text size. The integer and fraction
                // parts get pixel sizes from the pxt_64 and pxt_40 dimens.
                val moneySpan = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                    .append(
                        money,
                        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.pxt_64)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(
                        moneyExt,
                        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.pxt_40)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                context?.findViewById<TextView>(R.id.item_coupon_amount)?.text = moneySpan
                context?.findViewById<TextView>(R.id.item_coupon_amount)
                    ?.setTextColor(ColorUtils.getColor(if (bgLoose) R.color.orange_dark else R.color.color_999))
                // Unusable rows show the amount faded as well as grey.
                context?.findViewById<TextView>(R.id.item_coupon_amount)
                    ?.alpha = if (bgLoose) 1f else 0.6f

                context?.findViewById<TextView>(R.id.item_coupon_limit)?.text = item?.useLimit

                context?.findViewById<TextView>(R.id.item_coupon_desc)?.text = item?.couponDesc
                context?.findViewById<TextView>(R.id.item_coupon_desc)
                    ?.setTextColor(ColorUtils.getColor(if (bgLoose) R.color.color_666 else R.color.color_000))

                context?.findViewById<TextView>(R.id.item_coupon_date)?.text = item?.useDate

                // The label appears only when useApp is exactly 1. Otherwise the view is hidden,
                // so a recycled row does not keep a label it no longer needs.
                context?.findViewById<TextView>(R.id.item_coupon_warning)?.run {
                    val warningMsg = if (item?.useApp != null && item.useApp == 1) "仅限APP使用" else ""
                    if (warningMsg.isNotEmpty()) {
                        this.visibility = View.VISIBLE
                        this.text = warningMsg
                        this.setTextColor(ColorUtils.getColor(if (bgLoose) R.color.orange else R.color.color_999))
                        this.setBackgroundResource(if (bgLoose) R.drawable.coupon_warning else R.drawable.coupon_warning_gray)
                    } else {
                        this.visibility = View.GONE
                    }
                }

                // The stamp shows only for collected (2) or sold-out (3) coupons and is hidden for
                // every other status.
                context?.findViewById<ImageView>(R.id.item_coupon_state)?.run {
                    when (item?.couponStatus) {
                        2 -> {
                            this.setImageResource(R.mipmap.coupon_state_get)
                            this.visibility = View.VISIBLE
                        }
                        3 -> {
                            this.setImageResource(R.mipmap.coupon_state_sale_out)
                            this.visibility = View.VISIBLE
                        }
                        else -> this.visibility = View.GONE
                    }
                }

                // Each status branch sets its own click listener. The else branch only hides the
                // view and leaves any old listener in place.
                context?.findViewById<TextView>(R.id.item_coupon_btn)?.run {
                    when (item?.couponStatus) {
                        1 -> {
                            this.text = "立即领取"
                            this.setTextColor(ColorUtils.getColor(R.color.color_fff))
                            this.setBackgroundResource(R.drawable.coupon_btn_get)
                            this.visibility = View.VISIBLE
                            this.setOnClickListener {
                                // A draw request for this couponId is sent on every tap, before
                                // the login check and whether or not the user is logged in. Its
                                // success callback does nothing.
                                LinkflowDrawCouponRequest().requestAsync(LinkflowDrawCouponRequest.Param(item.couponId),
                                    object : BaseCallback<BaseResponse>() {
                                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {

                                        }
                                    })
                                // 主动领取优惠券
                                if (!hasLogin()) {
                                    // A guest goes to LoginActivity tagged with this screen as the
                                    // source, and nothing is collected on this tap.
                                    startActivity(
                                        Intent(
                                            this@CouponCenterActivity,
                                            LoginActivity::class.java
                                        ).putExtra(
                                            "login_page_from",
                                            "CouponCenterActivity"
                                        )
                                    )
                                } else {
                                    // Recorded before the request so that updateCouponCollectState
                                    // can later update just this row.
                                    currentCollectPosition = helper.adapterPosition
                                    requestCollectCoupon(item.couponId, item.limitType)
                                }
                            }
                        }
                        2 -> {
                            this.text = "去使用"
                            this.setTextColor(ColorUtils.getColor(R.color.orange_dark))
                            this.setBackgroundResource(R.drawable.coupon_btn_use)
                            this.visibility = View.VISIBLE
                            // The use button also needs a login. A guest goes to LoginActivity in
                            // the same way as with the collect button.
                            this.setOnClickListener {
                                if (!hasLogin()) {
                                    startActivity(
                                        Intent(
                                            this@CouponCenterActivity,
                                            LoginActivity::class.java
                                        ).putExtra(
                                            "login_page_from",
                                            "CouponCenterActivity"
                                        )
                                    )
                                } else {
                                    // Where the user is sent depends on limitType, as handled in
                                    // gotoUseCoupon.
                                    gotoUseCoupon(item.couponId, item.limitType)
                                }
                            }
                        }
                        else -> this.visibility = View.GONE
                    }
                }
            }
        }

    override fun loadView() {
        setContentView(R.layout.activity_coupon_center)
    }

    /**
     * Pads the title bar by the status bar height so its content sits below the status bar.
     */
    override fun initId() {
        findViewById<FrameLayout>(R.id.layout_coupon_title_bar)
            ?.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // Light mode is turned off to match the bar's starting transparent style. setTitleBarStyle
        // switches it on and off as the bar changes.
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.title_left)?.setOnClickListener(this)
        findViewById<TextView>(R.id.title_right)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_my_coupon)?.setOnClickListener(this)

        // Only the vertical offset matters here.
        findViewById<NestedScrollView>(R.id.layout_coupon_bg)?.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            setTitleBarStyle(scrollY)
        }

        // load() on this container reaches the network only through this listener, so it has to be
        // set before doLogic calls load().
        findViewById<LoadContainer>(R.id.loader_coupon_center)?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                getCouponCenterList()
            }
        })
    }

    /**
     * Animates the title bar between two styles over 300 ms: a transparent background with white
     * text, and a white background with black text. The background and the title_left, title_name
     * and title_right texts all animate together.
     */
    private fun setTitleBarStyle(translation: Int) {
        // First scroll past TRANS_END_PORT while transparent. For example scrollY 61 starts the
        // fade to white, and later events such as 70 do nothing because isTransBar is already
        // false.
        if (translation > TRANS_END_PORT && isTransBar) {
            isTransBar = false
            val whiteColor = ColorUtils.getColor(R.color.color_fff)
            val blackColor = ColorUtils.getColor(R.color.color_000)
            val transparentColor = ColorUtils.getColor(R.color.trans_all)

            val animatorSet = AnimatorSet()
            animatorSet.duration = 300

            val headerBg = ObjectAnimator.ofInt(
                findViewById<FrameLayout>(R.id.layout_coupon_title_bar),
                "backgroundColor",
                transparentColor,
                whiteColor
            )
            val titleLeft = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_left),
                "textColor",
                whiteColor,
                blackColor
            )
            val titleName = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_name),
                "textColor",
                whiteColor,
                blackColor
            )
            val titleRight = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_right),
                "textColor",
                whiteColor,
                blackColor
            )
            // ofInt on its own would blend each colour as a plain integer. ArgbEvaluator blends
            // each channel, which gives a smooth colour fade.
            headerBg.setEvaluator(ArgbEvaluator())
            titleLeft.setEvaluator(ArgbEvaluator())
            titleName.setEvaluator(ArgbEvaluator())
            titleRight.setEvaluator(ArgbEvaluator())
            animatorSet.playTogether(headerBg, titleLeft, titleName, titleRight)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Light status bar mode is switched on only after the fade ends, once the bar
                // behind it is white.
                override fun onAnimationEnd(animation: Animator?) {
                    BarUtils.setStatusBarLightMode(this@CouponCenterActivity, true)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            animatorSet.start()
        } else if (translation < TRANS_START_PORT && !isTransBar) {
            isTransBar = true
            val whiteColor = ColorUtils.getColor(R.color.color_fff)
            val blackColor = ColorUtils.getColor(R.color.color_000)
            val transparentColor = ColorUtils.getColor(R.color.trans_all)

            val animatorSet = AnimatorSet()
            animatorSet.duration = 300

            val headerBg = ObjectAnimator.ofInt(
                findViewById<FrameLayout>(R.id.layout_coupon_title_bar),
                "backgroundColor",
                whiteColor,
                transparentColor
            )
            val titleLeft = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_left),
                "textColor",
                blackColor,
                whiteColor
            )
            val titleName = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_name),
                "textColor",
                blackColor,
                whiteColor
            )
            val titleRight = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.title_right),
                "textColor",
                blackColor,
                whiteColor
            )
            headerBg.setEvaluator(ArgbEvaluator())
            titleLeft.setEvaluator(ArgbEvaluator())
            titleName.setEvaluator(ArgbEvaluator())
            titleRight.setEvaluator(ArgbEvaluator())
            animatorSet.playTogether(headerBg, titleLeft, titleName, titleRight)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Light mode goes back off once the bar is transparent again.
                    BarUtils.setStatusBarLightMode(this@CouponCenterActivity, false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Attaches the empty view and the adapter to the RecyclerView, then starts the first load
     * through the LoadContainer.
     */
    override fun doLogic() {
        findViewById<RecyclerView>(R.id.rec_coupon_center)?.let {
            // Shown by the adapter whenever its data is empty. Its button opens HomeActivity on
            // page 0.
            LayoutInflater.from(this).inflate(R.layout.error_page, null)?.apply {
                this.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1)

                this.findViewById<ImageView>(R.id.error_img)
                    ?.setImageResource(R.mipmap.coupon_empty)

                this.findViewById<TextView>(R.id.error_desc)?.text = "暂无可领取的优惠券"

                this.findViewById<TextView>(R.id.error_refresh)?.text = "去首页逛逛"

                this.findViewById<TextView>(R.id.error_refresh)?.visibility = View.VISIBLE

                this.findViewById<TextView>(R.id.error_refresh)?.setOnClickListener {
                    startActivity(Intent(this@CouponCenterActivity, HomeActivity::class.java).putExtra("home_current_page", 0))
                }
            }.also { errorView ->
                couponListAdapter.setEmptyView(errorView)
            }

            // Binding comes after setEmptyView, so the empty view is already in place when the
            // first replaceData runs.
            couponListAdapter.bindToRecyclerView(it)
        }
        // showLoading shows the loading state, and load() leads to getCouponCenterList through the
        // listener from initListener.
        findViewById<LoadContainer>(R.id.loader_coupon_center)?.run {
            this.showLoading()
            this.load()
        }
    }

    /**
     * Back closes the screen. The my-coupons area opens MineCouponActivity, or asks for a login
     * first. The right title button shows the rules dialog.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.title_left -> {
                finish()
            }
            R.id.layout_my_coupon -> {
                if (hasLogin()) {
                    startActivity(Intent(this, MineCouponActivity::class.java))
                } else {
                    // The runnable is handed to LoginManager and LoginActivity is started. The
                    // intent is for MineCouponActivity to open once the login is done.
                    LoginManager.setRunnable {
                        startActivity(Intent(this, MineCouponActivity::class.java))
                    }
                    startActivity(
                        Intent(this, LoginActivity::class.java).putExtra(
                            "login_page_from",
                            "CouponCenterActivity"
                        )
                    )
                }
            }
            R.id.title_right -> {
                // The dialog text comes from couponRuleDesc as it was at the last successful load.
                // Tapping the button hides the dialog.
                ViewDialog(this).run {
                    val couponView =
                        LayoutInflater.from(this@CouponCenterActivity).inflate(R.layout.dialog_coupon_desc, null)
                    val couponRule = couponView.findViewById<TextView>(R.id.tv_coupon_rule_desc)
                    val couponKnow = couponView.findViewById<TextView>(R.id.tv_coupon_role_know)
                    couponRule.text = couponRuleDesc
                    couponKnow.setOnClickListener {
                        hideDialog()
                    }
                    this.setDiyView(couponView).build()
                }
            }
        }
    }

    /**
     * A red background is used when the list has coupons. A grey one is used when it is empty or
     * null.
     */
    fun setCouponCenterBg() {
        findViewById<NestedScrollView>(R.id.layout_coupon_bg)?.run {
            this.setBackgroundColor(
                ColorUtils.getColor(
                    if ((couponCenterList?.size ?: 0) > 0) R.color.color_f05448 else R.color.c_edf0f2
                )
            )
        }
    }

    /**
     * Updates the rows after a collect succeeds. It resets currentCollectPosition to -1 in both
     * cases.
     */
    fun updateCouponCollectState() {
        if (currentCollectPosition >= 0) {
            // The adapter position is used directly as a list index, which relies on the adapter
            // having no header rows. It sets the item to collected (2) so the row now shows the
            // use button and the collected stamp.
            couponCenterList?.get(currentCollectPosition)?.couponStatus = 2
            couponListAdapter.notifyItemChanged(currentCollectPosition)
        } else {
            // With no recorded position, every row is rebound.
            couponListAdapter.notifyDataSetChanged()
        }
        currentCollectPosition = -1
    }

    /**
     * Loads the coupon list and rule text. CallBackWithLC is given the LoadContainer; onLoadEnd
     * then recolours the background whether the load succeeded or failed.
     */
    private fun getCouponCenterList() {
        CouponCenterRequest().requestAsync(
            null,
            object : CallBackWithLC<CouponCenterResponse>(findViewById<LoadContainer>(R.id.loader_coupon_center)) {
                override fun onSuccess(response: CouponCenterResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // Nothing changes when response or data is null, so the previous list stays
                    // and is shown again.
                    response?.data?.let { data ->
                        couponCenterList?.clear()
                        couponRuleDesc = data.couponRule ?: ""
                        // The field is pointed at the server's list. A null couponList makes
                        // couponCenterList null, and later code handles that through its null-safe
                        // calls.
                        couponCenterList = data.couponList
                    }
                    // For a null or empty list, an empty replaceData shows the empty view set in
                    // doLogic.
                    if (couponCenterList.isNullOrEmpty()) {
                        couponListAdapter.replaceData(arrayListOf())
                    } else {
                        couponCenterList?.let { couponListAdapter.replaceData(it) }
                    }
                }

                // A failed request clears the rows shown on screen but leaves couponCenterList and
                // couponRuleDesc as they were.
                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                    couponListAdapter.replaceData(arrayListOf())
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    setCouponCenterBg()
                }
            })
    }

    /**
     * 领取优惠券
     */
    fun requestCollectCoupon(qid: Int?, type: Int?) {
        // A null id does nothing: no loading state and no request. Otherwise the loading state is
        // shown until onLoadEnd hides it.
        if (qid != null) {
            showLoading()
            CouponCollectRequest().requestAsync(CouponCollectRequest.Param(qid),
                object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                        // Posts CouponRefreshEvent on the default EventBus so that any subscribers
                        // can reload their coupon data.
                        EventBus.getDefault().post(CouponRefreshEvent())
                        // The success dialog's enter button calls gotoUseCoupon with the same id
                        // and type.
                        XDialog(this@CouponCenterActivity)
                            .setTitle("领取成功！")
                            .setMessage("感谢您的参与，" + XDialog.TIMER_FLAG + "秒后自动关闭。")
                            .setTimer(
                                5200,
                                1000,
                                XDialog.TIMER_TYPE_MESSAGE,
                                ColorUtils.getColor(R.color.orange_dark)
                            )
                            .setCancelText("关闭")
                            .setEnterText("去使用")
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    gotoUseCoupon(qid, type)
                                }
                            })
                            .build()
                        // Runs right after the dialog is built, so the row changes to collected
                        // while the dialog is still showing.
                        updateCouponCollectState()
                    }

                    // Hides the loading state. It is assumed to run after both success and
                    // failure.
                    override fun onLoadEnd(isSuccess: Boolean?) {
                        hideLoading()
                    }

                    // Each server code maps to a change in the list. Every branch except noAuth
                    // shows the server's message as a toast.
                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        when (response?.code) {
                            "loseEfficacy" -> {
                                // Removes the first item with a matching id; a null find result
                                // removes nothing. The background is then recoloured because the
                                // list may now be empty.
                                val position =
                                    couponCenterList?.find { it?.couponId == qid }
                                couponCenterList?.remove(position)
                                couponCenterList?.let { couponListAdapter.replaceData(it) }
                                setCouponCenterBg()
                                ToastUtils.showShort(response.message)
                            }
                            "upperLimit" -> {
                                // The user cannot collect more of this coupon, so the item is set
                                // to status 2 and shown as collected with a use button.
                                couponCenterList?.find { it?.couponId == qid }?.couponStatus = 2
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(response.message)
                            }
                            "robbedLight" -> {
                                // Status 3 gives the sold-out stamp and no button.
                                couponCenterList?.find { it?.couponId == qid }?.couponStatus = 3
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(response.message)
                            }
                            "outDate" -> {
                                // Status 4 has no branch in convert, so the row turns grey with no
                                // stamp and no button.
                                couponCenterList?.find { it?.couponId == qid }?.couponStatus = 4
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(response.message)
                            }
                            "noAuth" -> {
                                // No toast here. The dialog offers to open CompanyAuthActivity.
                                XDialog(this@CouponCenterActivity)
                                    .setTitle("您的企业信息尚未认证，认证为经销商会员即可领取并使用优惠券。")
                                    .setTitleBold(false)
                                    .setCancelText("取消")
                                    .setEnterText("立即认证")
                                    .setListener(object : DialogListener {
                                        override fun doEnter(dialog: Dialog?) {
                                            startActivity(
                                                Intent(
                                                    this@CouponCenterActivity,
                                                    CompanyAuthActivity::class.java
                                                )
                                            )
                                        }
                                    }).build()
                            }
                            else -> ToastUtils.showShort(response?.message)
                        }
                    }
                })
        }
    }

    /**
     * Opens the page where a coupon of the given type can be used. Type 1 opens HomeActivity on
     * page 0. Types 2, 3 and 4 all open SearchResultActivity with search_type 3 and the coupon id.
     * A null or any other type does nothing.
     */
    fun gotoUseCoupon(qid: Int?, type: Int?) {
        when (type) {
            1 -> {
                startActivity(
                    Intent(
                        this@CouponCenterActivity,
                        HomeActivity::class.java
                    ).putExtra("home_current_page", 0)
                )
            }
            2 -> {
                Intent(
                    this@CouponCenterActivity,
                    SearchResultActivity::class.java
                ).run {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                    startActivity(this)
                }
            }
            3 -> {
                Intent(
                    this@CouponCenterActivity,
                    SearchResultActivity::class.java
                ).run {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                    startActivity(this)
                }
            }
            4 -> {
                Intent(
                    this@CouponCenterActivity,
                    SearchResultActivity::class.java
                ).run {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                    startActivity(this)
                }
            }
        }
    }
}
