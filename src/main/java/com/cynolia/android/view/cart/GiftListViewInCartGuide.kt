/*
 * Shows a vertical list of text lines on a left-to-right gradient background with the separator
 * line hidden. initView builds the background and the adapter, and update replaces the rows with
 * each non-null list. A row containing "还差" is rebuilt so that its first run of digits is padded
 * with spaces and drawn in the color_ff6600 colour. Every other row is shown unchanged.
 * extractFirstNumber finds that run of digits.
 */
package com.cynolia.android.view.cart

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

/**
 * 赠品列表
 */
class GiftListViewInCartGuide @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : VDBaseView<List<String>>(context, attrs) {

    private var skuAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    override fun initView() {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.view_gift_list_view_in_cart_guide, this)
        val linearGradient = GradientDrawable()
        linearGradient.shape = GradientDrawable.RECTANGLE


        linearGradient.colors = intArrayOf(//设置渐变色
            0xFFFFF6EF.toInt(),
            0xFFFFFFFF.toInt(),
        )
        linearGradient.orientation =
            GradientDrawable.Orientation.LEFT_RIGHT//设置渐变色方向由左到右

        view.findViewById<LinearLayout>(R.id.giftListBg).background =
            linearGradient//加载渐变色背景

        // Hides the separator line that the shared gift-list layout shows.
        view.findViewById<View>(R.id.giftListLine).visibility = GONE

        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val linearLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = linearLayoutManager

        skuAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_gift_goods_guide) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Example: "还差20元可得赠品" gives number "20", start 2 and tail "元可得赠品", and it is
                // shown as "还差 20 元可得赠品" with " 20 " coloured. Whatever comes before the number is
                // replaced by the literal "还差", so the row reads the same only when "还差" sits
                // directly before the number.
                if (item.contains("还差")) {
                    val number: String = extractFirstNumber(item)
                    val start =  item.indexOf(number)
                    // A row of three characters or fewer gets an empty tail, so only "还差" and the
                    // number are shown.
                    val end = if (item.length > 3) {
                        item.substring(start + number.length)
                    } else {
                        ""
                    }

                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour on the appended number only, so
                    // the tail appended after it stays in the default colour.
                    val spanned = SpannableStringBuilder("还差")
                        .append(" $number ", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append(end)

                    holder.itemView.findViewById<TextView>(R.id.skuName)?.text = spanned
                }else{
                    holder.itemView.findViewById<TextView>(R.id.skuName)?.text = item
                }
            }

        }
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = skuAdapter
    }

    override fun update(t: List<String>?) {
        // A null list keeps the current rows, while an empty list clears them.
        if (t != null)
            skuAdapter?.replaceData(t)
    }

    /**
     * Scans from the left, collects the first run of consecutive digits and stops at the next
     * non-digit, so "a12b3" gives "12". Input with no digit gives an empty string.
     */
    private fun extractFirstNumber(input: String): String {
        var numberStr = ""
        var foundFirstNumber = false

        for (char in input) {
            if (char.isDigit()) {
                numberStr += char
                foundFirstNumber = true
            } else if (foundFirstNumber) {
                // 找到第一个数字后，如果遇到第一个非数字字符，则停止提取
                break
            }
        }

        return numberStr
    }
}
