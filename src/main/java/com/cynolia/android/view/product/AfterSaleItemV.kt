/*
 * Binds one SkuList entry to an after-sale selection row. initView inflates the layout once, and
 * update fills the row from the item and shows or hides controls based on its state. A non-empty
 * noSelectReason blocks selection, and update records that result in isEnable. Checkbox taps write
 * isChecked and quantity edits write editNum into the same item, then notify the listener, so a
 * later update redraws the row from the user's choices.
 */
package com.cynolia.android.view.product

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.cynolia.common.util.StringUtil
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.net.response.SkuList
import com.cynolia.common.view.VDBaseView

class AfterSaleItemV(context: Context) : VDBaseView<SkuList>(context) {

    override fun initView() {
        // Inflating with this as root makes the layout's views children of this row, which all
        // later findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.item_after_sale, this)

        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun update(t: SkuList?) {
        t?.let {

            this.findViewById<ImageView>(R.id.afterSaleIv)?.also { image ->
                Glide.with(image.context)
                    .load(it.goodsUri)
                    .into(image)
            }

            this.findViewById<TextView>(R.id.afterSaleNameTv)?.apply {
                this!!.text = it.goodsName
            }

            // The checkbox is enabled only when noSelectReason is empty, so a row with any reason
            // text cannot be toggled by tapping the box.
            this.findViewById<AppCompatCheckBox>(R.id.afterSaleCk)?.isEnabled = TextUtils.isEmpty(it.noSelectReason)
            this.findViewById<AppCompatCheckBox>(R.id.afterSaleCk)?.isChecked = it.isChecked

            this.findViewById<ImageView>(R.id.goodsGiftIv)?.apply {
                this.visibility = if ("Y" == it.giftFlag) VISIBLE else GONE
            }

            this.findViewById<LinearLayout>(R.id.itemCartNEPanel)?.apply {
                this.visibility = if (it.isChecked) VISIBLE else GONE
            }

            // Visibility set here from isChecked is overridden by the numNoSelectReason check
            // below, so the warning ends up visible exactly when that text is non-empty.
            this.findViewById<TextView>(R.id.warningTv)?.apply {
                this.visibility = if (it.isChecked) VISIBLE else GONE
            }

            this.findViewById<TextView>(R.id.warningTv)?.apply {
                this.text = it.numNoSelectReason
            }

            if (TextUtils.isEmpty(it.numNoSelectReason)) {
                this.findViewById<TextView>(R.id.warningTv)?.apply {
                    visibility = GONE
                }
            } else {
                this.findViewById<TextView>(R.id.warningTv)?.apply {
                    visibility = VISIBLE
                }
            }


            this.findViewById<TextView>(R.id.afterSaleSpecificationTv)?.apply {
                // Inserting at index 1 puts the spacer between the label's two characters, before
                // the colon and specs are appended.
                this.text = StringBuilder("选型")
                    .insert(1, StringUtil.SPACE_CHINESE)
                    .append("：")
                    .append(it.specs)
            }

            this.findViewById<TextView>(R.id.afterSaleOrderNumTv)?.apply {
                this.text = "订货号：" + it.goodsSku
            }

            this.findViewById<TextView>(R.id.afterSaleNumTv)?.apply {
                this.text = StringBuilder("数量")
                    .insert(1, StringUtil.SPACE_CHINESE)
                    .append("：")
                    .append(it.skuNum)
            }

            // A null goodsNum becomes 1 as the editor's upper limit, and editNum is the starting
            // value.
            setNumberEditor(it, it.editNum, it.goodsNum?: 1)

            // isEnable is written into the item on every bind, so the model always records whether
            // this row can be selected.
            if (TextUtils.isEmpty(it.noSelectReason)) {
                this.findViewById<TextView>(R.id.afterSaleNumTv)?.apply {
                    visibility = VISIBLE
                }
                this.findViewById<TextView>(R.id.goodsAlreadySendAfterSaleTv)?.visibility = GONE
                this.findViewById<LinearLayout>(R.id.itemAfterSaleBg)?.setBackgroundResource(R.drawable.bg_ffffff_solid_6_radius)
                it.isEnable = true
            } else {
                this.findViewById<TextView>(R.id.afterSaleNumTv)?.apply {
                    visibility = GONE
                }
                this.findViewById<TextView>(R.id.goodsAlreadySendAfterSaleTv)?.visibility = VISIBLE
                this.findViewById<LinearLayout>(R.id.itemAfterSaleBg)?.setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
                this.findViewById<TextView>(R.id.goodsAlreadySendAfterSaleTv)?.apply {
                    text = it.noSelectReason
                }
                it.isEnable = false
            }

            // Sets isChecked to the opposite of the checkbox's current state unless noSelectReason
            // blocks the row. Only the model changes here, and the checkbox and panels reflect it
            // on the next update.
            this.findViewById<LinearLayout>(R.id.checkBoxContainerLl)?.setOnClickListener {
                if (!TextUtils.isEmpty(t.noSelectReason)) return@setOnClickListener
                t.isChecked = !this.findViewById<AppCompatCheckBox>(R.id.afterSaleCk).isChecked
                mListener?.onNotifyItem()
            }

            // By the time this runs the checkbox has already toggled itself, so its new state is
            // copied rather than inverted.
            this.findViewById<AppCompatCheckBox>(R.id.afterSaleCk)?.setOnClickListener {
                t.isChecked = this.findViewById<AppCompatCheckBox>(R.id.afterSaleCk).isChecked
                mListener?.onNotifyItem()
            }
        }
    }

    /**
     * Limits run from 1 to maxGoodsNum, and 0 is treated as a cap of one that also disables typing
     * and clicks. For example, 3 allows 1 to 3, while 0 fixes the value at 1. Each edit is stored
     * back into editNum.
     */
    private fun setNumberEditor(t: SkuList?, num: Int, maxGoodsNum: Int) {
        val numEditor: NumEditor? = this.findViewById(R.id.itemCartNE)
        numEditor?.apply {
            setOnWarnListener(object : NumEditor.OnWarnListener {
                override fun onWarningForBuyMax(buyMax: Int) {
                    // Shown when the user exceeds the upper limit; inventory warnings are ignored.
                    ToastUtils.showShort(context.getString(R.string.count_out_of_range))
                }

                override fun onWarningForInventory(inventory: Int) {
                }
            })
            setNumLimit(1, if (maxGoodsNum == 0) 1 else maxGoodsNum)
            setNum(num)

            this.editText?.isEnabled = maxGoodsNum != 0

            this.isClickable = (maxGoodsNum != 0)

            setOnEditListener(object : NumEditor.OnEditListener {
                override fun onEdit(oldNum: Int, newNum: Int) {
                    t?.editNum = newNum
                }
            })
        }
    }

    /**
     * Set through setListener; a null listener means checkbox taps only change the model.
     */
    private var mListener: IOnNotifyListener? = null

    fun setListener(listener: IOnNotifyListener) {
        mListener = listener
    }

    interface IOnNotifyListener {
        fun onNotifyItem()
    }

}
