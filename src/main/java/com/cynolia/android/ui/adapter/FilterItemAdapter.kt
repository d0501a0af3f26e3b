/*
 * Lists filter options from parallel id and label lists and highlights those whose id appears in
 * the selection. The list can be cut to a maximum count. Taps are passed to the listener with the
 * item position. setList does not refresh the view, but setSelect does, so callers usually set the
 * lists first and then the selection.
 */
package com.cynolia.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R

class FilterItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * idList and valueList are parallel: index i of each describes the same item. getItemCount
     * uses only idList, so valueList must be at least as long.
     */
    private var idList: ArrayList<Int?>? = null
    private var valueList: ArrayList<String?>? = null
    private var listener: AdapterClickListener? = null
    private var selectId: List<Int?>? = null
    /**
     * Any value of zero or less means no limit.
     */
    private var maxCount: Int = -1
    private var clearAllSelection = false


    /**
     * The view is not refreshed here, so a later setSelect or notify call is needed to show the
     * new lists.
     */
    fun setList(idList: ArrayList<Int?>?, valueList: ArrayList<String?>?) {
        this.idList = idList
        this.valueList = valueList
    }

    fun setList(
        idList: ArrayList<Int?>?,
        valueList: ArrayList<String?>?,
        listener: AdapterClickListener?
    ) {
        this.idList = idList
        this.valueList = valueList
        this.listener = listener
    }

    fun setSelect(selectList: List<Int?>?) {
        this.selectId = selectList
        this.notifyDataSetChanged()
    }

    fun setMaxCount(count: Int) {
        this.maxCount = count
    }

    fun cancelMaxLimit() {
        this.maxCount = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_result_filter_item, parent, false)
        return FilterItemViewHolder(view)
    }


    /**
     * For example, with 10 ids, maxCount 3 shows 3 items, while maxCount 20 or -1 shows all 10. A
     * null idList shows 0.
     */
    override fun getItemCount(): Int {
        if (idList != null) {
            if (maxCount > 0) {
                return if (maxCount < idList!!.size) {
                    maxCount
                } else {
                    idList!!.size
                }
            }
            return idList!!.size
        }
        return 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as FilterItemViewHolder
        holder.itemBtn.text = valueList?.get(position)
        var isShowSelect = false
        if (selectId != null) {
            // Compares with ==, so a null entry in the selection also matches a null id.
            for (id in selectId!!) {
                if (id == idList?.get(position)) {
                    isShowSelect = true
                }
            }
        }
        // Selection shows the check icon, the selected background state and blue text. Everything
        // else shows default black text.
        if (isShowSelect && !clearAllSelection) {
            holder.selectIcon.visibility = View.VISIBLE
            holder.itemLayout.isSelected = true
            holder.itemBtn.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.blue_light)
            )
        } else {
            holder.selectIcon.visibility = View.GONE
            holder.itemLayout.isSelected = false
            holder.itemBtn.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.color_000)
            )
        }
        // The position is captured when the item is bound, and that value is what the listener
        // receives.
        holder.itemLayout.setOnClickListener { listener?.itemClick(position) }
    }

    /**
     * Holds the row container, the label and the check icon from item_search_result_filter_item.
     */
    class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: RelativeLayout
        var itemBtn: TextView
        var selectIcon: ImageView

        init {
            itemLayout = itemView.findViewById(R.id.container_view)
            itemBtn = itemView.findViewById(R.id.filter_item_btn)
            selectIcon = itemView.findViewById(R.id.select_flag)
        }
    }
}
