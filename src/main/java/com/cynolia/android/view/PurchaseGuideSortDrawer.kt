/*
 * Shows a three-column grid of purchase-guide categories loaded once from the network, with a
 * pick-then-confirm flow. Taps change only the pending choice in mTemFilterCategoryBean and redraw
 * the grid. The confirm button copies that choice into mFilterCategoryBean and reports it through
 * mOnSelectCallback. Reset swaps the pending choice for a fresh bean named "全部". update from the
 * host sets the pending choice back to the committed one, which drops any taps that were not
 * confirmed.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.request.PurchaseGuideCategoryRequest
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.PurchaseGuideCategoryResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.view.VDBaseView

class PurchaseGuideSortDrawer : VDBaseView<FilterCategoryBean> {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var mFilterCategoryBean: FilterCategoryBean? = null
    /**
     * Pending choice that drives the highlight; it is shared by the item binder and the confirm
     * and reset buttons.
     */
    internal var mTemFilterCategoryBean: FilterCategoryBean? = null

    var mAdapter: BaseQuickAdapter<FilterCategoryBean, BaseViewHolder>? = null

    var mOnSelectCallback: OnSelectCallback? = null

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.drawer_purchase_guide_sort, this, true)
        mAdapter =
            object :
                BaseQuickAdapter<FilterCategoryBean, BaseViewHolder>(R.layout.item_search_result_filter_item) {

                override fun convert(helper: BaseViewHolder, item: FilterCategoryBean?) {

                    val itemView = helper.itemView

                    itemView.findViewById<TextView>(R.id.btn_filter_item).text = item?.categoryName
                    // Rows are matched by categoryName, not by object, so a fresh bean from reset
                    // or update still highlights the row with that name. Every row that shares the
                    // name is highlighted, and a null pending name highlights nothing.
                    val selectFlag =
                        mTemFilterCategoryBean?.categoryName != null && mTemFilterCategoryBean?.categoryName.equals(
                            item?.categoryName
                        )
                    // Both branches set all three properties because rows are recycled and would
                    // otherwise keep an earlier row's look.
                    if (selectFlag) {
                        itemView.findViewById<RelativeLayout>(R.id.layout_filter_item).isSelected =
                            true
                        itemView.findViewById<ImageView>(R.id.icon_filter_item).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.btn_filter_item)
                            .setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.blue_light))
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.layout_filter_item).isSelected =
                            false
                        itemView.findViewById<ImageView>(R.id.icon_filter_item).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.btn_filter_item)
                            .setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.color_000))
                    }

                    // A tap only moves the pending choice and shows its name in selectNameTv;
                    // redrawing the whole list clears the old highlight.
                    itemView.setOnClickListener {
                        mTemFilterCategoryBean = item
                        findViewById<TextView>(R.id.selectNameTv)?.text = item?.categoryName
                        notifyDataSetChanged()

                    }

                }
            }

        findViewById<RecyclerView>(R.id.sortRecyclerView)?.apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = mAdapter
        }

        findViewById<TextView>(R.id.btn_filter_confirm)?.setOnClickListener {
            mFilterCategoryBean = mTemFilterCategoryBean
            // Nothing is reported while the pending choice is null.
            mTemFilterCategoryBean?.let { fil ->
                mOnSelectCallback?.onCallback(fil)
            }
        }

        findViewById<TextView>(R.id.btn_filter_reset)?.setOnClickListener {
            // Reset is not reported until confirm is pressed.
            mTemFilterCategoryBean = FilterCategoryBean("全部")
            mAdapter?.notifyDataSetChanged()
        }

        getCategoryData()
    }

    override fun update(t: FilterCategoryBean?) {
        // A null argument keeps the current committed choice. For example, with A committed, the
        // user taps B and then update(null) arrives: the pending choice returns to A and B loses
        // its highlight.
        mFilterCategoryBean = t ?: mFilterCategoryBean
        mTemFilterCategoryBean = mFilterCategoryBean
        mAdapter?.notifyDataSetChanged()
    }

    private fun getCategoryData() {
        PurchaseGuideCategoryRequest().requestAsync(PurchaseGuideCategoryRequest.Param(1), object : BaseCallback<PurchaseGuideCategoryResponse>() {

            override fun onSuccess(response: PurchaseGuideCategoryResponse?, userCore: UserCore?) {
                response?.data?.let { ranks ->

                    if (mTemFilterCategoryBean == null) {
                        mTemFilterCategoryBean = ranks[0]
                        mFilterCategoryBean = ranks[0]

                    }

                    // replaceData swaps in the list and refreshes the grid, which also draws the
                    // default highlight chosen above.
                    mAdapter?.replaceData(ranks)

                }
            }
        })

    }

    interface OnSelectCallback {
        fun onCallback(bean: FilterCategoryBean)
    }

}
