/*
 * Shows a bottom-anchored list of two fixed option strings and passes the tapped one to the
 * listener given through setListener. onCreateView inflates the sheet. onActivityCreated then
 * sizes the window, wires the cancel button, attaches and fills the adapter and sets the row click
 * handler. The listener is read only at tap time, so it may be set any time before a tap.
 */
package com.cynolia.android.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

class BottomSelectDialog : AppCompatDialogFragment(){
    private var mListener: ISelectCallbackListener? = null
    private val mAdapter = object :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_bottom_select){
        override fun convert(helper: BaseViewHolder, item: String) {
            val tv = helper.itemView?.findViewById<TextView>(R.id.itemTv)
            tv?.text = item
        }
    }
    /**
     * The content view only supplies layout params to the inflated root. Because attachToRoot is
     * false, the dialog attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val vg = if (dialog != null && window != null) {
            window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        } else {
            null
        }

        return inflater.inflate(R.layout.dialog_bottom_select,vg,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after the dialog exists. It makes the window full width and content height at
        // the bottom edge, and a touch outside closes it.
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            val win = window
            win?.apply {
                setLayout(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
        requireView().findViewById<TextView>(R.id.cancelTv)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply{
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(Color.parseColor("#EDF0F2"))
                    .sizeResId(R.dimen.px_1).build())
            adapter = mAdapter
        }
        val data = ArrayList<String>()
        data.add("营业执照（标准认证）")
        data.add("名片（临时认证）")
        mAdapter?.apply {
            replaceData(data)
        }
        // i indexes the same local list given to replaceData, so position 1 yields the second
        // string. The sheet closes after every tap, even when no listener is set.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            mListener?.onSelect(i, data[i])
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
    fun setListener(listener:BottomSelectDialog.ISelectCallbackListener){
        mListener = listener
    }
    interface ISelectCallbackListener{
        fun onSelect(position:Int,content:String)
    }
}
