package com.cynolia.android.ui.dialog

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.net.request.PicVerCodeRequest
import com.cynolia.android.net.response.PicVerCodeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

/**
 * 图形验证码弹窗, shown when the backend asks for a picture code (too many attempts). Each show
 * fetches a new picture for the phone; tapping the picture fetches another. The entered code goes
 * to the [VerifyListener]; the dialog stays open until the caller hides it, so a wrong code can be
 * entered again.
 */
class VerifyDialog {

    interface VerifyListener {
        fun doEnter(code: String?)
    }

    private var dialog: AppCompatDialog? = null
    private var mActivity: Activity? = null
    private var mPhone: String? = null
    private var mListener: VerifyListener? = null

    fun showVerifyDialog(activity: Activity, phone: String?, listener: VerifyListener) {
        mPhone = phone
        mListener = listener
        // A dialog belongs to the activity it was made for.
        if (dialog == null || mActivity !== activity) {
            dialog?.dismiss()
            dialog = createDialog(activity)
            mActivity = activity
        }
        dialog?.findViewById<EditText>(R.id.verify_code_et)?.setText("")
        requestPicCode()
        if (!activity.isFinishing && dialog?.isShowing != true) {
            dialog?.show()
        }
    }

    fun hide() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    private fun createDialog(activity: Activity): AppCompatDialog {
        return AppCompatDialog(activity, R.style.Dialog_Fullscreen).apply {
            setContentView(R.layout.dialog_verify)
            setCanceledOnTouchOutside(false)
            findViewById<ImageView>(R.id.verify_code_img)?.setOnClickListener { requestPicCode() }
            findViewById<TextView>(R.id.verify_cancel)?.setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.verify_confirm)?.setOnClickListener {
                val code = findViewById<EditText>(R.id.verify_code_et)?.text?.toString()?.trim()
                if (code.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入图形验证码")
                } else {
                    mListener?.doEnter(code)
                }
            }
        }
    }

    private fun requestPicCode() {
        PicVerCodeRequest().requestAsync(PicVerCodeRequest.Param(mPhone), object : BaseCallback<PicVerCodeResponse>() {
            override fun onSuccess(response: PicVerCodeResponse?, userCore: UserCore?) {
                val picture = decodePicture(response?.data?.captchaCode) ?: return
                dialog?.findViewById<ImageView>(R.id.verify_code_img)?.setImageBitmap(picture)
            }
        })
    }

    /**
     * The code comes as a base64 picture, with or without a "data:image/...;base64," head.
     */
    private fun decodePicture(captchaCode: String?) = try {
        val bytes = Base64.decode(captchaCode?.substringAfter("base64,") ?: "", Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }
}
