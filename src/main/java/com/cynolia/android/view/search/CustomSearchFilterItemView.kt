/*
 * Shows one filter group in a search filter drawer: a title, an optional expand arrow and a
 * three-column grid of options. The FilterItem bound by update holds the shared state, with the
 * chosen sub ids in mCurSubIdSet and expansion in isExpend. The adapter reads both. A collapsed
 * group shows at most 6 options and an expanded one shows all of them. Checking an option edits
 * the set and then reports the group id through onPopWindowDismiss.
 */
package com.cynolia.android.view.search

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.ui.searchnew.SearchFilterPopManager

/**
 * A type of 2 gives the options the red triangle, text colour and background; any other value uses
 * the default style.
 */
class CustomSearchFilterItemView(context: Context,val type: Int): ConstraintLayout(context) {
    private var mFilterItem: SearchFilterDataNew.FilterItem? = null
    private var mSubcategoryAdapter: SubcategoryAdapter? = null
    /**
     * It receives onSure and then onRefreshGoodNum after each option change that the user makes;
     * when it is null, the selection still changes but nothing is told.
     */
    var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null

    init {
        initView()
    }

    private fun initView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.view_drawer_filter_item, this, true)

        findViewById<TextView>(R.id.filter_arrow)?.setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            mFilterItem?.let {
                // isExpend is read with !!, so it must be non-null by the time the arrow is
                // tapped.
                it.isExpend = !it.isExpend!!
            }
            setExpendState()
            // The rotation follows the new state: expanding turns the arrow from 0 to -180
            // degrees, and collapsing turns it back.
            rotateArrow(findViewById<TextView>(R.id.filter_arrow), mFilterItem?.isExpend)
            // A full refresh is needed because getItemCount depends on maxCount, which
            // setExpendState has just changed.
            mSubcategoryAdapter?.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.filter_list)?.layoutManager = GridLayoutManager(
            context, 3
        )
        mSubcategoryAdapter = SubcategoryAdapter()
        findViewById<RecyclerView>(R.id.filter_list)?.adapter = mSubcategoryAdapter
        mFilterItem?.itemList?.let {
            mSubcategoryAdapter?.replaceData(it)
        }
    }

    /**
     * The item's selection map and expansion flag are prepared, and the display limit is set,
     * before replaceData, so the first bind already shows the right number of options.
     */
    fun update(filterItem: SearchFilterDataNew.FilterItem) {
        mFilterItem = filterItem
        findViewById<TextView>(R.id.filter_title)?.text = mFilterItem?.name
        findViewById<TextView>(R.id.filter_arrow)?.visibility =
            if (mFilterItem?.isShowArrow == true) View.VISIBLE else View.GONE

        mFilterItem?.initCurSubIdMap()
        mFilterItem?.setIsExpend()
        setExpendState()


        filterItem.itemList?.let {
            mSubcategoryAdapter?.replaceData(it)
        }
    }

    /**
     * The limit 6 here matches the adapter's starting maxCount, so a group that was never expanded
     * is also capped at 6.
     */
    private fun setExpendState() {
        if (mFilterItem?.isExpend == true) {
            mSubcategoryAdapter?.cancelMaxLimit()
        } else {
            mSubcategoryAdapter?.setMaxCount(6)
        }
    }

    private fun rotateArrow(arrow: View, isExpend: Boolean?) {
        var animator: ObjectAnimator
        if (isExpend == true) {
            animator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, -180f)
        } else {
            animator = ObjectAnimator.ofFloat(arrow, "rotation", -180f, 0f)
        }
        animator.duration = 300
        animator.start()
    }

    inner class SubcategoryAdapter :
        BaseQuickAdapter<SearchFilterDataNew.FilterSubItem, BaseViewHolder>(R.layout.item_drawer_filter) {

        /**
         * A positive value caps the option count and the -1 set by cancelMaxLimit removes the cap.
         * For example, 10 options show 6 when collapsed, 4 options show all 4, and 10 options show
         * 10 when expanded.
         */
        private var maxCount = 6
        fun setMaxCount(count: Int) {
            maxCount = count
        }

        fun cancelMaxLimit() {
            maxCount = -1
        }

        override fun convert(holder: BaseViewHolder, item: SearchFilterDataNew.FilterSubItem) {
            if (type == 2) {
                holder.itemView.findViewById<ImageView>(R.id.icon_filter_item)
                    .setBackgroundResource(R.mipmap.icon_red_triangle_select)
                holder.itemView.findViewById<CheckBox>(R.id.filter_name).findViewById<CheckBox>(R.id.filter_name)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.radiobutton_text_red_color
                        )
                    )
                holder.itemView.findViewById<CheckBox>(R.id.filter_name).findViewById<CheckBox>(R.id.filter_name)
                    .setBackgroundResource(R.drawable.selector_filter_item_red_bg)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.icon_filter_item)
                    .setBackgroundResource(R.mipmap.icon_triangle_select)
                holder.itemView.findViewById<CheckBox>(R.id.filter_name).findViewById<CheckBox>(R.id.filter_name)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.radiobutton_textcolor
                        )
                    )
                holder.itemView.findViewById<CheckBox>(R.id.filter_name).findViewById<CheckBox>(R.id.filter_name)
                    .setBackgroundResource(R.drawable.selector_filter_item_bg)
            }
            holder.itemView.findViewById<CheckBox>(R.id.filter_name).text = item.name
            // Checked state comes from the FilterItem's set rather than the CheckBox, so recycled
            // holders show the right selection.
            val isSelected = mFilterItem?.mCurSubIdSet?.contains(item.id) == true
            holder.itemView.findViewById<CheckBox>(R.id.filter_name).isChecked = isSelected
            holder.itemView.findViewById<CardView>(R.id.itemLayout).isSelected = isSelected
            holder.itemView.findViewById<ImageView>(R.id.icon_filter_item).visibility =
                if (isSelected) View.VISIBLE else View.GONE
            // The listener is replaced on each bind, after isChecked has already been set above,
            // so that assignment can reach the listener left by an earlier bind of this holder.
            holder.itemView.findViewById<CheckBox>(R.id.filter_name).setOnCheckedChangeListener { button, isChecked ->
                if (ClickUtil.isFastDoubleClick()) {
                    return@setOnCheckedChangeListener
                }
                // isPressed passes only changes made by a user touch, not the isChecked assignment
                // from binding.
                if (button.isPressed) {
                    // In a single-choice group the set is cleared first, so at most one id
                    // remains; multipled must be non-null here.
                    if (!mFilterItem?.multipled!!) {
                        mFilterItem?.mCurSubIdSet?.clear()
                    }
                    if (isChecked) {
                        item.id?.let {
                            mFilterItem?.mCurSubIdSet?.add(it)
                        }
                    } else {
                        mFilterItem?.mCurSubIdSet?.remove(item.id)
                    }
                    // Both callbacks need the group id to be non-null, since it is read with !!.
                    onPopWindowDismiss?.onSure(mFilterItem?.id!!)
                    onPopWindowDismiss?.onRefreshGoodNum(null,mFilterItem?.id!!)
                    // A full rebind unchecks the previously chosen option when a single-choice
                    // group has cleared its set.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * The count is taken from the bound FilterItem's itemList, not from the adapter's own
         * data, and is 0 when no item or list is bound.
         */
        override fun getItemCount(): Int {
            mFilterItem?.itemList?.let {
                return if (maxCount > 0) {
                    maxCount.coerceAtMost(it.size)
                } else {
                    it.size
                }
            }
            return 0
        }
    }
}
