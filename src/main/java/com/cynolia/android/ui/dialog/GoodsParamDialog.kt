/*
 * Shows product parameters as a bottom sheet with a title and a scrolling list of key/value rows.
 * The fragment inflates its layout, then in onActivityCreated sizes the window, wires the close
 * button and fills in the title and the list. GoodsParamsAdapter pairs the two lists by index, and
 * the key list alone decides how many rows exist.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solledex.widget.button.TextButton
import com.cynolia.android.R

class GoodsParamDialog(
    private val title:String? = null,
    private val keyList:List<String>? = null,
    private val valueList:List<String>? = null,
    ) : AppCompatDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window's content view is passed only so the layout gets parent layout params;
        // attachToRoot is false, so the fragment attaches the view itself.
        return inflater.inflate(
            R.layout.dialog_goods_param, dialog?.window?.findViewById(android.R.id.content)
            , false
        )
    }
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.apply {
            setCanceledOnTouchOutside(true)
        }?.window
        // Full screen width, height wrapping the content, anchored to the bottom edge of the
        // screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        requireView().findViewById<TextButton>(R.id.goods_param_close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.goods_param_title)?.let {
            // With no title passed in, this falls back to a fixed heading that means product
            // parameters.
            it.text = title ?: "商品参数"
        }
        requireView().findViewById<RecyclerView>(R.id.list_goods_param)?.let {
            it.adapter = GoodsParamsAdapter(keyList,valueList)
        }
    }


    class GoodsParamsAdapter(
        private val keyList:List<String>?,
        private val valueList:List<String>?,
    ): RecyclerView.Adapter<GoodsParamsAdapter.ParamsViewHolder>() {
        class ParamsViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            var paramKey: TextView = itemView.findViewById(R.id.params_key)
            var paramValue:TextView =itemView.findViewById(R.id.params_value)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamsViewHolder{
            return ParamsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_param,parent,false))
        }

        override fun getItemCount(): Int {
            // The row count follows keyList alone, so a null keyList gives an empty list even when
            // valueList has entries.
            return keyList?.size ?: 0
        }

        override fun onBindViewHolder(holder: ParamsViewHolder, position: Int) {
            holder.paramKey.text = keyList?.get(position) ?: ""
            valueList?.let {
                // Values are bound only while valueList is no longer than keyList and has an entry
                // at this position. For example, 3 keys with 2 values leave row 2 without a bound
                // value, while 2 keys with 3 values bind no values at all.
                if (it.size <= (keyList?.size?:0) && position < it.size){
                    holder.paramValue.text = it[position] ?:""
                }
            }
        }
    }

}
