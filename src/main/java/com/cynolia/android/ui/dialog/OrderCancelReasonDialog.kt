/*
 * Shows a bottom sheet where the user picks one order-cancellation reason from a tag flow layout
 * and confirms it. onCreateDialog builds the dialog, inflating the view and wiring its listeners
 * through initView. onActivityCreated then sizes the window, and onStart hooks dismissal.
 * selectPosition is the single shared selection: the adapter reads it when drawing tags, and the
 * cancel button reports it through clickListener.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solledex.widget.button.TextButton
import com.cynolia.android.R
import com.cynolia.android.eventbus.CancelReasonDismissEvent
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.library.view.flowlayout.FlowLayout
import com.cynolia.library.view.flowlayout.TagAbleFlowLayout
import com.cynolia.library.view.flowlayout.TagAdapter
import org.greenrobot.eventbus.EventBus

class OrderCancelReasonDialog(
    defaultSelect: Int = -1,
    private val reasonList:List<String>? = null,
    private val clickListener:AdapterClickListener? = null,
) : AppCompatDialogFragment() {
    /**
     * Index into reasonList of the chosen reason; -1 means no reason has been chosen.
     */
    private var selectPosition = defaultSelect
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity(),R.style.Dialog_Fullscreen_Bottom).apply {
            // The view lives inside the AlertDialog itself, so its listeners are wired here before
            // the dialog is created.
            val cancelView = LayoutInflater.from(activity).inflate(R.layout.dialog_order_cancel_reason,null)
            initView(cancelView)
            setView(cancelView)
        }.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clears the window's default padding so the full-width sheet reaches both edges of the
        // screen.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = lp
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            // Outside touches only cancel the dialog after a short delay
            Handler().postDelayed({dialog?.setCanceledOnTouchOutside(true)},500)
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog exists. Every dismissal, whether by the close link, the
        // cancel button or an outside touch, posts CancelReasonDismissEvent and then dismisses the
        // fragment.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(CancelReasonDismissEvent())
            dismiss()
        }
    }
    private fun initView(view: View){
        val closeView = view.findViewById<TextView>(R.id.cancel_reason_close)
        val cancelButton = view.findViewById<TextButton>(R.id.btn_order_cancel)
        val reasonListLayout = view.findViewById<TagAbleFlowLayout>(R.id.list_cancel_reason)
        closeView.setOnClickListener {
            dialog?.dismiss()
        }
        cancelButton.setOnClickListener {
            // The listener is called even when no reason is chosen (-1). The sheet stays open in
            // that case, so the listener must handle -1.
            clickListener?.itemClick(selectPosition)
            if (selectPosition != -1) dismiss()
        }
        reasonListLayout.adapter = object: TagAdapter<String>(reasonList){
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val itemView = LayoutInflater.from(context).inflate(R.layout.layout_check_item,parent,false)
                val itemText = itemView.findViewById<TextView>(R.id.item_text)
                val itemIcon = itemView.findViewById<ImageView>(R.id.item_icon)
                itemText.text = reasonList?.get(position)
                // Only the tag at selectPosition shows a selected icon.
                itemIcon.isSelected = selectPosition == position
                return itemView
            }

            // Tells the flow layout which tag starts out selected, based on the defaultSelect
            // passed in.
            override fun setSelected(position: Int, t: String?): Boolean {
                return selectPosition == position
            }

            override fun onSelected(position:Int, view: View?) {
                selectPosition = position
                view?.isSelected = true
            }
        }
        // Redraws all tags on a change so the previous icon is cleared. For example, moving from
        // tag 0 to tag 2 sets selectPosition to 2, and tag 0 redraws as unselected.
        reasonListLayout.setOnTagChangeListener { oldPosition, newPosition ->
            if (oldPosition != newPosition){
                selectPosition = newPosition
                reasonListLayout.adapter.notifyDataChanged()
            }
        }
    }
}
