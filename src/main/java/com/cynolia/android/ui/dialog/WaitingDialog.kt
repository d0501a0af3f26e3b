package com.cynolia.android.ui.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.R

class WaitingDialog @JvmOverloads constructor(
        val activity: Activity,
        val theme: Int = R.style.Dialog_Fullscreen) : AppCompatDialog(activity, theme) {
    var anim: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading)
        val imageView = findViewById<ImageView>(R.id.loading)
        anim = imageView?.drawable as AnimationDrawable
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // A dim amount of zero leaves the screen behind the spinner unshaded.
        window?.setDimAmount(0f)
    }

    override fun show() {
        try {
            super.show()
            // On first display super.show() runs onCreate, which fills in anim, so the animation
            // can only be started after it.
            if(null != anim) anim!!.start()
        } catch (e: Exception) {
            LogUtils.e("LoadDialog-show-Error: ${e.message}")
        }

    }

    override fun dismiss() {
        try {
            super.dismiss()
            if(null != anim) anim!!.stop()
        } catch (e: Exception) {
            LogUtils.e("LoadDialog-hide-Error: ${e.message}")
        }
    }
}
