/*
 * Shows a product's near and far validity dates, read from the fragment's arguments under
 * VALID_PERIOD_RECENT and VALID_PERIOD_REMOTE. onCreateDialog inflates and fills the layout, then
 * wraps it in an AlertDialog with the bottom style. onActivityCreated, which runs after the dialog
 * exists, then makes the window full width and only as tall as its content, pinned to the bottom.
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

/**
 * Argument keys of the two validity dates, each without its two-character prefix.
 */
const val VALID_PERIOD_RECENT = "valid_period_recent"
const val VALID_PERIOD_REMOTE = "valid_period_remote"

/**
 * description： 商品有效期 (近效期 and 远效期), from the bottom of the screen
 */
class ValidPeriodDialog : AppCompatDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing the decor padding lets the content reach the screen edges. The attributes are
        // read, changed and set back, because the window applies them only when they are set.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val p = dialog?.window?.attributes
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        p?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = p
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent, since setView attaches the view to the dialog.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_valid_period, null)
        initView(view)
        return AlertDialog.Builder(requireActivity(), R.style.Dialog_Fullscreen_Bottom)
            .setView(view)
            .create()
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.valid_period_close)?.setOnClickListener { dismiss() }
        // A date that was not passed shows an empty row.
        view.findViewById<TextView>(R.id.valid_period_recent)?.text =
            "近效期：${arguments?.getString(VALID_PERIOD_RECENT) ?: ""}"
        view.findViewById<TextView>(R.id.valid_period_remote)?.text =
            "远效期：${arguments?.getString(VALID_PERIOD_REMOTE) ?: ""}"
    }
}
