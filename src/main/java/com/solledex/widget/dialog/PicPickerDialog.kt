/*
 * Shows a dialog fragment anchored to the bottom of the screen with camera, gallery and cancel
 * choices. onCreateDialog inflates the picker layout and wires its rows through initView;
 * onActivityCreated then stretches the window to full width, pins it to the bottom and dims what
 * lies behind. Choosing camera or gallery dismisses the dialog first, then calls the matching
 * listener passed to the constructor. show logs and swallows any exception from the fragment
 * transaction.
 */
package com.solledex.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solledex.R

@SuppressLint("InflateParams")
class PicPickerDialog(
    private val cameraListener: View.OnClickListener? = null,
    private val galleryListener: View.OnClickListener? = null,
) : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clearing the decor view's default padding lets the MATCH_PARENT width reach the screen
        // edges.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)

        val window = dialog?.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.dimAmount = 0.6F
        params?.gravity = Gravity.BOTTOM
        // Assigning the attributes back applies the changed width, height, dim and gravity to the
        // window.
        window?.attributes = params
        super.onActivityCreated(savedInstanceState)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_picker, null)
        initView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initView(view: View) {
        val tv_camera: TextView = view.findViewById(R.id.picker_camera) as TextView
        val tv_gallery: TextView = view.findViewById(R.id.picker_gallery) as TextView
        val tv_cancel: TextView = view.findViewById(R.id.picker_cancel) as TextView

        // A null listener leaves the row with dismissal as its only effect.
        tv_camera.setOnClickListener {
            this.dismiss()
            this.cameraListener?.onClick(tv_camera)
        }
        tv_gallery.setOnClickListener {
            this.dismiss()
            this.galleryListener?.onClick(tv_gallery)
        }
        tv_cancel.setOnClickListener { this.dismiss() }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // If showing fails, for example after the host's state is saved, the dialog simply does
        // not appear and only a log entry remains.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.e("PickerDialog-Error", "${e.message}")
        }
    }
}
