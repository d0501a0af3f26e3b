/*
 * Binds first-level categories into a RecyclerView. Each row shows the category name and an image
 * that Glide loads from the category's url. A tap anywhere on the row goes to an
 * AdapterClickListener with the row's position. The two-argument setList refreshes the view, while
 * the one-argument form only swaps the list.
 */
package com.cynolia.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.net.response.ChosenCategoryOne

/**
 * @description: 一级分类列表适配器
 */
class ChosenCategoryAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list:List<ChosenCategoryOne>? = null

    private var listener:AdapterClickListener? = null

    fun setList(list: ArrayList<ChosenCategoryOne>) {
        this.list = list
    }

    /**
     * Null arguments keep the earlier list or listener rather than clearing them, and
     * notifyDataSetChanged runs either way.
     */
    fun setList(list: List<ChosenCategoryOne>? , listener: AdapterClickListener?) {
        list?.let {
            this.list = it
        }

        listener?.let {
            this.listener = it
        }

        notifyDataSetChanged()
    }


    class OneCategoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var img: ImageView = itemView.findViewById(R.id.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): OneCategoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chosen_category, parent, false)
        return OneCategoryHolder(view)
    }

    /**
     * With no list set, the RecyclerView shows no rows.
     */
    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is OneCategoryHolder) {
            list?.let {
                viewHolder.name.text = it[position]?.categoryName
                Glide
                    .with(viewHolder.itemView.context)
                    .load(it[position]?.url)
                    .into(viewHolder.img)

                // The whole row is the click target, and it reports the position from bind time.
                // With no listener set, a tap is dropped.
                viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        listener?.itemClick(position)
                    }
                })

            }

        }
    }
}
