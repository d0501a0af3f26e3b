/*
 * Shows a list of coupons that cannot be used, each drawn as a card by an anonymous
 * BaseQuickAdapter. The coupons come in through the constructor. doLogic hands them to the
 * adapter, and initListener attaches that adapter to the rec_disable RecyclerView and gives it an
 * empty-state page. For each coupon, convert splits the amount into a large integer part and a
 * smaller decimal part, builds a warning line from unAvailableCode and useApp, and picks which
 * explanation and goods-range views to show. Tapping the goods range opens a ViewDialog that lists
 * goods through GoodsRangeAdapter, and GoodsRangeLayoutListener caps that list's height after its
 * first layout.
 */
package com.cynolia.android.ui.coupon

import android.graphics.Color
import android.os.Bundle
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
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

/**
 * 不可用的优惠券
 */
class DisableCouponFragment(
    private val couponUsableList: ArrayList<CouponItem>? = null
) : BaseFragment() {

    /**
     * Created once per fragment and reused across its view. Because convert works on recycled item
     * views, it sets the visibility and text of each view it touches again on every bind.
     */
    private val usableListAdapter =
        object : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon_disable) {
            override fun convert(helper: BaseViewHolder, item: CouponItem?) {
                val itemView = helper.itemView
                // Proceeds only for a non-null item. The let returns itemView, which is non-null,
                // so the test comes down to the item check alone, and a null item leaves the
                // recycled view as it was.
                if (item?.let { itemView } != null) {
                    //设置背景
                    itemView.findViewById<ConstraintLayout>(R.id.layout_bg)
                        ?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                    itemView.findViewById<ImageView>(R.id.item_coupon_left)
                        ?.setBackgroundResource(R.mipmap.coupon_left)
                    itemView.findViewById<View>(R.id.item_coupon_line)
                        ?.setBackgroundResource(R.color.color_f2e4da)

                    // Splits the amount into an integer part and a decimal part. For example,
                    // "12.00" gives "12" and "", and "12.50" gives "12" and ".50". A null or empty
                    // amount keeps "0" and "".
                    val denomination = item.denomination
                    var begin = "0"
                    var end = ""
                    if (denomination.isNullOrEmpty().not()) {
                        var denominationTemp = item.denomination?:begin
                        // A ".00" ending is removed first, so whole amounts show no decimal part
                        // at all.
                        if(denominationTemp.endsWith(".00")){
                            val length = denominationTemp.length
                            denominationTemp = denominationTemp.substring(0,length-3)
                        }
                        if (denominationTemp.contains(".")) {
                            val splitStr = denominationTemp.split(".")
                            begin = splitStr[0]
                            // The guard keeps a trailing dot from failing. "12." splits into "12"
                            // and "", so end becomes "." with nothing after it.
                            if (splitStr.size > 1) {
                                end = "." + splitStr[1]
                            }
                        } else {
                            begin = denominationTemp
                            end = ""
                        }
                    }
                    // The amount text starts with StringUtil.RMB_NUMBER at the TextView's own
                    // size. The integer part then uses the pxt_64 size and the decimal part the
                    // pxt_40 size, and each span covers only its own appended text.
                    val sbAmount = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                        .append(
                            begin, AbsoluteSizeSpan(
                                itemView.resources.getDimensionPixelSize(
                                    R.dimen.pxt_64
                                )
                            ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        .append(
                            end, AbsoluteSizeSpan(
                                itemView.resources.getDimensionPixelSize(
                                    R.dimen.pxt_40
                                )
                            ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    itemView.findViewById<TextView>(R.id.item_coupon_amount)
                        ?.apply {
                            this.text = sbAmount
                        }
                    itemView.findViewById<TextView>(R.id.item_coupon_amount)
                        ?.setTextColor(ColorUtils.getColor(R.color.orange_dark))
                    itemView.findViewById<TextView>(R.id.item_coupon_limit)
                        ?.apply {
                            this.text = item.useLimit
                        }
                    itemView.findViewById<TextView>(R.id.item_coupon_desc)
                        ?.apply {
                            this.text = item.couponDesc
                        }
                    itemView.findViewById<TextView>(R.id.item_coupon_desc)
                        ?.setTextColor(ColorUtils.getColor(R.color.color_666))
                    itemView.findViewById<TextView>(R.id.item_coupon_date)
                        ?.apply {
                            this.text = item.useDate
                        }

                    // The warning joins the time notice and the app-only notice with "·" only when
                    // both are present. Code 2 with useApp 1 shows both, either one alone shows
                    // one part, and neither hides the view.
                    itemView.findViewById<TextView>(R.id.item_coupon_warning)?.let { tv ->
                        //unAvailableCode=2:未到使用时间, useApp=1:仅限APP使用
                        val timeText = when (item.unAvailableCode) {
                            2 -> "未到使用时间"
                            else -> ""
                        }
                        val text = StringBuilder().append(
                            timeText
                        ).append(
                            if (item.useApp == 1 && timeText.isEmpty().not()) "·" else ""
                        ).append(
                            when (item.useApp) {
                                1 -> "仅限APP使用"
                                else -> ""
                            }
                        ).toString()
                        if (text.isNotEmpty()) {
                            tv.visibility = View.VISIBLE
                            tv.text = text
                            tv.setTextColor(ColorUtils.getColor(R.color.orange))
                            tv.setBackgroundResource(R.drawable.coupon_warning)
                        } else {
                            tv.visibility = View.GONE
                        }
                    }
                    // The state icon and the action button are always hidden on this list,
                    // whatever the coupon data.
                    itemView.findViewById<ImageView>(R.id.item_coupon_state)?.apply {
                        this.visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.item_coupon_btn)?.apply {
                        this.visibility = View.GONE
                    }
                    // 不可用的优惠券
                    when (item.unAvailableCode) {
                        // Code 1 shows the noUseContent explanation and hides the goods range.
                        // Codes 2 and 3 hide the explanation and do not change its text. Any other
                        // code shows the explanation and shows the goods range only if skuNoList
                        // has entries.
                        1 -> {
                            itemView.findViewById<TextView>(R.id.tv_coupon_differ_amount)
                                ?.apply {
                                    this.text = item.noUseContent
                                }

                            itemView.findViewById<FrameLayout>(R.id.layout_differ_desc)
                                ?.apply {
                                    this.visibility = View.VISIBLE
                                }

                            itemView.findViewById<LinearLayout>(R.id.layout_coupon_goods_range)
                                ?.apply {
                                    this.visibility = View.GONE
                                }
                        }
                        2, 3 -> {
                            itemView.findViewById<FrameLayout>(R.id.layout_differ_desc)
                                ?.apply {
                                    this.visibility = View.GONE
                                }
                        }
                        else -> {
                            itemView.findViewById<TextView>(R.id.tv_coupon_differ_amount)
                                ?.apply {
                                    this.text = item.noUseContent
                                }

                            itemView.findViewById<FrameLayout>(R.id.layout_differ_desc)
                                ?.apply {
                                    this.visibility = View.VISIBLE
                                }
                            itemView.findViewById<LinearLayout>(R.id.layout_coupon_goods_range)
                                ?.apply {
                                    this.visibility =
                                        if ((item.skuNoList?.size ?: 0) > 0) View.VISIBLE else View.GONE
                                }
                        }
                    }
                    // This runs after the branch above, so the goods range's final visibility
                    // always follows whether skuNoList has entries, whatever the branch set.
                    itemView.findViewById<LinearLayout>(R.id.layout_coupon_goods_range)?.apply {
                        this.visibility =
                            if ((item.skuNoList?.size ?: 0) > 0) View.VISIBLE else View.GONE
                    }
                    // The listener is set again on every bind, so each card's dialog uses the
                    // skuNoList of the item bound to it at that moment.
                    itemView.findViewById<LinearLayout>(R.id.layout_coupon_goods_range)
                        ?.setOnClickListener {
                            // Ignores a tap that ClickUtil counts as a fast double click, so one
                            // burst of taps cannot stack several dialogs.
                            if (ClickUtil.isFastDoubleClick().not()) {
                                // Nothing opens when baseContext is null. Inside this block,
                                // this@run is that context and is used to inflate the dialog
                                // layout.
                                baseContext?.run {
                                    ViewDialog(this).apply {
                                        val layout = LayoutInflater.from(this@run)
                                            .inflate(R.layout.dialog_coupon_can_use_range, null)
                                        // The confirm text in the dialog only hides it.
                                        layout.findViewById<TextView>(R.id.tv_coupon_role_know)
                                            .setOnClickListener {
                                                this.hideDialog()
                                            }
                                        // Transparent dividers of px_20 go before the first row,
                                        // between rows and after the last row, spacing the goods
                                        // as a padded list.
                                        layout.findViewById<RecyclerView>(R.id.rec_can_use_range)
                                            .run {
                                                this.addItemDecoration(
                                                    HorizontalRecyclerViewDividerItem.Builder(
                                                        itemView.context
                                                    ).color(Color.TRANSPARENT)
                                                        .sizeResId(R.dimen.px_20).showFirstDivider()
                                                        .showLastDivider().build()
                                                )
                                                // skuNoList is passed through unchanged. A null list
                                                // gives an adapter with no rows.
                                                this.adapter = GoodsRangeAdapter(item.skuNoList)
                                                // Registered before the dialog is built, so the
                                                // listener sees the list's first layout and can then
                                                // cap its height.
                                                this.viewTreeObserver.addOnGlobalLayoutListener(
                                                    GoodsRangeLayoutListener(this, this@apply, itemView)
                                                )
                                            }
                                        // The custom layout becomes the dialog's content. build()
                                        // runs only after the adapter and the layout listener are
                                        // in place.
                                        this.setDiyView(layout).build()
                                    }
                                }
                            }
                        }
                }
            }
        }

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coupon_disable, container, false)
    }

    /**
     * requireView() throws if the fragment's view does not exist yet, so this needs to run after
     * getRootView has created the view.
     */
    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.rec_disable)
            ?.apply {
                adapter = usableListAdapter
            }
        // The error page is reused as the empty state inside rec_disable. BaseQuickAdapter shows
        // it while the adapter holds no data.
        usableListAdapter.setEmptyView(
            R.layout.error_page,
            requireView().findViewById<RecyclerView>(R.id.rec_disable)
        )
        // emptyView is read only after setEmptyView, and its text and image are replaced with the
        // coupon-specific empty message.
        usableListAdapter.emptyView?.findViewById<TextView>(R.id.error_desc)?.apply {
            this.text = "暂无不可用的优惠券"
        }
        usableListAdapter.emptyView?.findViewById<ImageView>(R.id.error_img)?.apply {
            this.setImageResource(R.mipmap.coupon_empty)
        }
    }

    override fun doLogic() {
        // A null constructor list leaves the adapter empty, so only the empty page shows. A
        // non-null list, even an empty one, replaces whatever rows were there before.
        couponUsableList?.let {
            usableListAdapter.replaceData(it)
        }
    }
}
