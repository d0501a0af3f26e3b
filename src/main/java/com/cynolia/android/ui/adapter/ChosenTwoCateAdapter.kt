/*
 * Shows category names from a list of ChosenCategoryTwo as TextButton rows and forwards taps by
 * row position to an AdapterClickListener. Both the list and the listener are nullable. One
 * setList is silent, and the two-argument setList keeps only non-null values and then refreshes.
 */
package com.cynolia.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.R
import com.cynolia.android.net.response.ChosenCategoryTwo
import com.solledex.widget.button.TextButton

class ChosenTwoCateAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var list:MutableList<ChosenCategoryTwo>?=null
    private var listener:AdapterClickListener?=null

    /**
     * Swaps the list without notifying, so the view updates only on a later notify call.
     */
    fun setList(list: MutableList<ChosenCategoryTwo>){
        this.list=list
    }

    /**
     * Null arguments leave the existing list or listener untouched, and the refresh happens either
     * way.
     */
    fun setList(list: MutableList<ChosenCategoryTwo>?, listener: AdapterClickListener?){
        if(list!=null){
            this.list=list
        }
        if(listener!=null){
            this.listener=listener
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TwoCategoryHolder {
        return TwoCategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_two_cate_btn,parent,false))
    }

    /**
     * Zero rows until a list is set.
     */
    override fun getItemCount(): Int {
        return list?.size?:0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
       if(viewHolder is TwoCategoryHolder){
           list?.also {
               viewHolder.btn.text=it[position]?.categoryName
               // The listener is read at tap time, and the position captured during this bind is
               // passed to it.
               viewHolder.itemView.setOnClickListener {
                   listener?.itemClick(position)
               }
           }
       }
    }


    class TwoCategoryHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var btn=itemView.findViewById<View>(R.id.btn) as TextButton
    }
}
