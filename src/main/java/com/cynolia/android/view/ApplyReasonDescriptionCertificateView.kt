/*
 * Keeps all certificate state in one list, certificates. After each change, showCertificates
 * rebuilds every image cell from that list, so the cells keep no state of their own. A picked
 * image is compressed with Luban and then sent with CompanyAuthPicUploadRequest. On success the
 * returned URL is stored as its attachment, and on any failure the image is removed with a toast.
 * The reason choice lives in the isChecked flags of the list given to setAfterSaleReasons, and the
 * dialog works on that same list. The view handles no activity result itself; the host has to pass
 * the picker's result to uploadCertificateUpdate.
 */
package com.cynolia.android.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.net.request.CompanyAuthPicUploadRequest
import com.cynolia.android.net.response.AfterSalesReasonList
import com.cynolia.android.net.response.Attachments
import com.cynolia.android.net.response.PicUploadResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.SelectApplyReasonDialog
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.luban.Luban
import com.luban.OnCompressListener
import com.pic.picker.ImagePicker
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity

import java.io.File

/**
 * The host activity receives this code in onActivityResult for picker launches made by pickImages.
 */
const val SELECT_UPLOAD_CERTIFICATE_REQUEST_CODE = 101

/**
 * The part of an after-sale application that the user fills in: the reason (picked in SelectApplyReasonDialog),
 * a description of the problem, and up to five certificate images. The "+" cell opens the image picker for the
 * host activity's result (request code 101), which hands the picked images back through uploadCertificateUpdate;
 * each is compressed and uploaded, and only uploaded images are in getUploadImageList.
 */
class ApplyReasonDescriptionCertificateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** One certificate: a local image being uploaded (attachment still null) or an uploaded one. */
    private class Certificate(val localPath: String?, var attachment: Attachments?)

    private var reasons: List<AfterSalesReasonList>? = null
    /**
     * The order in this list is both the display order and the order of getUploadImageList. Images
     * that are still uploading stay in it, so their cell shows the uploading marker.
     */
    private val certificates = ArrayList<Certificate>()
    private val descriptionEt: EditText
    private val certificateFl: FlexboxLayout

    /**
     * showCertificates at the end of init draws the add cell on its own, because the list starts
     * empty.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_apply_reason_description_certificate, this, true)
        descriptionEt = findViewById(R.id.questionDescriptionEt)
        certificateFl = findViewById(R.id.certificateFl)
        certificateFl.flexWrap = FlexWrap.WRAP
        findViewById<View>(R.id.applyReasonLl).setOnClickListener { selectReason() }
        descriptionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the untrimmed length against the limit, for example 37/200. The limit is
                // only displayed here, not applied.
                findViewById<TextView>(R.id.questionDescriptionCountTv).text = "${s?.length ?: 0}/$MAX_DESCRIPTION"
            }
        })
        showCertificates()
    }

    /** The reason that is checked, or null when none is. */
    val selectedAfterSaleReason: AfterSalesReasonList?
        get() = reasons?.firstOrNull { it.isChecked }

    /** The description as typed, trimmed. */
    @get:JvmName("questionDescriptionText")
    val questionDescription: String
        get() = descriptionEt.text.toString().trim()

    fun getQuestionDescription(): String = questionDescription

    /** The reasons to pick from; the one the server marks (selectFlag) starts checked. */
    fun setAfterSaleReasons(list: List<AfterSalesReasonList>?) {
        reasons = list
        // A choice already made is kept. The selectFlag default applies only when no item is
        // checked, and only to the first flagged item.
        if (list != null && list.none { it.isChecked }) {
            list.firstOrNull { it.selectFlag == true }?.isChecked = true
        }
        showReason()
    }

    fun setCommentContent(comment: String) {
        // The cursor is then moved to the end of the filled-in text.
        descriptionEt.setText(comment)
        descriptionEt.setSelection(descriptionEt.text.length)
    }

    /** Shows certificates uploaded earlier (an application being edited). */
    fun setCertificateImg(list: List<Attachments>) {
        // Drops entries with no local path, which come from an earlier call or from attachments in
        // a picker result. Local images stay, whether uploading or uploaded.
        certificates.removeAll { it.localPath == null }
        // At most the first five attachments of the given list are added.
        list.take(MAX_IMAGES).forEach { certificates.add(Certificate(null, it)) }
        showCertificates()
    }

    /** Whether every chosen image has been uploaded. */
    fun isUploadedImage(): Boolean = certificates.all { it.attachment != null }

    /** The uploaded certificates, in the order shown. */
    fun getUploadImageList(): ArrayList<Attachments> = ArrayList(certificates.mapNotNull { it.attachment })

    /**
     * Takes the picker's result: picked images (ImageItem) are added and uploaded, attachments are added as
     * they are. Null (the picker was cancelled) changes nothing.
     */
    fun uploadCertificateUpdate(list: ArrayList<*>?) {
        // The limit is checked item by item. For example, with 3 certificates and 4 picked items,
        // only the first 2 are added and the rest are dropped.
        list?.forEach { item ->
            if (certificates.size >= MAX_IMAGES) return@forEach
            // Items of any other type, and ImageItems whose path is null, are skipped.
            when (item) {
                is ImageItem -> item.path?.let { path ->
                    val certificate = Certificate(path, null)
                    certificates.add(certificate)
                    // The certificate is listed before the upload starts, so failed can find and
                    // remove it, and its cell shows as uploading in the meantime.
                    upload(certificate)
                }
                is Attachments -> certificates.add(Certificate(null, item))
            }
        }
        showCertificates()
    }

    private fun selectReason() {
        val list = reasons
        if (list.isNullOrEmpty()) {
            ToastUtils.showShort("暂无可选的申请原因")
            return
        }
        // Without a FragmentActivity context the dialog cannot be shown, so the tap does nothing.
        val activity = context as? FragmentActivity ?: return
        SelectApplyReasonDialog(list).apply {
            setListener(object : SelectApplyReasonDialog.IOnSelectedReasonListener {
                // Both callbacks only redraw the label. showReason reads isChecked from the shared
                // list, so the label shows whatever the dialog left checked.
                override fun onInitialReasons(selectedReason: AfterSalesReasonList?) = showReason()
                override fun onSelectedReason(selectedReason: AfterSalesReasonList?) = showReason()
            })
        }.show(activity.supportFragmentManager, "SelectApplyReason")
    }

    private fun showReason() {
        findViewById<TextView>(R.id.applyReasonTv).text = selectedAfterSaleReason?.afterSalesReasonName ?: ""
    }

    /**
     * Without an Activity context no picker opens.
     */
    private fun pickImages() {
        val activity = context as? Activity ?: return
        ImagePicker.getInstance().apply {
            isMultiMode = true
            // The picker is a shared instance, so it is configured on each call. The limit is the
            // room left: with two certificates it is 5 - 2 = 3. Only the add cell calls this, and
            // that cell exists only while there is room, so the limit is at least 1.
            selectLimit = MAX_IMAGES - certificates.size
        }
        activity.startActivityForResult(Intent(activity, ImageGridActivity::class.java), SELECT_UPLOAD_CERTIFICATE_REQUEST_CODE)
    }

    /**
     * Compression runs asynchronously. A null result file or an error is treated as an upload
     * failure.
     */
    private fun upload(certificate: Certificate) {
        Luban.with(context)
            .load(certificate.localPath)
            .ignoreBy(1024)
            .setQuality(90)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File?) {
                    if (file == null) failed(certificate) else send(certificate, file)
                }

                override fun onError(e: Throwable?) = failed(certificate)
            })
            .launch()
    }

    private fun send(certificate: Certificate, file: File) {
        CompanyAuthPicUploadRequest(file, null).requestAsync(CompanyAuthPicUploadRequest.Param(file),
            object : BaseCallback<PicUploadResponse>() {
                override fun onSuccess(response: PicUploadResponse?, userCore: UserCore?) {
                    val url = response?.data?.url
                    // A missing or empty url counts as a failure.
                    if (url.isNullOrEmpty()) {
                        failed(certificate)
                    } else {
                        // The name comes from the local file or, without a local path, from the
                        // last part of the url. showCertificates then hides the uploading marker.
                        certificate.attachment = Attachments(url, File(certificate.localPath ?: url).name)
                        showCertificates()
                    }
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    // super handles the exception first, and then the certificate is dropped.
                    super.onException(exception, content)
                    failed(certificate)
                }
            })
    }

    private fun failed(certificate: Certificate) {
        // remove returns false when the user has already deleted this certificate, so no toast or
        // redraw follows. A late success for a deleted certificate sets the attachment on an
        // object that is no longer listed, so it changes neither the display nor
        // getUploadImageList.
        if (certificates.remove(certificate)) {
            ToastUtils.showShort("图片上传失败，请重新上传")
            showCertificates()
        }
    }

    private fun showCertificates() {
        // Every call clears and re-inflates all cells, so each change to the list costs a full
        // rebuild.
        certificateFl.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (certificate in ArrayList(certificates)) {
            val cell = inflater.inflate(R.layout.item_apply_certificate, certificateFl, false)
            val image = cell.findViewById<ImageView>(R.id.certificateIv)
            // The local file is preferred over the URL, so an uploaded local image keeps showing
            // its local copy.
            Glide.with(image).load(certificate.localPath?.let { File(it) } ?: certificate.attachment?.attachmentsUrl)
                .placeholder(R.mipmap.img_placeholder)
                .into(image)
            cell.findViewById<View>(R.id.certificateStateTv).visibility =
                if (certificate.attachment == null) View.VISIBLE else View.GONE
            // Deleting a certificate during its upload removes it from the list. Its pending
            // result then finds nothing to update, as described in failed.
            cell.findViewById<View>(R.id.certificateDeleteTv).setOnClickListener {
                certificates.remove(certificate)
                showCertificates()
            }
            certificateFl.addView(cell)
        }
        // The add cell appears only below five certificates. At five there is none, so pickImages
        // cannot be reached.
        if (certificates.size < MAX_IMAGES) {
            // Reuses the certificate cell layout as a plus button, with its marker and delete
            // action hidden.
            val add = inflater.inflate(R.layout.item_apply_certificate, certificateFl, false)
            add.findViewById<ImageView>(R.id.certificateIv).apply {
                scaleType = ImageView.ScaleType.CENTER
                setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
                setImageResource(R.drawable.ic_add_icon)
            }
            add.findViewById<View>(R.id.certificateStateTv).visibility = View.GONE
            add.findViewById<View>(R.id.certificateDeleteTv).visibility = View.GONE
            add.setOnClickListener { pickImages() }
            certificateFl.addView(add)
        }
    }

    companion object {
        /**
         * This limit is shared by the picker's limit, the add cell, and the caps in
         * setCertificateImg and uploadCertificateUpdate.
         */
        private const val MAX_IMAGES = 5
        private const val MAX_DESCRIPTION = 200
    }
}
