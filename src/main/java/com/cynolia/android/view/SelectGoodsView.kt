/*
 * Shows a picker for after-sale goods. Tapping the add row opens a goods-and-quantity dialog. Once
 * goods are chosen, the add row is hidden and a horizontal strip of goods images with counts
 * appears, along with a modify link. setGoodsCount must run first to supply the candidate list and
 * after-sales type that the dialog is built from; in update mode it also restores goods already
 * flagged as selected. Both the dialog listener and setGoodsCount write mSelectedSkuList, which
 * getSelectedGoods turns into order request entries.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.request.AfterSaleOrderSubmitRequest.ShOrderGoodsList
import com.cynolia.android.net.response.SkuList
import com.cynolia.android.ui.dialog.SelectGoodsAndCountsDialog
import com.cynolia.android.view.divider.VerticalRecyclerViewDividerItem
import com.cynolia.common.view.VDBaseView

class SelectGoodsView : VDBaseView<String> {
    private var mAdapter: BaseQuickAdapter<SkuList, BaseViewHolder>? = null
    /**
     * Full candidate list handed to the dialog. It is set only by setGoodsCount and is null until
     * then.
     */
    private var mSkuList: MutableList<SkuList>? = null
    /**
     * The dialog reads this with !!, so setGoodsCount must store a non-null value before either
     * click target is tapped.
     */
    var mAfterSalesTypeId: Int? = null
    /**
     * Current selection shown in the strip. Each dialog callback and setGoodsCount replace it, and
     * getSelectedGoods reads it.
     */
    var mSelectedSkuList: List<SkuList>? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Both the add row and the modify link open the same dialog. The adapter is built before it is
     * attached, so later replaceData calls always have a target.
     */
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_select_goods, this)
        findViewById<LinearLayout>(R.id.addGoodsLl)?.setOnClickListener {
            showModifyGoodsDialog()
        }
        mAdapter =
            object : BaseQuickAdapter<SkuList, BaseViewHolder>(R.layout.item_good_pic_layout) {

                override fun convert(helper: BaseViewHolder, item: SkuList?) {
                    item?.apply {
                        val goodsPic = helper.getView<ImageView>(R.id.goodsPic)
                        goodsPic?.apply {
                            Glide.with(context).load(item.goodsUri).into(this)
                        }
                        // The count label shows the quantity chosen in the dialog; for example,
                        // editNum 3 renders as x3.
                        helper.setText(R.id.goodsCount,"x${editNum}")
                    }
                }
            }
        findViewById<TextView>(R.id.modifyGoodsTv)?.setOnClickListener {
            showModifyGoodsDialog()
        }
        findViewById<RecyclerView>(R.id.goodsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                VerticalRecyclerViewDividerItem.Builder(context).color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_30).showLastDivider().build()
            )
            adapter = mAdapter
        }
    }

    private fun showModifyGoodsDialog() {
        // Rapid repeat taps return early, so a second dialog is not stacked on the first.
        if (ClickUtil.isFastDoubleClick()) return
        val dialog = SelectGoodsAndCountsDialog(mSkuList,mAfterSalesTypeId!!)
        dialog.setListener(object : SelectGoodsAndCountsDialog.IOnGoodsSelectedListener {
            override fun onGoodsSelectedList(skuList: List<SkuList>) {
                mSelectedSkuList = skuList
                setCanModify()
                mAdapter?.apply {
                    replaceData(skuList ?: arrayListOf())
                }
                dialog.dismiss()
            }

            // Only records the selection; it leaves the strip contents and the view visibility
            // untouched.
            override fun onInitialGoodsList(skuList: List<SkuList>) {
                mSelectedSkuList = skuList
            }
        })
        // The view's context must be an AppCompatActivity to reach its fragment manager.
        dialog.show((context as AppCompatActivity).supportFragmentManager, "SelectGoodsAndCountsDialog")
    }

    /**
     * Moves from the empty state to the selected state; nothing in this file switches back.
     */
    private fun setCanModify() {
        findViewById<LinearLayout>(R.id.addGoodsLl)?.apply {
            visibility = GONE
        }
        findViewById<RecyclerView>(R.id.goodsRecyclerView)?.apply {
            visibility = VISIBLE
        }
        findViewById<TextView>(R.id.modifyGoodsTv)?.apply {
            visibility = VISIBLE
        }
    }

    fun setGoodsCount(
        skuList: MutableList<SkuList>?,
        isUpdateState: Boolean,
        afterSalesTypeId: Int?
    ) {
        mSkuList = skuList
        mAfterSalesTypeId = afterSalesTypeId
        // Outside update mode, or with a null list, the list is only stored for the dialog and
        // nothing is restored.
        if (isUpdateState && null != skuList){
            // Each item's quantity is reset to 1, so restored goods submit a count of 1 unless it
            // is edited in the dialog.
            skuList.forEach {
                it?.apply {
                    isChecked = hasSelectFlag != null && hasSelectFlag == 1
                }
                it?.editNum = 1
            }
            val selectedSkuList = skuList.filter { it != null && it.hasSelectFlag == 1 }
            // If no item is flagged, the strip and the current selection are left as they were.
            if (selectedSkuList.isNotEmpty()){
                setCanModify()
                mSelectedSkuList = selectedSkuList.toMutableList()
                mAdapter?.apply {
                    replaceData(mSelectedSkuList!!)
                }
            }
        }
    }

    fun getSelectedGoods(): List<ShOrderGoodsList>? {
        // A null or empty selection shows a toast and returns null, so callers must treat null as
        // a failed check.
        return if (mSelectedSkuList?.isNotEmpty() == true) {
            val orderGoodsList = arrayListOf<ShOrderGoodsList>()
            mSelectedSkuList!!.forEach {
                // Each selected item becomes one entry carrying its order goods id, sku and edited
                // count; the last argument is always 1.
                orderGoodsList.add(
                    ShOrderGoodsList(
                        it?.orderGoodsId,
                        it?.goodsSku,
                        it?.editNum,
                        1
                    )
                )
            }
            orderGoodsList
        } else {
            ToastUtils.showShort("请选择商品")
            null
        }
    }
}
