/*
 * Shows RelatedItemData entries as a three-column grid of text labels and decides what a tap does.
 * When mOnClickListener is set, the tap goes to that listener. Otherwise, an item with a non-empty
 * categoryId opens NewSearchResultActivity, with its ids and the calling screen's class name
 * packed into extras. An item with an empty categoryId does nothing. Construction inflates the
 * layout and wires up the RecyclerView, and update then supplies the data.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.RelatedItemData
import com.cynolia.android.ui.searchnew.NewSearchResultActivity

class CustomBordGridView : LinearLayout {

    interface OnCustomBordGridViewCallback {
        fun onCallback(item: RelatedItemData)
    }

    private val mAdapter = object : BaseQuickAdapter<RelatedItemData, BaseViewHolder>(R.layout.item_custom_bord_grid_view) {
        override fun convert(helper: BaseViewHolder, item: RelatedItemData) {
            // relatedWord takes priority; brandName appears only when relatedWord is null, so an
            // empty relatedWord still gives an empty label.
            helper.itemView.findViewById<TextView>(R.id.gridNameTv).text =
                item.relatedWord ?: item.brandName

            helper.itemView.setOnClickListener {
                // A set listener fully replaces the built-in navigation in the else branch.
                if (mOnClickListener != null){
                    mOnClickListener?.onCallback(item)
                }else{
                    if (!TextUtils.isEmpty(item.categoryId)){
                        //点击跳转搜索结果页
                        val context = context
                        val intent = Intent(context, NewSearchResultActivity::class.java)
                        // search_type is fixed at 1 for every tap from this grid, with categoryId
                        // as the key id.
                        intent.putExtra("search_type", 1)
                        intent.putExtra("search_key_id", item.categoryId)
                        intent.putExtra("page_from", context.javaClass.simpleName)
                        intent.putExtra("search_relative_word",item.relatedWord)
                        val simpleName = context.javaClass.simpleName
                        //通过页面：智能填充为“商品详情页”或“选品指南详情页”
                        if (simpleName.contains("PurchaseGuideDetailActivity")){
                            intent.putExtra("page_type","选品指南详情页")
                        }else{
                            intent.putExtra("page_type","商品详情页")
                        }
                        // The remaining ids are copied from the item as they are, without any
                        // checks.
                        intent.putExtra("search_brand_id",item.brandId)
                        intent.putExtra("search_dept_id",item.deptId)
                        intent.putExtra("search_attr_name_id",item.attrNameId)
                        intent.putExtra("search_attr_id",item.attrId)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_bord_grid_view, this)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(context, 3)
    }

    var mOnClickListener : OnCustomBordGridViewCallback? = null
    /**
     * A null list leaves the current items in place; any non-null list, even an empty one,
     * replaces all of them.
     */
    fun update(dataList: List<RelatedItemData>?) {
        dataList?.let {
            mAdapter.replaceData(it)
        }
    }
}
