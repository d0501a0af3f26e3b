/*
 * Shows a bottom sheet with a close button and a text block filled from the string argument stored
 * under CONFIGURATION_LIST. onCreateDialog builds an AlertDialog around the inflated layout and
 * binds its views at once. onActivityCreated then removes the decor padding and pins the window
 * full width at the bottom.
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
 * Argument key for the text shown in configurationTv.
 */
const val CONFIGURATION_LIST = "configuration_list"

/**
 * description： 配置清单
 */
class ConfigurationListDialog : AppCompatDialogFragment(){
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            val v = decorView
            v.setPadding(0,0,0,0)
        }
        // The attributes are read, changed and then assigned back, because the window applies
        // layout attribute changes when attributes is set.
        val p = dialog?.window?.attributes
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        p?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = p
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.Dialog_Fullscreen_Bottom)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_configuration_list, null)
        builder.setView(view)
        initView(view)
        return builder.create()

    }
    private fun initView(view: View){
        view.findViewById<TextView>(R.id.delivery_desc_close).setOnClickListener{dismiss()}
        val configuration = view.findViewById<TextView>(R.id.configurationTv)
        // apply runs even when there are no arguments, so the text view then receives null.
        arguments?.getString(CONFIGURATION_LIST).apply {
            configuration.text =this
        }
    }
}
