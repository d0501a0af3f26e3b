/*
 * Shows the user's invite number and QR image, with share and save-to-gallery actions. doLogic
 * requests the invite data asynchronously, and on success stores it, shows the number and starts
 * two image loads through getBitmapByUrl. The share buttons and the long-press save do nothing
 * until the matching bitmap field is filled, because each one checks it for null. Saving asks for
 * the write-storage permission, renders a separate layout holding the QR image and number into a
 * bitmap on a background thread, and stores it in the gallery. A saved flag makes the strategy
 * dialog open by itself only on the first visit.
 */
package com.cynolia.android.ui.servicecenter

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solledex.util.SP
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.ServiceCenterInviteCodeRequest
import com.cynolia.android.net.response.ServiceCenterInviteCodeData
import com.cynolia.android.net.response.ServiceCenterInviteCodeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.ShareServiceCenterCodeDialog
import com.cynolia.android.util.BitmapUtil

class InviteCodeActivity : BaseActivity() {
    /**
     * Null until the first image load finishes, so it gates sharing and saving of the invite code.
     */
    private var mInviteCodeBitmap: Bitmap? = null

    /**
     * Loaded from medicalUrl, and share_app_code does nothing while it is null.
     */
    private var mAppCodeBitmap: Bitmap? = null

    /**
     * Filled by doLogic. Its number is shown on screen, drawn into the saved image and passed to
     * the invite share dialog.
     */
    var mServiceCenterInviteCodeData: ServiceCenterInviteCodeData? = null

    override fun loadView() {
        setContentView(R.layout.activity_invite_code)
        initTitleBar(getString(R.string.my_invite_code_text), getString(R.string.icon_app_left),
            getString(R.string.invite_record_text), R.color.color_0099ff)
        setTitleBarBgColor(R.color.color_0099ff)
        setRightTextColor(R.color.color_fff)
        setTitleTextColor(R.color.color_fff)
        setLeftTextColor(R.color.color_fff)
        setRightTextSize(SizeUtils.px2sp(resources.getDimension(R.dimen.pxt_28)))
        // The flag defaults to true, so the first visit saves false and then opens the dialog, and
        // later visits skip it.
        val isFirstInto = SP.getBoolean("is_first_into_partner_code", true)
        if (isFirstInto) {
            SP.save("is_first_into_partner_code", false)
            showPopularizeStrategyDialog()
        }
    }

    override fun clickRight() {
        startActivity(Intent(this, InviteRecordListActivity::class.java))
    }

    override fun initListener() {
        // These use the activity as the click listener, and clickEvent below branches on these
        // ids.
        findViewById<LinearLayout>(R.id.popularize_strategy_panel).setOnClickListener(this)
        findViewById<TextView>(R.id.share_invite_code).setOnClickListener(this)
        findViewById<TextView>(R.id.share_app_code).setOnClickListener(this)

        // Long press on the QR code offers saving it to the gallery
        findViewById<ImageView>(R.id.service_center_invite_qr_code).setOnLongClickListener {
            val sheetDialog = BottomSheetDialog(this,
                R.style.XDialog)
            val view = View.inflate(this,
                R.layout.item_sheet, null)
            val item_content = view.findViewById<View>(R.id.item_content)
            (item_content as TextView).text = getString(R.string.save_picture_text)
            // While the bitmap is still loading, the tap does nothing and the sheet stays open.
            item_content.setOnClickListener {
                if (mInviteCodeBitmap != null){
                    downloadPicToLocal(sheetDialog)
                }
            }
            sheetDialog.setContentView(view)
            sheetDialog.show()
            // Returning true consumes the long press, so no ordinary click follows it.
            return@setOnLongClickListener true
        }
    }

    /**
     * The two loads are independent and may finish in either order. Only onResourceReady is
     * overridden, so a failed load leaves its field null and its action disabled.
     */
    private fun getBitmapByUrl(inviteUrl: String, appUrl: String){
        Glide.with(this as FragmentActivity).asBitmap().load(inviteUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?,
            ) {
                mInviteCodeBitmap = resource
                mInviteCodeBitmap?.let { findViewById<ImageView>(R.id.service_center_invite_qr_code).setImageBitmap(mInviteCodeBitmap) }
            }
        })

        Glide.with(this as FragmentActivity).asBitmap().load(appUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?,
            ) {
                mAppCodeBitmap = resource
            }
        })
    }

    /**
     * The rest runs only when no requested permission was denied. A denial marked "do not ask
     * again" shows a toast pointing to the settings page, any other denial returns silently, and
     * in both cases the sheet stays open.
     */
    private fun downloadPicToLocal(sheetDialog: BottomSheetDialog) {
        XXPermissions.with(this)
            .permission(PermissionLists.getWriteExternalStoragePermission()).request(object : OnPermissionCallback {
                override fun onResult(
                    grantedList: MutableList<IPermission>,
                    deniedList: MutableList<IPermission>,
                ) {
                    if (deniedList.isNotEmpty()) {
                        val doNotAskAgain =
                            XXPermissions.isDoNotAskAgainPermissions(this@InviteCodeActivity, deniedList)
                        if (doNotAskAgain) {
                            ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                        }
                        return
                    }
                    ToastUtils.showShort("保存中...")
                    sheetDialog.dismiss()
                    createLocalBitmapByLayout()
                }
            })
    }

    /**
     * The layout is inflated without a parent and never attached, so only the QR image and the
     * number set here are drawn.
     */
    private fun createLocalBitmapByLayout() {
        val view = View.inflate(this,
            R.layout.service_center_invite_code_shrink_layout, null)
        view.findViewById<ImageView>(R.id.invite_qr_code).setImageBitmap(mInviteCodeBitmap)
        view.findViewById<TextView>(R.id.invite_no).text = mServiceCenterInviteCodeData?.number
        // The bitmap conversion and the gallery write run on a new thread, and the confirmation
        // toast follows once saving returns.
        Thread(Runnable {
            val viewBitmap = BitmapUtil.convertViewToBitmap(view)
            BitmapUtil.saveImageToGallery(this, viewBitmap, "code")
            ToastUtils.showShort("图片已保存到相册")
        }).start()
    }

    override fun doLogic() {
        val serviceCenterInviteCodeRequest = ServiceCenterInviteCodeRequest()
        serviceCenterInviteCodeRequest.requestAsync(null, object : BaseCallback<ServiceCenterInviteCodeResponse>() {
            override fun onSuccess(
                response: ServiceCenterInviteCodeResponse?,
                userCore: UserCore?,
            ) {
                // A null response or null data leaves the page blank, and nothing is retried.
                if (response == null || response.data == null) return
                mServiceCenterInviteCodeData = response.data
                // qrCodeUrl fills the invite QR image and medicalUrl fills the app image.
                getBitmapByUrl(response.data!!.qrCodeUrl, response.data!!.medicalUrl)
                response.data?.let {
                    findViewById<TextView>(R.id.invite_no)?.text = it.number
                }
            }
        })
    }

    private fun showPopularizeStrategyDialog() {
        CommonDialog.Builder(this)
            .setMessage(getString(R.string.popularize_strategy_content))
            .setTitle(R.string.popularize_strategy_title)
            .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
            .setPositiveButton(R.string.i_know)
            .setDialogBg(R.drawable.bg_fff_solid_10_radius)
            .create().show()
    }

    /**
     * Invite sharing passes mode 1 with the number, and app sharing passes mode 2 without it.
     * Either does nothing until its bitmap has loaded.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.popularize_strategy_panel -> {
                showPopularizeStrategyDialog()
            }

            R.id.share_invite_code -> {
                mInviteCodeBitmap?.let {
                    val shareCodeDialog = ShareServiceCenterCodeDialog(this, it,
                        1, mServiceCenterInviteCodeData?.number)
                    shareCodeDialog.show()
                }
            }

            R.id.share_app_code -> {
                mAppCodeBitmap?.let {
                    val shareCodeDialog = ShareServiceCenterCodeDialog(this, it,
                        2)
                    shareCodeDialog.show()
                }
            }
        }
    }
}
