/*
 * Shows special-sale search results in a list. setList replaces the whole wrapper list and redraws
 * it. getItemViewType reads each wrapper's type, and onCreateViewHolder builds an empty-state view
 * for type 16 and a goods view for any other type. On binding, goods holders get GoodsDataInfo
 * built from the wrapper's data, while empty holders are left as they are.
 */
package com.cynolia.android.ui.specialsale_search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.net.response.GoodsWrapperInfo
import com.cynolia.android.view.search.SearchSpecialSaleGoodsView
import com.cynolia.android.view.search.SpecialSaleSearchEmptyView
import com.cynolia.common.bean.GoodsDataInfo
import com.cynolia.common.view.VDBaseView

import java.util.ArrayList

class SpecialSaleGoodsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This stays null until setList is called, and the item count is 0 while it is null.
     */
    private var goodsDataWrapperList: ArrayList<GoodsWrapperInfo>? = null

    fun setList(
        goodsDataWrapperList: ArrayList<GoodsWrapperInfo>?
    ) {
        this.goodsDataWrapperList = goodsDataWrapperList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 16: 空视图类型，其余均按商品展示
        val holder = when (viewType) {
            // Type 16 is also the fallback from getItemViewType when the wrapper or its type is
            // null, so such rows show the empty view.
            16 -> SearchEmptyViewHolder(
                SpecialSaleSearchEmptyView(
                    parent.context
                )
            )
            else -> SearchGoodsViewHolder(SearchSpecialSaleGoodsView(parent.context))
        }
        return holder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is SearchGoodsViewHolder -> {
                // The wrapper's data may be null here, and the build result is called with ?.
                // before binding.
                val goodsDataInfo =
                    GoodsDataInfo.Companion.Builder(goodsDataWrapperList?.get(position)?.data, 1).build()
                (holder.itemView as SearchSpecialSaleGoodsView).let {
                    goodsDataInfo?.bindDataToView(it as VDBaseView<GoodsDataInfo>)
                }
            }
            is SearchEmptyViewHolder -> {

            }
        }
    }

    override fun getItemCount() = goodsDataWrapperList?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // For example, a wrapper whose type is null yields 16 and is drawn with the empty view.
        return goodsDataWrapperList?.get(position)?.type ?: 16
    }

    class SearchGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SearchEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
