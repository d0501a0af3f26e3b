/*
 * Shows a bottom sheet of coupons in two sections, claimable and already claimed, and lets the
 * user claim one from its row. getInstance stores both lists as arguments, and initView reads them
 * back. assembleList then flattens them into one list of title, placeholder and coupon entries,
 * which the multi-type adapter renders. A claim tap goes to collectCoupon, whose server reply
 * changes the matching entry's couponStatus (or removes the entry) in goodsCouponList and
 * refreshes the adapter. Closing the sheet posts a DismissEvent on the default EventBus.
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
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.CouponCollectRequest
import com.cynolia.android.net.request.LinkflowDrawCouponRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.net.response.CouponMultiEntity
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.login.LoginActivity
import org.greenrobot.eventbus.EventBus

/**
 * These keys hold the same text as the literals that getInstance writes and initView reads, so
 * either form reaches the same argument.
 */
const val HAS_LIST = "has_list"
const val CAN_LIST = "can_list"

class CouponGoodsDialog : AppCompatDialogFragment() {

    private var canList: ArrayList<CouponItem>? = null
    private var hasList: ArrayList<CouponItem>? = null
    /**
     * Flattened rows handed to the adapter. collectCoupon searches this list by couponId to update
     * or remove an entry after a claim.
     */
    private var goodsCouponList: ArrayList<CouponMultiEntity>? = null

    companion object {
        /**
         * The lists go into the argument bundle, so the fragment can read them back if it is
         * recreated, and initView must use the same keys. A null list is stored as null and later
         * shows as an empty section.
         */
        fun getInstance(canList: ArrayList<CouponItem>?, hasList: ArrayList<CouponItem>?): CouponGoodsDialog {
            val dialog = CouponGoodsDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("can_list", canList)
            bundle.putParcelableArrayList("has_list", hasList)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The content view only supplies layout params to the inflated root. With attachToRoot
        // false, the dialog adds the view itself.
        return inflater.inflate(R.layout.dialog_coupon_goods, dialog?.window?.findViewById(android.R.id.content), false)
    }

    override fun onStart() {
        super.onStart()
        // The listener is set in onStart, once the dialog exists. A dismissal by the close button
        // or an outside touch first posts a DismissEvent, which a registered CouponSubmitDialog
        // answers by closing itself, and then dismisses this fragment.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window sizing needs the dialog's window, so it runs here: full width, content height,
        // bottom edge.
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        initView()
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.coupon_goods_close)?.setOnClickListener {
            dismiss()
        }
        // The adapter is attached before it has any rows; assembleList fills it at the end of this
        // method.
        requireView().findViewById<RecyclerView>(R.id.list_goods_usable)?.adapter = couponListAdapter
        arguments?.let {
            canList = it.getParcelableArrayList("can_list")
            hasList = it.getParcelableArrayList("has_list")
        }
        assembleList(canList, hasList)
    }

    /**
     * Builds the flat list in a fixed order: claimable title, then claimable coupons or one
     * placeholder, then claimed title, then claimed coupons or one placeholder. For example, a
     * canList of 2 and a null hasList give 5 rows: title, coupon, coupon, title, placeholder. The
     * two placeholders are built with a third argument of 1 and 2 respectively.
     */
    private fun assembleList(canList: ArrayList<CouponItem>?, hasList: ArrayList<CouponItem>?){
        goodsCouponList = arrayListOf()
        val canSize = canList?.size ?: 0
        val hasSize = hasList?.size ?: 0
        //可领取优惠券标题
        goodsCouponList?.add(CouponMultiEntity(null, "可领取优惠券"))
        if (canSize > 0){
            canList?.forEach {
                goodsCouponList?.add(CouponMultiEntity(it, null))
            }
        }else{
            goodsCouponList?.add(CouponMultiEntity(null, null, 1))
        }
        //已领取优惠券标题
        goodsCouponList?.add(CouponMultiEntity(null, "已领取优惠券"))
        if (hasSize > 0){
            hasList?.forEach {
                goodsCouponList?.add(CouponMultiEntity(it, null))
            }
        }else{
            goodsCouponList?.add(CouponMultiEntity(null, null, 2))
        }
        // collectCoupon later finds entries in goodsCouponList, so this list must stay the one the
        // adapter was filled from.
        couponListAdapter.replaceData(goodsCouponList!!)
    }

    /**
     * Three row types are registered: 2 for section titles, 3 for empty placeholders and 1 for
     * coupons. convert switches on the holder's view type, and any type other than 2 or 3 is drawn
     * as a coupon. The adapter is created with the fragment, so it exists before initView attaches
     * it.
     */
    private val couponListAdapter = object : BaseMultiItemQuickAdapter<CouponMultiEntity, BaseViewHolder>(null) {

        init {
            //标题
            addItemType(2, R.layout.item_coupon_title)
            //无优惠券（暂无可领取的优惠券；暂无已领取的优惠券）
            addItemType(3, R.layout.item_coupon_empty)
            //基础优惠券
            addItemType(1, R.layout.item_coupon)
        }

        override fun convert(helper: BaseViewHolder, couponItem: CouponMultiEntity?) {
            when (helper.itemViewType) {
                2 -> {
                    couponItem?.let {
                        it.title?.let { title ->
                            helper.itemView.findViewById<TextView>(R.id.coupon_item_title)?.text = title
                        }
                    }
                }
                // The claimable-section message appears only when the entry's empty value is 1.
                // Any other value, or a null entry, gives the claimed-section message.
                3 -> {
                    helper.itemView.findViewById<TextView>(R.id.coupon_item_content)?.text = if (couponItem != null && couponItem.empty == 1) {
                        "暂无可领取的优惠券"
                    } else {
                        "暂无已领取的优惠券"
                    }
                }
                else -> {
                    couponItem?.item?.let { item ->
                        val couponStatus = item.couponStatus
                        // Statuses 1 and 2 get the usable styling: border, left image, divider
                        // colour, amount colour and full opacity. Every other status, such as 3 or
                        // 4, is drawn greyed.
                        val couponUsable = couponStatus == 1 || couponStatus == 2
                        //边框
                        if (couponUsable) {
                            helper.itemView.findViewById<ConstraintLayout>(R.id.layout_bg)?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                            helper.itemView.findViewById<ImageView>(R.id.item_coupon_left)?.setBackgroundResource(R.mipmap.coupon_left)
                            helper.itemView.findViewById<View>(R.id.item_coupon_line)?.setBackgroundResource(R.color.color_f2e4da)
                        } else {
                            helper.itemView.findViewById<ConstraintLayout>(R.id.layout_bg)?.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                            helper.itemView.findViewById<ImageView>(R.id.item_coupon_left)?.setBackgroundResource(R.mipmap.coupon_left_gray)
                            helper.itemView.findViewById<View>(R.id.item_coupon_line)?.setBackgroundResource(R.color.color_e9e9e9)
                        }
                        //优惠额度：整数部分与小数部分分开显示
                        val discountFee: String
                        // Splits the denomination into a whole part and a decimal part so they can
                        // use two text sizes. "12.00" loses its ".00" and shows "12" with no
                        // decimal part. "12.50" splits into "12" and ".50". A null or empty value
                        // shows "0".
                        var price = "0"
                        var decimal = ""
                        val money = item.denomination
                        if (money != null && money.isNotEmpty()) {
                            discountFee = item.denomination ?: "0"
                            price = discountFee.run { if (this.endsWith(".00")) this.substring(0, this.length - 3) else this }
                            if (price.contains(".")) {
                                val parts = price.split(".")
                                price = parts[0]
                                decimal = if (parts.size > 1) ".${parts[1]}" else ""
                            }
                        }
                        // The amount is the StringUtil.RMB_NUMBER prefix at the view's own size,
                        // then the whole part at pxt_64 and the decimal part at pxt_40.
                        val spannableString = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                            .append(price, AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_64)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(decimal, AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_40)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)?.text = spannableString
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)?.setTextColor(ColorUtils.getColor(if (couponUsable) R.color.orange_dark else R.color.color_999))
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_amount)?.alpha = if (couponUsable) 1f else 0.6f
                        //使用条件
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_limit)?.text = item.useLimit
                        //优惠标题
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_desc)?.text = item.couponDesc
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_desc)?.setTextColor(ColorUtils.getColor(if (couponUsable) R.color.color_666 else R.color.color_000))
                        //使用日期
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_date)?.text = item.useDate
                        //预警提示
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_warning)?.also { tv ->
                            val notice: String = StringBuilder().apply {
                                // The notice joins the time label (set for useLabel 1 or 2, empty
                                // otherwise) with the app-only text when useApp is 1. A middle dot
                                // goes between them only when both are present, so useLabel 2 with
                                // useApp 1 gives label, dot, app-only text. An empty result hides
                                // the warning view.
                                when (item.useLabel) {
                                    1 -> "未到使用时间"
                                    2 -> "即将过期"
                                    else -> ""
                                }.also { append(it) }
                                if (item.useApp == 1 && isNotEmpty()) append("·")
                                if (item.useApp == 1) append("仅限APP使用")
                            }.toString()
                            if (notice.isNotEmpty()) {
                                tv.visibility = View.VISIBLE
                                tv.text = notice
                                tv.setTextColor(ColorUtils.getColor(if (couponUsable) R.color.orange else R.color.color_999))
                                tv.setBackgroundResource(if (couponUsable) R.drawable.coupon_warning else R.drawable.coupon_warning_gray)
                            } else {
                                tv.visibility = View.GONE
                            }
                        }
                        //优惠券状态
                        helper.itemView.findViewById<ImageView>(R.id.item_coupon_state)?.also { iv ->
                            when (couponStatus) {
                                // Only statuses 2, 3 and 4 show a badge; status 1 and any other
                                // value hide it.
                                2 -> {
                                    iv.setImageResource(R.mipmap.coupon_state_get)
                                    iv.visibility = View.VISIBLE
                                }
                                3 -> {
                                    iv.setImageResource(R.mipmap.coupon_state_sale_out)
                                    iv.visibility = View.VISIBLE
                                }
                                4 -> {
                                    iv.setImageResource(R.mipmap.coupon_state_outdate)
                                    iv.visibility = View.VISIBLE
                                }
                                else -> {
                                    iv.visibility = View.GONE
                                }
                            }
                        }
                        //领取按钮
                        helper.itemView.findViewById<TextView>(R.id.item_coupon_btn)?.also { tv ->
                            when (couponStatus) {
                                // Only status 1 shows the claim button. Once a claim changes the
                                // status, the next bind hides the button.
                                1 -> {
                                    tv.text = "立即领取"
                                    tv.setTextColor(ColorUtils.getColor(R.color.color_fff))
                                    tv.setBackgroundResource(R.drawable.coupon_btn_get)
                                    tv.visibility = View.VISIBLE
                                    tv.setOnClickListener {
                                        // On each tap, LinkflowDrawCouponRequest is sent first,
                                        // before the login check, and its success handler does
                                        // nothing. The claim itself goes through collectCoupon
                                        // only when a non-empty "flutter.token" is stored.
                                        // Otherwise the login screen opens with an extra naming
                                        // the goods detail page as its origin.
                                        LinkflowDrawCouponRequest().requestAsync(
                                            LinkflowDrawCouponRequest.Param(item.couponId),
                                            object : BaseCallback<BaseResponse>(){
                                                override fun onSuccess(resp: BaseResponse?, userCore: UserCore?) {}
                                            }
                                        )
                                        //已登录则直接领取，否则跳转登录页
                                        if (!TextUtils.isEmpty(
                                                SP.getString(
                                                    "flutter.token",
                                                    ""
                                                )
                                            )
                                        ) {
                                            collectCoupon(item.couponId)
                                        } else {
                                            startActivity(
                                                Intent(
                                                    tv.context,
                                                    LoginActivity::class.java
                                                ).putExtra(
                                                    "login_page_from",
                                                    "GoodsDetailActivity"
                                                )
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    tv.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the id is null. On success, the first entry with this couponId gets status
     * 2, so its next bind shows the claimed badge and hides the button. Business errors map server
     * codes to states: upperLimit to 2, outDate to 4 and robbedLight to 3. loseEfficacy removes
     * the entry, noAuth builds an authentication prompt, and any other code shows the server
     * message.
     */
    private fun collectCoupon(qid: Int?){
        qid?.also { id ->
            CouponCollectRequest().requestAsync(CouponCollectRequest.Param(id), object : BaseCallback<BaseResponse>() {
                override fun onSuccess(resp: BaseResponse?, userCore: UserCore?) {
                    ToastUtils.showShort("领取成功")
                    //领取成功后修改优惠券状态
                    val item = goodsCouponList?.find { it.item?.couponId == id }?.item
                    item?.couponStatus = 2
                    couponListAdapter.notifyDataSetChanged()
                }
                override fun onBusinessException(exception: BaseCallback.Exception, resp: BaseResponse?) {
                    when (resp?.code) {
                        //超出限领
                        "upperLimit" -> {
                            val item = goodsCouponList?.find { it.item?.couponId == id }?.item
                            item?.couponStatus = 2
                            couponListAdapter.notifyDataSetChanged()
                            ToastUtils.showShort(resp?.message)
                        }
                        //已过期
                        "outDate" -> {
                            val item = goodsCouponList?.find { it.item?.couponId == id }?.item
                            item?.couponStatus = 4
                            couponListAdapter.notifyDataSetChanged()
                            ToastUtils.showShort(resp?.message)
                        }
                        //被抢光了
                        "robbedLight" -> {
                            val item = goodsCouponList?.find { it.item?.couponId == id }?.item
                            item?.couponStatus = 3
                            couponListAdapter.notifyDataSetChanged()
                            ToastUtils.showShort(resp?.message)
                        }
                        //失效
                        "loseEfficacy" -> {
                            // Removing the entry from goodsCouponList does not change the adapter
                            // by itself, so the list is passed to replaceData again.
                            val multiEntity = goodsCouponList?.find { it.item?.couponId == id }
                            multiEntity?.let { goodsCouponList?.remove(it) }
                            goodsCouponList?.let {
                                couponListAdapter.replaceData(it)
                            }
                            ToastUtils.showShort(resp?.message)
                        }
                        //无权限
                        "noAuth" -> {
                            //展示未认证的弹窗
                            context?.let {
                                // The prompt's enter action opens the company authentication page
                                // through FlutterToNativeRoute.
                                XDialog(it)
                                    .setTitle("您的企业信息尚未认证，认证为经销商会员即可领取并使用优惠券。")
                                    .setTitleBold(false)
                                    .setCancelText("取消")
                                    .setEnterText("立即认证")
                                    .setListener(object : DialogListener{
                                        override fun doEnter(dialog: Dialog?) {
                                            FlutterToNativeRoute.jumpCompanyAuthPage()
                                        }
                                    })
                                    .build()
                            }
                        }
                        //其他错误
                        else -> {
                            ToastUtils.showShort(resp?.message)
                        }
                    }
                }
            })
        }
    }

}
