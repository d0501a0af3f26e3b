package com.cynolia.android.ui.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.cynolia.android.R
import com.cynolia.android.share.ShareInfo
import com.cynolia.android.wxapi.ShareUtil

/**
 * Shares a code of the service center as a picture to a WeChat chat or to Moments.
 *
 * @param codeType [TYPE_INVITE_CODE] the partner's invite code (shown with its number), or
 * [TYPE_APP_CODE] the code that downloads the app
 * @param inviteNumber the invite number shown under an invite code
 */
class ShareServiceCenterCodeDialog @JvmOverloads constructor(
    private val mAct: Activity,
    private val codeBitmap: Bitmap,
    private val codeType: Int,
    private val inviteNumber: String? = null
) : AppCompatDialog(mAct, R.style.Dialog_Fullscreen_Bottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_service_center_code)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        findViewById<TextView>(R.id.share_code_title)?.text =
            mAct.getString(if (codeType == TYPE_INVITE_CODE) R.string.my_invite_code_text else R.string.app_code_text)
        findViewById<ImageView>(R.id.share_code_img)?.setImageBitmap(codeBitmap)
        findViewById<TextView>(R.id.share_code_number)?.apply {
            visibility = if (codeType == TYPE_INVITE_CODE && !inviteNumber.isNullOrEmpty()) View.VISIBLE else View.GONE
            text = inviteNumber
        }
        findViewById<TextView>(R.id.share_code_wechat)?.setOnClickListener { share(false) }
        findViewById<TextView>(R.id.share_code_wechat_zone)?.setOnClickListener { share(true) }
        findViewById<TextView>(R.id.share_code_cancel)?.setOnClickListener { dismiss() }
    }

    /**
     * The picture is compressed off the main thread; WeChat is asked once it is ready.
     */
    private fun share(toMoments: Boolean) {
        val shareInfo = ShareInfo(SHARE_TYPE_PICTURE).apply { bitmap = codeBitmap }
        shareInfo.setThumb(object : ShareInfo.OnCompressCallback {
            override fun onSuccess(mThumb: ByteArray) {
                mAct.runOnUiThread {
                    val shareUtil = ShareUtil.regToWX(mAct)
                    if (toMoments) shareUtil.shareWxFriendZone(shareInfo) else shareUtil.shareWxFriend(shareInfo)
                }
            }
        })
        dismiss()
    }

    companion object {
        const val TYPE_INVITE_CODE = 1
        const val TYPE_APP_CODE = 2

        /** ShareInfo.shareType of a picture */
        private const val SHARE_TYPE_PICTURE = 2
    }
}
