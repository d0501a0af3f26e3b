/*
 * Bottom-sheet dialog fragment that loads the cart's coupons and lets the user claim one from its
 * row. The coupons show in a single list with a claimable section and a claimed section. When the
 * activity is created, the window is sized and pinned to the bottom, initView wires the close
 * button and the list, and getCouponList fetches data that assembleList flattens into
 * cartCouponList for couponListAdapter. The row adapter reads couponStatus on every bind, so
 * collectCoupon changes a status inside cartCouponList and refreshes the adapter instead of
 * rebuilding rows. Dismissing the dialog posts a DismissEvent on the default EventBus.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.view.ImageRectView
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.CartCouponRequest
import com.cynolia.android.net.request.CouponCollectRequest
import com.cynolia.android.net.request.LinkflowDrawCouponRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartCouponResponse
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.net.response.CouponMultiEntity
import com.cynolia.android.net.response.GoodsRange
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.login.LoginActivity

import org.greenrobot.eventbus.EventBus

class CouponCartDialog : AppCompatDialogFragment() {

    /**
     * Flat list of rows in display order: titles, coupons and blank placeholders. assembleList
     * replaces it wholesale, and collectCoupon changes it in place, finding rows by couponId.
     */
    private var cartCouponList: ArrayList<CouponMultiEntity> = arrayListOf()
    /**
     * One adapter serves the whole list and picks a layout per row from the entity's item type.
     * Adding a new row kind needs both a constant in the companion object and an addItemType call
     * here.
     */
    private val couponListAdapter =
        object : BaseMultiItemQuickAdapter<CouponMultiEntity, BaseViewHolder>(null) {
            init {
                // Each view-type constant is tied to exactly one layout; convert's else branch
                // binds the coupon rows.
                addItemType(TYPE_2_TITLE, R.layout.item_coupon_title)
                addItemType(TYPE_3_BLANK, R.layout.item_coupon_empty)
                addItemType(TYPE_1_CONTENT, R.layout.item_cart_coupon)
            }

            // Binds one row by its view type. Every view lookup uses a safe call, so a layout that
            // lacks a view simply skips that part of the binding.
            override fun convert(helper: BaseViewHolder, item: CouponMultiEntity?) {
                when (helper.itemViewType) {
                    TYPE_2_TITLE -> {
                        item?.title?.let {
                            helper.itemView.findViewById<TextView>(R.id.coupon_item_title)
                                ?.text = it
                        }
                    }
                    TYPE_3_BLANK -> {
                        // Blank-row message: empty == 1, which assembleList sets for the claimable
                        // section, gives "暂无可领取的优惠券". Any other value, such as 2 for the claimed
                        // section, gives "暂无已领取的优惠券".
                        helper.itemView.findViewById<TextView>(R.id.coupon_item_content)?.text =
                            "暂无${if (item?.empty == 1) "可" else "已"}领取的优惠券"
                    }
                    else -> {
                        item?.item?.run {
                            // Only statuses 1 and 2 draw the row in the colored style. Every other
                            // status, including null, gets the gray drawables, muted text colors
                            // and the lower amount opacity below.
                            val usable = couponStatus == 1 || couponStatus == 2
                            if (usable) {
                                helper.itemView.findViewById<ConstraintLayout>(R.id.layout_bg)
                                    ?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                                helper.itemView.findViewById<ImageView>(R.id.item_coupon_left)
                                    ?.setBackgroundResource(R.mipmap.coupon_left)
                                helper.itemView.findViewById<View>(R.id.item_coupon_line)
                                    ?.setBackgroundResource(R.color.color_f2e4da)
                            } else {
                                helper.itemView.findViewById<ConstraintLayout>(R.id.layout_bg)
                                    ?.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                                helper.itemView.findViewById<ImageView>(R.id.item_coupon_left)
                                    ?.setBackgroundResource(R.mipmap.coupon_left_gray)
                                helper.itemView.findViewById<View>(R.id.item_coupon_line)
                                    ?.setBackgroundResource(R.color.color_e9e9e9)
                            }

                            // Splits denomination into an integer part and a decimal part so each
                            // can get its own text size. "20.00" loses ".00" and becomes "20" with
                            // no decimals. "12.50" becomes "12" plus ".50". A null or empty
                            // denomination shows "0".
                            var amountString = "0"
                            var decimalsString = ""
                            if (!denomination.isNullOrEmpty()) {
                                amountString = denomination ?: "0"
                                if (amountString.endsWith(".00")) amountString =
                                    amountString.substring(0, amountString.length - 3)
                                if (amountString.contains(".")) {
                                    val split = amountString.split(".")
                                    amountString = split[0]
                                    // A trailing dot still yields two parts, so "12." becomes "12"
                                    // plus a lone ".".
                                    decimalsString = if (split.size > 1) ".${split[1]}" else ""
                                }
                            }
                            // The price is the StringUtil.RMB_NUMBER prefix at the view's own
                            // size, then the integer part at pxt_64 and the decimals at pxt_40.
                            // Because of requireContext(), binding assumes the fragment is still
                            // attached.
                            val couponAmount = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                                .append(
                                    amountString,
                                    AbsoluteSizeSpan(
                                        requireContext().resources.getDimensionPixelSize(
                                            R.dimen.pxt_64
                                        )
                                    ),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append(
                                    decimalsString,
                                    AbsoluteSizeSpan(
                                        requireContext().resources.getDimensionPixelSize(
                                            R.dimen.pxt_40
                                        )
                                    ),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)
                                ?.text = couponAmount
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)
                                ?.setTextColor(
                                    ColorUtils.getColor(
                                        if (usable) R.color.orange_dark
                                        else R.color.color_999
                                    )
                                )
                            // The amount is dimmed to 60% opacity only for statuses other than 1
                            // and 2.
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)?.alpha =
                                if (usable) 1f else 0.6f

                            // useLimit, couponDesc and useDate are shown as given; only the
                            // description's color depends on usable.
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_limit)
                                ?.text = useLimit
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_desc)?.text =
                                couponDesc
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_desc)
                                ?.setTextColor(
                                    ColorUtils.getColor(
                                        if (usable) R.color.color_666
                                        else R.color.color_000
                                    )
                                )
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_date)?.text =
                                useDate
                            // The warning badge joins the time label and the app-only note, with
                            // "·" between them only when both are present. useLabel 2 with useApp
                            // 1 gives "即将过期·仅限APP使用". useLabel 0 with useApp 0 gives an empty
                            // string, which hides the badge.
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_warning)?.run {
                                var content = when (useLabel) {
                                    1 -> "未到使用时间"
                                    2 -> "即将过期"
                                    else -> ""
                                }
                                content += (if (useApp == 1 && content.isNotEmpty()) "·" else "") +
                                        (if (useApp == 1) "仅限APP使用" else "")
                                if (content.isNotEmpty()) {
                                    visibility = View.VISIBLE
                                    text = content
                                    setTextColor(
                                        ColorUtils.getColor(
                                            if (usable) R.color.orange
                                            else R.color.color_999
                                        )
                                    )
                                    setBackgroundResource(
                                        if (usable) R.drawable.coupon_warning
                                        else R.drawable.coupon_warning_gray
                                    )
                                } else visibility = View.GONE
                            }
                            // A stamp image appears for statuses 2, 3 and 4. Status 1 and any
                            // other value hide it, so a claimable coupon shows the claim button
                            // instead.
                            helper.itemView.findViewById<ImageView>(R.id.item_coupon_state)?.run {
                                when (couponStatus) {
                                    2 -> {
                                        setImageResource(R.mipmap.coupon_state_get)
                                        visibility = View.VISIBLE
                                    }
                                    3 -> {
                                        setImageResource(R.mipmap.coupon_state_sale_out)
                                        visibility = View.VISIBLE
                                    }
                                    4 -> {
                                        setImageResource(R.mipmap.coupon_state_outdate)
                                        visibility = View.VISIBLE
                                    }
                                    else -> {
                                        visibility = View.GONE
                                    }
                                }
                            }
                            // Only status 1 shows the claim button; every other status hides it. A
                            // row whose status changes to 2 after claiming therefore loses its
                            // button on the next refresh.
                            helper.itemView.findViewById<TextView>(R.id.item_coupon_btn)?.run {
                                when (couponStatus) {
                                    1 -> {
                                        text = "立即领取"
                                        setTextColor(ColorUtils.getColor(R.color.color_fff))
                                        setBackgroundResource(R.drawable.coupon_btn_get)
                                        visibility = View.VISIBLE

                                        setOnClickListener {
                                            // On tap, a draw request for couponId is sent whatever
                                            // the login state. Its success handler is empty, so
                                            // its result never changes the row.
                                            LinkflowDrawCouponRequest().requestAsync(
                                                LinkflowDrawCouponRequest.Param(
                                                    couponId
                                                ),
                                                object :
                                                    BaseCallback<BaseResponse>() {
                                                    override fun onSuccess(
                                                        t: BaseResponse?,
                                                        userCore: UserCore?
                                                    ) {
                                                    }
                                                }

                                            )

                                            // A non-empty "flutter.token" in SP counts as logged
                                            // in and leads to collectCoupon. Otherwise
                                            // LoginActivity opens with login_page_from set to
                                            // "CartActivity", and the row keeps status 1.
                                            if (!TextUtils.isEmpty(SP.getString("flutter.token", "")))
                                                collectCoupon(couponId)
                                            else startActivity(
                                                Intent(
                                                    this.context,
                                                    LoginActivity::class.java
                                                ).putExtra(
                                                    "login_page_from",
                                                    "CartActivity"
                                                )
                                            )
                                        }
                                    }
                                    else -> {
                                        visibility = View.GONE
                                    }
                                }
                            }
                            // 使用范围
                            if (skuNoList.isNullOrEmpty()) {
                                helper.itemView.findViewById<TextView>(R.id.use_range_title)?.visibility =
                                    View.GONE
                                helper.itemView.findViewById<RecyclerView>(R.id.rec_coupon_range)?.visibility =
                                    View.GONE
                            } else {
                                skuNoList?.let {
                                    helper.itemView.findViewById<TextView>(R.id.use_range_title)?.visibility =
                                        View.VISIBLE
                                    helper.itemView.findViewById<RecyclerView>(R.id.rec_coupon_range)
                                        ?.run {
                                            visibility = View.VISIBLE
                                            adapter = object :
                                                BaseQuickAdapter<GoodsRange, BaseViewHolder>(
                                                    R.layout.item_goods_use_range
                                                ) {
                                                override fun convert(
                                                    helper: BaseViewHolder,
                                                    item: GoodsRange?
                                                ) {
                                                    helper.itemView.findViewById<ImageRectView>(R.id.rect_range)
                                                        ?.run {
                                                            // Entries flagged isMore show the static more icon,
                                                            // centered. All other entries load imageUrl through
                                                            // Glide into the same view.
                                                            if (item?.isMore == true) {
                                                                setImageResource(R.mipmap.iv_more)
                                                                scaleType =
                                                                    ImageView.ScaleType.CENTER_INSIDE
                                                            } else {
                                                                Glide.with(this).load(item?.imageUrl)
                                                                    .into(this)
                                                            }
                                                        }
                                                }
                                            }.apply {
                                                // Caps the thumbnails at six tiles: more than six
                                                // entries show the first five plus a "more" tile. 8
                                                // entries give 5 images and a more tile; exactly 6
                                                // entries show all 6 with no more tile.
                                                if (it.size > 6) {
                                                    replaceData(it.take(5))
                                                    addData(GoodsRange("", "", "", true))
                                                } else {
                                                    replaceData(it.toMutableList())
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * View-type ids registered with addItemType and read back through itemViewType in convert.
     */
    companion object {

        private const val TYPE_1_CONTENT = 1
        private const val TYPE_2_TITLE = 2
        private const val TYPE_3_BLANK = 3

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog window's content view serves only as the parent for resolving layout params.
        // If the dialog or its window is missing, the parent is null and inflation goes on without
        // it. attachToRoot is false, so the fragment attaches the returned view itself.
        val view = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        return inflater.inflate(R.layout.dialog_coupon_cart, view, false)
    }

    override fun getTheme() = R.style.Dialog_Fullscreen_Bottom
    override fun onStart() {
        super.onStart()
        // Set in onStart, so it is in place every time the fragment starts. A dismissal through
        // the dialog posts DismissEvent first and then calls dismiss() so the fragment goes away
        // too.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window sizing is applied here, after the dialog exists: full width, height wrapping the
        // content, pinned to the bottom. A tap outside the dialog cancels it.
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
        // initView relies on requireView(), so it must run after onCreateView has returned the
        // layout.
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.coupon_cart_close)?.setOnClickListener {
            dismiss()
        }

        // Attaches the shared adapter before any data arrives; the list stays empty until
        // assembleList fills it.
        requireView().findViewById<RecyclerView>(R.id.list_cart_usable)?.adapter =
            couponListAdapter

        getCouponList()
    }

    /**
     * 获取购物车优惠券列表
     */
    private fun getCouponList() {
        // Fetches with a null parameter and shows a WaitingDialog through CallBackWithWD. Both
        // success and failure end in assembleList, so the list always gets its two sections.
        CartCouponRequest().requestAsync(
            null,
            object : CallBackWithWD<CartCouponResponse>(
                WaitingDialog(
                    requireActivity()
                )
            ) {
                override fun onSuccess(t: CartCouponResponse?, userCore: UserCore?) {
                    super.onSuccess(t, userCore)
                    // Either coupon list may be null here; assembleList treats null the same as an
                    // empty list.
                    assembleList(t?.data?.canReceiveCoupons, t?.data?.receivedCoupons)
                }

                override fun onException(
                    exception: BaseCallback.Exception,
                    content: Any?
                ) {
                    super.onException(exception, content)
                    // On failure, both sections render as empty placeholders rather than leaving
                    // the list blank.
                    assembleList(null, null)
                }
            })
    }

    /**
     * Rebuilds the rows from scratch: the claimable title, then its coupons or one blank row, then
     * the same for the claimed section. 2 claimable and no claimed coupons give five rows: title,
     * 2 coupons, title, and a blank row with empty=2.
     */
    private fun assembleList(canList: ArrayList<CouponItem>?, hasList: ArrayList<CouponItem>?) {
        cartCouponList = arrayListOf()
        cartCouponList.add(CouponMultiEntity(title = "可领取优惠券"))
        if ((canList?.size ?: 0) > 0) canList?.forEach {
            cartCouponList.add(CouponMultiEntity(item = it))
        }
        else cartCouponList.add(CouponMultiEntity(empty = 1))

        cartCouponList.add(CouponMultiEntity(title = "已领取优惠券"))
        if ((hasList?.size ?: 0) > 0) hasList?.forEach {
            cartCouponList.add(CouponMultiEntity(item = it))
        }
        else cartCouponList.add(CouponMultiEntity(empty = 2))

        // Hands the new list to the adapter. The find calls in collectCoupon search this same
        // list, so its entries stay the ones being displayed.
        couponListAdapter.replaceData(cartCouponList)
    }

    /**
     * Claims one coupon; a null id does nothing. Each server result code maps to a status change,
     * a row removal or a prompt, which the row adapter then renders.
     */
    private fun collectCoupon(qid: Int?) {
        qid?.let {
            CouponCollectRequest().requestAsync(CouponCollectRequest.Param(qid),
                object : BaseCallback<BaseResponse>() {
                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        t: BaseResponse?
                    ) {
                        // upperLimit sets status 2 (stamp coupon_state_get), outDate sets 4
                        // (coupon_state_outdate), and robbedLight sets 3 (coupon_state_sale_out).
                        // Each of them hides the claim button, redraws the list and toasts the
                        // server message.
                        when (t?.code) {
                            "upperLimit" -> {
                                cartCouponList?.find { it.item?.couponId == qid }?.item?.couponStatus =
                                    2
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(t.message)
                            }
                            "outDate" -> {
                                cartCouponList?.find { it.item?.couponId == qid }?.item?.couponStatus =
                                    4
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(t.message)
                            }
                            "robbedLight" -> {
                                cartCouponList?.find { it.item?.couponId == qid }?.item?.couponStatus =
                                    3
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(t.message)
                            }
                            "loseEfficacy" -> {
                                // loseEfficacy removes the row entirely and resets the adapter's
                                // data. If that empties a section, no blank placeholder is added,
                                // since only assembleList creates placeholders.
                                cartCouponList?.remove(cartCouponList?.find { it.item?.couponId == qid })
                                cartCouponList?.let { couponListAdapter.replaceData(it) }
                                ToastUtils.showShort(t.message)
                            }
                            "noAuth" -> {
                                // noAuth shows a confirmation dialog instead of a toast, and
                                // confirming opens the company authentication page through
                                // FlutterToNativeRoute. Without a context, as when detached,
                                // nothing appears.
                                context?.let {
                                    XDialog(it)
                                        .setTitle("您的企业信息尚未认证，认证为经销商会员即可领取并使用优惠券。")
                                        .setTitleBold(false)
                                        .setCancelText("取消")
                                        .setEnterText("立即认证")
                                        .setListener(object : DialogListener {
                                            override fun doEnter(dialog: Dialog?) {
                                                FlutterToNativeRoute.jumpCompanyAuthPage()
                                            }
                                        }).build()
                                }
                            }
                            else -> ToastUtils.showShort(t?.message)
                        }
                    }

                    // Success sets the row to status 2, which hides the claim button and shows the
                    // claimed stamp. The row stays in the claimable section until the list is
                    // fetched again.
                    override fun onSuccess(t: BaseResponse?, userCore: UserCore?) {
                        ToastUtils.showShort("领取成功")
                        cartCouponList?.find { it.item?.couponId == qid }?.item?.couponStatus = 2
                        couponListAdapter.notifyDataSetChanged()
                    }
                })
        }
    }
}
