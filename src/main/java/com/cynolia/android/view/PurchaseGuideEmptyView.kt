/*
 * Renders a list of purchase items as rows under a title, which is shown only when the list has
 * entries. Both update overloads end in the typed one, which rebuilds the container from scratch
 * on each call.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.view.PurchaseGuideItem
import com.cynolia.common.view.VDBaseView

/**
 * 采购指南空view
 */
class PurchaseGuideEmptyView : VDBaseView<Any> {
    override fun update(o: Any?) {
        // The cast does not check element types. A non-null value that is not a List throws
        // ClassCastException.
        this.update(o as List<PurchaseItemData>?)
    }


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun initView(){
        LayoutInflater.from(context)?.inflate(R.layout.empty_purchase_guide, this)
    }
    fun update(t:List<PurchaseItemData>?){
        // Clearing first keeps repeated updates from stacking rows.
        findViewById<LinearLayout>(R.id.wellChosenRecyclerView)?.removeAllViews()
        t.isNullOrEmpty().let {
            if(it == true){
                findViewById<TextView>(R.id.titleTv).visibility = GONE
            }else{
                // 表明有数据
                findViewById<TextView>(R.id.titleTv).visibility = VISIBLE
            }
        }
        t?.forEach {
            // Each entry gets its own row view, which is filled before being appended in list
            // order.
            PurchaseGuideItem(mContext, R.layout.item_purchase_guide).apply {
                this.update(it)
            }.also {
                findViewById<LinearLayout>(R.id.wellChosenRecyclerView)?.addView(it)
            }
        }
    }

}
