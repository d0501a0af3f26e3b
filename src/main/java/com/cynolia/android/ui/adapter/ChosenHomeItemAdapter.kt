/*
 * Binds a list of SKU items into RecyclerView rows that show a Glide-loaded picture, the name and,
 * depending on the constructor's priceAuth flag, a formatted price. Callers fill it through
 * setList, and only the two-argument form triggers a redraw. Row clicks are forwarded by position
 * to the stored AdapterClickListener. The price row has three states, chosen in onBindViewHolder.
 */
package com.cynolia.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.common.bean.SKU
import com.cynolia.common.util.StringUtil

/**
 * priceAuth is compared with true, so null behaves exactly like false and removes the price row.
 */
class ChosenHomeItemAdapter (private val priceAuth:Boolean?):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var list:MutableList<SKU>?=null
    private var listener:AdapterClickListener?=null

    /**
     * Replaces the list without notifying the RecyclerView, so rows change only after a later
     * notify call or the two-argument setList.
     */
    fun setList(list: MutableList<SKU>){
        this.list=list
    }

    /**
     * Null arguments keep the current list or listener instead of clearing them, so setList(null,
     * l) only swaps the listener, but it still calls notifyDataSetChanged.
     */
    fun setList(list: MutableList<SKU>?, listener: AdapterClickListener?){
        if(list!=null){
            this.list=list
        }
        if(listener!=null){
            this.listener=listener
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCategoryGoodsHolder {
       return HomeCategoryGoodsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chosen_home_item,parent,false))
    }

    override fun getItemCount(): Int {
        // With no list set there are zero rows, so nothing is bound before setList.
        return list?.size?:0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(viewHolder is HomeCategoryGoodsHolder){
            list?.also {
                it[position]?.also { sku ->
                    Glide.with(viewHolder.itemView.context).load(sku.picUrl).into(viewHolder.img)
                    viewHolder.name.text=sku.skuName

                    // Three outcomes: if priceAuth is true and the formatted price lacks
                    // StringUtil.MONEY_ZERO, the price is shown. If it is true and contains it,
                    // the row is INVISIBLE and keeps its layout space. If it is false or null, the
                    // row is GONE.
                    if(priceAuth==true){
                        val price = StringUtil.getFormatPriceWithRMB(sku.jxMarketPrice,true)
                        if(!price.contains(StringUtil.MONEY_ZERO)){
                            viewHolder.price.text=price
                            viewHolder.priceLayout.visibility= View.VISIBLE
                        }else{
                            viewHolder.priceLayout.visibility=View.INVISIBLE
                        }
                    }else{
                        viewHolder.priceLayout.visibility= View.GONE
                    }
                    // The click reads the listener field at tap time, so a listener set after
                    // binding still gets clicks, and it reports the position captured at bind
                    // time.
                    viewHolder.itemView.setOnClickListener {
                        listener?.itemClick(position)
                    }
                }
            }
        }
    }

    /**
     * Looks up the four views once per inflated row. The casts throw if the layout lacks any id or
     * holds another view type.
     */
    class HomeCategoryGoodsHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var img= itemView.findViewById<View>(R.id.img) as ImageView
        var name= itemView.findViewById<View>(R.id.name) as TextView
        var price= itemView.findViewById<View>(R.id.price) as TextView
        var priceLayout=itemView.findViewById<View>(R.id.layout_price_global) as LinearLayout
    }


}
