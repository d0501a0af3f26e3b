/*
 * Shows brand logos in a RecyclerView, each loaded by Glide with crop and corner transforms, and
 * reports a tap on a logo to an AdapterClickListener by its position. Data and listener arrive
 * through setList. Only the two-argument form calls notifyDataSetChanged, so after the
 * one-argument form the caller must refresh the adapter itself.
 */
package com.cynolia.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cynolia.android.R
import com.cynolia.android.net.response.ChosenBrand

/**
 * @description: 热销品牌列表适配器
 */
class ChosenBrandAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list:ArrayList<ChosenBrand>? = null

    private var listener:AdapterClickListener?= null

    fun setList(list: ArrayList<ChosenBrand>) {
        this.list = list
    }

    /**
     * Null arguments keep the previously set list or listener, so this form cannot clear either
     * one, but the refresh runs in every case.
     */
    fun setList(list: ArrayList<ChosenBrand>? , listener: AdapterClickListener?) {
        list?.let {
            this.list = it
        }

        listener?.let {
            this.listener = it
        }

        notifyDataSetChanged()
    }



    class BrandHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var img: ImageView = itemView.findViewById(R.id.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BrandHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chosen_brand, parent, false)
        return BrandHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Holders of any other type are left as they are, and with a null list nothing is bound.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is BrandHolder) {
            list?.let {
                val requestOptions = RequestOptions()
                requestOptions
                    .circleCrop()
                    .transforms(RoundedCorners(6))
                    .placeholder(0)

                Glide
                    .with(viewHolder.itemView.context)
                    .load(it[position]?.logoUri)
                    .apply(requestOptions)
                    .into(viewHolder.img)

                // The click reports the position captured when this holder was bound, and a tap
                // does nothing while the listener is null.
                viewHolder.img.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        listener?.itemClick(position)
                    }
                })
            }

        }
    }
}
