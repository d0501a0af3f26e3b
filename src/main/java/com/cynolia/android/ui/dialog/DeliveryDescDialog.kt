/*
 * Shows a bottom-anchored description dialog with a close button. onCreateDialog builds an
 * AlertDialog around an inflated layout and wires the close button. onActivityCreated, which runs
 * once the dialog exists, removes the window's decor padding and stretches the window to full
 * width at the bottom.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import com.cynolia.android.R

class DeliveryDescDialog: AppCompatDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clearing decor padding lets the MATCH_PARENT width below reach the screen edges.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        //获取Window的LayoutParams
        val attributes = dialog?.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        // Assigning the attributes back to the window is what applies the edited width, height and
        // gravity.
        dialog?.window?.attributes = attributes
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.Dialog_Fullscreen_Bottom)
        // With a null parent, the root view's layout_* attributes from the XML are not applied.
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_delivery_desc, null)
        initView(rootView)
        dialogBuilder.setView(rootView)
        return dialogBuilder.create()
    }

    private fun initView(rootView: View) {
        //关闭
        rootView.findViewById<TextView>(R.id.delivery_desc_close).setOnClickListener {
            dismiss()
        }
    }
}
