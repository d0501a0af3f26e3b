/*
 * Shows one tab of the user's coupons, filtered by a coupon type that is passed at construction
 * and kept in the fragment arguments. doLogic shows the loader and calls load(), whose listener
 * runs getCouponList. A successful response replaces the list in the adapter and posts rule and
 * count events on EventBus. The adapter draws each coupon in a usable or greyed style and sends
 * its use button to gotoUseCoupon. The fragment registers on EventBus in initId and unregisters in
 * onDestroy, and a CouponRefreshEvent in between reloads the list.
 */
package com.cynolia.android.ui.coupon

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.solledex.util.ClickUtil
import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.CouponAuthEvent
import com.cynolia.android.eventbus.CouponNumEvent
import com.cynolia.android.eventbus.CouponRefreshEvent
import com.cynolia.android.eventbus.CouponRuleEvent
import com.cynolia.android.net.request.MineCouponRequest
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.net.response.MineCouponResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.search.SearchResultActivity
import com.cynolia.android.view.LoadContainer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CouponFragment(couponType: Int = 0) : BaseFragment() {
    // Kept in the arguments, which a restore hands back to the page that the system re-creates.
    private val couponType: Int get() = requireArguments().getInt("couponType")
    /**
     * Inside an init block the name refers to the constructor parameter, not to the property
     * getter. Because that parameter has a default, the class also gets a no-argument constructor,
     * which writes 0 here.
     */
    init { arguments = Bundle().apply { putInt("couponType", couponType) } }
    /**
     * On success this is reassigned to the response's own list rather than filled. onLoadEnd reads
     * it to decide whether to show the coupon-center link.
     */
    private var mineCouponList = arrayListOf<CouponItem>()
    /**
     * Rows use item_coupon; convert draws nothing for a null item. Every branch sets its views'
     * state explicitly because holders are recycled between coupons.
     */
    private val mineCouponAdapter = object : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon) {
        override fun convert(helper: BaseViewHolder, couponItem: CouponItem?) {
            val itemView = helper.itemView
            if (couponItem != null) {
                // The style depends only on this page's type (1), not on each coupon's own status.
                val usable = couponType == 1
                if (usable) {
                    itemView.findViewById<ConstraintLayout>(R.id.layout_bg)?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                    itemView.findViewById<ImageView>(R.id.item_coupon_left)?.setBackgroundResource(R.mipmap.coupon_left)
                    itemView.findViewById<View>(R.id.item_coupon_line)?.setBackgroundResource(R.color.color_f2e4da)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.layout_bg)?.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                    itemView.findViewById<ImageView>(R.id.item_coupon_left)?.setBackgroundResource(R.mipmap.coupon_left_gray)
                    itemView.findViewById<View>(R.id.item_coupon_line)?.setBackgroundResource(R.color.color_e9e9e9)
                }

                // Splits the amount into a large integer part and a smaller decimal part. For
                // example, "12.00" becomes "12" with no decimals, "12.50" becomes "12" and ".50",
                // and a null or empty value becomes "0".
                val denomination = if (couponItem.denomination.isNullOrEmpty()) "0" else couponItem.denomination!!
                var denominationInt = denomination
                var denominationDecimal = ""
                // Only an exact ".00" ending is cut, so whole amounts show no decimal point while
                // ".50" keeps both digits.
                if (denomination.endsWith(".00")) {
                    denominationInt = denomination.substring(0, denomination.length - 3)
                }
                if (denominationInt.contains(".")) {
                    val s = denominationInt.split(".")
                    denominationInt = s[0]
                    if (s.size > 1) {
                        denominationDecimal = "." + s[1]
                    }
                }
                // The currency prefix keeps the default text size. The integer part is sized
                // pxt_64 and the decimals pxt_40. Each span covers only the text appended with it,
                // and SPAN_EXCLUSIVE_EXCLUSIVE stops it from spreading to text inserted at its
                // edges.
                val spanString = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                    .append(
                        denominationInt,
                        AbsoluteSizeSpan(itemView.resources.getDimensionPixelSize(R.dimen.pxt_64)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(
                        denominationDecimal,
                        AbsoluteSizeSpan(itemView.resources.getDimensionPixelSize(R.dimen.pxt_40)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                itemView.findViewById<TextView>(R.id.item_coupon_amount)?.apply {
                    text = spanString
                    setTextColor(ColorUtils.getColor(if (usable) R.color.orange_dark else R.color.color_999))
                    // Non-usable amounts are also faded to 60% opacity on top of the grey color.
                    alpha = if (usable) 1F else 0.6F
                }
                itemView.findViewById<TextView>(R.id.item_coupon_limit)?.text = couponItem.useLimit
                itemView.findViewById<TextView>(R.id.item_coupon_desc)?.apply {
                    text = couponItem.couponDesc
                    setTextColor(ColorUtils.getColor(if (usable) R.color.color_666 else R.color.color_000))
                }
                itemView.findViewById<TextView>(R.id.item_coupon_date)?.text = couponItem.useDate

                itemView.findViewById<TextView>(R.id.item_coupon_warning)?.let {
                    // useLabel values other than 1 and 2 give no label.
                    val warningLabel = when (couponItem.useLabel) {
                        1 -> "未到使用时间"
                        2 -> "即将过期"
                        else -> ""
                    }
                    // For couponStatus 3 the useLabel text is dropped, and only the app-only note
                    // can appear.
                    val warningApp = if (couponItem.couponStatus == 3) {
                        if (couponItem.useApp == 1) {
                            "仅限APP使用"
                        } else {
                            ""
                        }
                    } else {
                        // A label and the app-only note are joined with "·" only when both exist.
                        // For example, useLabel 2 with useApp 1 gives "即将过期·仅限APP使用", while
                        // useLabel 0 with useApp 1 gives just the note.
                        warningLabel + (if (couponItem.useApp == 1 && warningLabel.isNotEmpty()) "·" else "") + if (couponItem.useApp == 1) {
                            "仅限APP使用"
                        } else {
                            ""
                        }
                    }
                    // With nothing to say, the tag is set to GONE so it takes no space in the row.
                    if (warningApp.isNotEmpty()) {
                        it.visibility = View.VISIBLE
                        it.text = warningApp
                        it.setTextColor(ColorUtils.getColor(if (usable) R.color.orange else R.color.color_999))
                        it.setBackgroundResource(if (usable) R.drawable.coupon_warning else R.drawable.coupon_warning_gray)
                    } else {
                        it.visibility = View.GONE
                    }
                }

                itemView.findViewById<ImageView>(R.id.item_coupon_state)?.let {
                    // Statuses 2 and 3 show a stamp image; any other status hides it.
                    when (couponItem.couponStatus) {
                        2 -> {
                            it.setImageResource(R.mipmap.coupon_state_used)
                            it.visibility = View.VISIBLE
                        }
                        3 -> {
                            it.setImageResource(R.mipmap.coupon_state_outdate)
                            it.visibility = View.VISIBLE
                        }
                        else -> {
                            it.visibility = View.GONE
                        }
                    }
                }

                itemView.findViewById<TextView>(R.id.item_coupon_btn)?.let {
                    // Only status 1 gets the button. Its click passes this coupon's id and
                    // limitType to gotoUseCoupon.
                    if (couponItem.couponStatus == 1) {
                        it.text = "去使用"
                        it.setTextColor(ColorUtils.getColor(R.color.orange_dark))
                        it.setBackgroundResource(R.drawable.coupon_btn_use)
                        it.visibility = View.VISIBLE
                        it.setOnClickListener {
                            gotoUseCoupon(couponItem.couponId, couponItem.limitType)
                        }
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The view is inflated without attaching; the container attaches it.
     */
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coupon_mine, container, false)

    override fun initId(view: View?) {
        super.initId(view)
        // Registration lasts until onDestroy, so initId can run again on the same instance when
        // its view is re-created. EventBus throws if an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initListener() {
        // The fragment itself is the listener, and clickEvent below matches this id.
        requireView().findViewById<LinearLayout>(R.id.layout_coupon_center)?.setOnClickListener(this)

        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rec_mine_coupon)?.adapter =
            mineCouponAdapter
        // The adapter needs the RecyclerView as the empty view's parent. The following lines adapt
        // the shared error_page layout for an empty coupon list.
        mineCouponAdapter.setEmptyView(
            R.layout.error_page,
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rec_mine_coupon)
        )
        mineCouponAdapter.emptyView?.findViewById<ImageView>(R.id.error_img)?.setImageResource(R.mipmap.coupon_empty)
        // Fragment.resources throws when the fragment is not attached, so the spacer height is
        // only set while it is added.
        if (isAdded) {
            mineCouponAdapter.emptyView?.findViewById<View>(R.id.error_height_adjust)?.apply {
                // Zero width with px_300 height, used as vertical spacing in the empty page.
                layoutParams = LinearLayout.LayoutParams(0, this@CouponFragment.resources.getDimensionPixelSize(R.dimen.px_300))
            }
        }
        // Types 1, 2 and 3 each get their own empty message; any other type gets the generic one.
        mineCouponAdapter.emptyView?.findViewById<TextView>(R.id.error_desc)?.text = when (couponType) {
            1 -> "暂无可用的优惠券"
            2 -> "近期没有使用过优惠券"
            3 -> "近期没有过期的优惠券"
            else -> "暂无优惠券"
        }
        // The error page's refresh button is reused as a link to the coupon center.
        mineCouponAdapter.emptyView?.findViewById<TextView>(R.id.error_refresh)?.apply {
            visibility = View.VISIBLE
            text = "去领券中心逛逛"
            setTextColor(ColorUtils.getColor(R.color.color_fff))
            setBackgroundResource(R.drawable.shape_r6)
            backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.blue_light))
            setOnClickListener {
                // The start is skipped when ClickUtil reports a fast repeat tap.
                if (!ClickUtil.isFastDoubleClick()) {
                    startActivity(Intent(baseContext, CouponCenterActivity::class.java))
                }
            }
        }

        // Every reload goes through this listener, whether it comes from doLogic or from
        // refreshCouponList.
        requireView().findViewById<LoadContainer>(R.id.loader_mine_coupon)?.setOnLoadListener {
            getCouponList()
        }
    }

    override fun doLogic() {
        //获取券列表
        requireView().findViewById<LoadContainer>(R.id.loader_mine_coupon)?.apply {
            showLoading()
            load()
        }
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.layout_coupon_center -> {
                startActivity(Intent(baseContext, CouponCenterActivity::class.java))
            }
        }
    }

    /**
     * Type 1 opens HomeActivity on page 0. Types 2, 3 and 4 all open SearchResultActivity with
     * search_type 3 and the coupon id. A null or other type does nothing.
     */
    fun gotoUseCoupon(qid: Int?, type: Int?) {
        when (type) {
            1 -> {
                startActivity(Intent(baseContext, HomeActivity::class.java).apply {
                    putExtra("home_current_page", 0)
                })
            }

            2 -> {
                startActivity(Intent(baseContext, SearchResultActivity::class.java).apply {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                })
            }

            3 -> {
                startActivity(Intent(baseContext, SearchResultActivity::class.java).apply {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                })
            }

            4 -> {
                startActivity(Intent(baseContext, SearchResultActivity::class.java).apply {
                    putExtra("search_type", 3)
                    putExtra("search_coupon_id", qid)
                })
            }
        }
    }

    private fun getCouponList() {
        // The request is filtered by this page's type, and the callback is handed the loader
        // container.
        MineCouponRequest().requestAsync(
            MineCouponRequest.Param(couponType),
            object : CallBackWithLC<MineCouponResponse>(requireView().findViewById(R.id.loader_mine_coupon)) {

                override fun onSuccess(data: MineCouponResponse?, userCore: UserCore?) {
                    super.onSuccess(data, userCore)
                    // Clearing first means that a response without couponList leaves the list
                    // empty, so the adapter then shows the empty page instead of stale rows.
                    mineCouponList.clear()
                    // Both events are posted even when the response carries no data, in which case
                    // they carry null.
                    EventBus.getDefault().post(CouponRuleEvent(data?.data?.couponRule))
                    EventBus.getDefault().post(CouponNumEvent(data?.data?.couponNum))
                    data?.data?.couponList?.let{
                        mineCouponList = it
                    }

                    // Both branches replace the data, so the rows of an earlier load never remain.
                    if (mineCouponList.isNotEmpty()) {
                        mineCouponAdapter.replaceData(mineCouponList)
                    } else {
                        mineCouponAdapter.replaceData(mutableListOf())
                    }
                }

                override fun onBusinessException(exception: BaseCallback.Exception, data: MineCouponResponse?) {
                    super.onBusinessException(exception, data)
                    // Only the "noAuth" code posts CouponAuthEvent(false); other codes get only
                    // the base handling.
                    when (data?.code) {
                        "noAuth" -> {
                            EventBus.getDefault().post(CouponAuthEvent(false))
                        }
                    }
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    // view is read nullably because the callback can end after the view is gone.
                    // After a failed load the list keeps its previous contents, so the link
                    // reflects the last successful result.
                    view?.findViewById<LinearLayout>(R.id.layout_coupon_center)?.visibility =
                        if (mineCouponList.size > 0) View.VISIBLE else View.GONE

                }
            })
    }

    /**
     * The handler uses the default thread mode, so it runs on the thread that posted the event. It
     * uses view? because the event can arrive while the fragment has no view.
     */
    @Subscribe
    fun refreshCouponList(event: CouponRefreshEvent) {
        view?.findViewById<LoadContainer>(R.id.loader_mine_coupon)?.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initId, and ends the event delivery that
        // refreshCouponList relies on.
        EventBus.getDefault().unregister(this)
    }
}
