/*
 * Lists the usable coupons, lets the user pick at most one, and on confirm posts the chosen code
 * and then a dismiss request over the default EventBus. The selection lives in two places: the
 * selected flag on each CouponItem, and selectCouponCode, which countSelectCoupon rewrites from
 * the adapter's data after every change. doLogic loads the list and marks the preselected coupon.
 * initListener wires the adapter, the empty view and the clicks, and the adapter's convert draws
 * each row. The code "-1" stands for no selection.
 */
package com.cynolia.android.ui.coupon

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.CouponSelectEvent
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.response.CouponItem
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

/**
 * Both arguments are optional. A null list counts as empty for the confirm button and the tip, and
 * a null, empty or "-1" selectCouponCode preselects nothing.
 */
class EnableCouponFragment(
    private var couponUsableList: ArrayList<CouponItem>? = null,
    private var selectCouponCode: String? = null): BaseFragment() {

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_coupon_enable, container, false)
    }

    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.rec_enable)?.run {
            adapter = usableListAdapter
        }

        // The empty view replaces the list whenever the adapter has no data, with its image and
        // message swapped for coupon-specific ones.
        usableListAdapter.setEmptyView(R.layout.error_page,requireView().findViewById(R.id.rec_enable))
        usableListAdapter.emptyView?.run {
            findViewById<ImageView>(R.id.error_img)?.setImageResource(R.mipmap.coupon_empty)
            findViewById<TextView>(R.id.error_desc)?.text = "暂无可用的优惠券"
        }

        requireView().findViewById<TextButton>(R.id.btn_enable_confirm)?.run {
            // Visibility is decided once, from the list size at the time this runs. Later
            // selection changes do not alter it.
            visibility = if ((couponUsableList?.size ?: 0) > 0) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_enable_select_tip)?.run {
            visibility = if ((couponUsableList?.size ?: 0) > 0) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextButton>(R.id.btn_enable_confirm)?.setOnClickListener {
            // Posts whatever countSelectCoupon last stored, so it is "-1" when nothing is
            // selected. The dismiss event follows the selection event.
            EventBus.getDefault().post(CouponSelectEvent(selectCouponCode))
            EventBus.getDefault().post(DismissEvent())
        }

        // The clicked row's flag is toggled and every other flag is cleared, so at most one coupon
        // stays selected. For example, clicking row 2 while row 0 is selected moves the selection
        // to row 2, and clicking row 2 again leaves nothing selected.
        usableListAdapter.setOnItemClickListener { _, _, position ->
            couponUsableList?.run {
                for (index in indices) {
                    val selected = this[index].selected ?: false
                    if (index == position) {
                        this[index].selected = !selected
                    } else {
                        this[index].selected = false
                    }
                }
            }
            // The recount must come after the flags change. The full refresh is needed because
            // clearing another row's flag changes that row's icon, not only the clicked one.
            countSelectCoupon()
            usableListAdapter.notifyDataSetChanged()
        }
    }

    override fun doLogic() {
        couponUsableList?.run {
            if (!selectCouponCode.isNullOrEmpty() && selectCouponCode != "-1") {
                // Only the first coupon with a matching code is marked. Flags already set on other
                // items are left as they arrive.
                this.find { it.couponCode == selectCouponCode }?.selected = true
            }
            usableListAdapter.replaceData(this)
        }
        // Runs after replaceData so the tip and selectCouponCode match the loaded list. It also
        // runs when the list is null.
        countSelectCoupon()
    }

    private val usableListAdapter: BaseQuickAdapter<CouponItem, BaseViewHolder> =
        object : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon) {
            // Every view is set on each bind, including hidden and empty states, because rows are
            // reused and would otherwise keep another coupon's values.
            override fun convert(helper: BaseViewHolder, couponItem: CouponItem?) {
                helper.itemView.run {
                    couponItem?.let {
                        helper.itemView.findViewById<ConstraintLayout>(R.id.layout_bg)?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                        helper.itemView.findViewById<ImageView>(R.id.item_coupon_left)?.setBackgroundResource(R.mipmap.coupon_left)
                        helper.itemView.findViewById<View>(R.id.item_coupon_line)?.setBackgroundResource(R.color.color_f2e4da)
                        //denomination
                        var denominationFirstPart = ""
                        var denominationSecondPart = ""
                        // The denomination is split into a whole part and a fraction part, drawn
                        // at two text sizes. For example, "12.50" gives "12" and ".50", "20.00"
                        // gives "20" and "", and null or empty gives "0".
                        if (it.denomination.isNullOrEmpty()) {
                            denominationFirstPart = "0"
                        } else {
                            var denomination = it.denomination ?: "0"
                            var tempList: MutableList<String>
                            // A ".00" suffix is removed first, so whole amounts show no fraction
                            // at all.
                            if (denomination.endsWith(".00") == true) {
                                denomination = denomination.substring(0, denomination.length - 3)
                            }
                            if (denomination.contains(".") == true) {
                                tempList = denomination.split(".") as MutableList<String>
                                denominationFirstPart = tempList[0]
                                // This guards against a value ending in ".", which still yields a
                                // first part.
                                if (tempList.size > 1) {
                                    denominationSecondPart = ".${tempList[1]}"
                                }
                            } else {
                                denominationFirstPart = denomination
                            }
                        }
                        //金额
                        val amount = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                            .append(
                                denominationFirstPart,
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.pxt_64)),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            .append(
                                denominationSecondPart,
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.pxt_40)),
                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        //优惠券金额及文字颜色
                        findViewById<TextView>(R.id.item_coupon_amount)?.text = amount
                        // The amount colour is set on every bind, as are the other colours in this
                        // row.
                        findViewById<TextView>(R.id.item_coupon_amount)?.setTextColor(
                            ColorUtils.getColor(R.color.orange_dark)
                        )
                        //useLimit
                        if (it.useLimit != null) {
                            findViewById<TextView>(R.id.item_coupon_limit)?.text = it.useLimit
                        } else {
                            // The text is cleared rather than left untouched, so a recycled row
                            // does not show the previous coupon's limit.
                            findViewById<TextView>(R.id.item_coupon_limit)?.text = ""
                        }
                        //desc
                        findViewById<TextView>(R.id.item_coupon_desc)?.text = it.couponDesc
                        findViewById<TextView>(R.id.item_coupon_desc)?.setTextColor(ColorUtils.getColor(R.color.color_666))
                        //useDate
                        findViewById<TextView>(R.id.item_coupon_date)?.text = it.useDate
                        //即将过期、限定APP使用
                        findViewById<TextView>(R.id.item_coupon_warning)?.run {
                            // The warning joins the expiring label and the app-only label with a
                            // middle dot only when both flags equal 1. When only one flag is 1,
                            // that label appears alone.
                            var text = ""
                            if (it.isExpire == 1) {
                                text += "即将过期"
                            }
                            text += if (text.isEmpty()) {
                                ""
                            } else {
                                if (it.useApp == 1) {
                                    "·"
                                } else {
                                    ""
                                }
                            }
                            text += if (it.useApp == 1) {
                                "仅限APP使用"
                            } else {
                                ""
                            }
                            // With neither flag set, the text stays empty and the badge is hidden
                            // instead of shown blank.
                            if (text.isNotEmpty()) {
                                visibility = View.VISIBLE
                                setText(text)
                                setTextColor(ColorUtils.getColor(R.color.orange))
                                setBackgroundResource(R.drawable.coupon_warning)
                            } else {
                                visibility = View.GONE
                            }
                        }

                        //状态图标
                        findViewById<ImageView>(R.id.item_coupon_state)?.run {
                            // The state icon and the action button stay hidden in this list,
                            // because rows here are chosen with the select icon instead.
                            visibility = View.GONE
                        }
                        //按钮
                        findViewById<TextView>(R.id.item_coupon_btn)?.run {
                            visibility = View.GONE
                        }
                        //选项
                        findViewById<ImageView>(R.id.item_coupon_select)?.run {
                            visibility = View.VISIBLE
                            // The icon reflects the item's flag, and a null flag counts as
                            // unselected.
                            setImageResource(if (it.selected == true) R.mipmap.icon_coupon_select else R.mipmap.icon_coupon_unselect)
                        }
                    }
                }
            }
        }

    /**
     * Recounts the selection from the adapter's data, then refreshes the tip and selectCouponCode.
     * Both initial loading and every item click call this.
     */
    private fun countSelectCoupon(){
        val selectList:MutableList<CouponItem> = mutableListOf()
        var selectNum = 0
        var selectTotalValue:Float = 0f
        // A null or empty denomination counts as zero. Any other value must parse as a BigDecimal or this
        // throws NumberFormatException. The sum is kept as a Float, for example "5" plus "2.5"
        // gives 7.5.
        usableListAdapter.data.forEach {
            if (it.selected == true) {
                selectNum++
                selectTotalValue += BigDecimal(it.denomination?.takeIf { d -> d.isNotEmpty() } ?: "0").toFloat()
                selectList.add(it)
            }
        }
        // The tip reports the number of selected coupons and their summed value, and asks the user
        // to choose when none is selected.
        var tempCouponStr:String = if (selectNum > 0) {
            "已选${selectNum}张，优惠${StringUtil.getFormatPrice(selectTotalValue.toString())}元"
        } else {
            "请选择"
        }
        // The fixed prefix states that only one coupon can be used, matching the single-selection
        // rule of the click handler.
        requireView().findViewById<TextView>(R.id.tv_enable_select_tip)?.text = "仅能使用1张优惠券，${tempCouponStr}"
        if (selectList.size > 0) {
            // The first selected item supplies the code. The click handler leaves at most one item
            // selected, but items that arrive already flagged can leave more.
            selectCouponCode = selectList[0].couponCode
        } else {
            // This "-1" is what the confirm button posts and what doLogic treats as no
            // preselection.
            selectCouponCode = "-1"
        }
    }
}
