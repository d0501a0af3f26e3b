/*
 * A bottom-anchored sheet offering camera, gallery and cancel choices: the camera and gallery rows
 * forward the tap to listeners passed in through the constructor and then close the dialog, while
 * cancel only closes it. onCreateView inflates the layout, and onActivityCreated, which runs once
 * the dialog and its window exist, sizes and anchors the window and wires the three rows.
 */
package com.cynolia.android.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.cynolia.android.R

class PicPickerDialog(
    private val mAct: Activity? = null,
    private val cameraListener: View.OnClickListener? = null,
    private val galleryListener: View.OnClickListener? = null
) : AppCompatDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_picker,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.setCanceledOnTouchOutside(true)

        // The window is made full width with wrapped height and pinned to the screen bottom.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }

        requireView().findViewById<TextView>(R.id.picker_camera)?.setOnClickListener {
            // The listener receives null instead of the tapped view, so implementations must not
            // read the view argument; it runs before dismiss, and a null listener still lets the
            // dialog close.
            cameraListener?.onClick(null)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.picker_gallery)?.setOnClickListener {
            galleryListener?.onClick(null)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.picker_cancel)?.setOnClickListener {
            dismiss()
        }

    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
