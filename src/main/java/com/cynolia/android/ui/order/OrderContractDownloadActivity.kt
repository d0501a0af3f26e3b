/*
 * Gets an order's contract PDF onto the screen. A URL from the intent goes straight to the
 * download; without one, OrderContractDownloadRequest first fetches it by order number, stores it,
 * and then starts the same download. FileDownloadTask saves the file. Its path goes into mPDFPath,
 * it is loaded into the PDFView, and only then does the send bar appear. Sharing to WeChat needs
 * the saved path. The mail dialog needs only the stored URL, which it sends together with the
 * order number.
 */
package com.cynolia.android.ui.order

import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DismissListener
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.github.barteksc.pdfviewer.PDFView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.OrderContractDownloadRequest
import com.cynolia.android.net.request.OrderContractSendMailRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.OrderContractDownloadResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.download.FileDownloadListener
import com.cynolia.android.util.download.FileDownloadTask
import com.cynolia.android.wxapi.ShareUtil

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.concurrent.thread

/**
 * 合同下载: downloads the contract PDF of an order and shows it; it can then be sent to WeChat as
 * a file or to a mail address. The URL comes with the intent; without one the order's contract
 * address is asked for first.
 */
class OrderContractDownloadActivity : BaseActivity() {

    private var mOrderNo: String? = null
    private var mContractName: String? = null
    private var mContractUrl: String? = null
    /**
     * Empty until a download succeeds, so shareToWeChat only shows a toast before then.
     */
    private var mPDFPath: String = "" // 下载好的合同文件路径

    override fun loadView() {
        setContentView(R.layout.activity_order_contract_download)
    }

    override fun initId() {
        intent?.let {
            mOrderNo = it.getStringExtra("order_no")
            mContractName = it.getStringExtra("contract_download_name")
            mContractUrl = it.getStringExtra("contract_download_url")
        }
        // A null or empty contract name falls back to the fixed "合同下载" title.
        initTitleBar(if (mContractName.isNullOrEmpty()) "合同下载" else mContractName)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_contract_send_wechat)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contract_send_mail)?.setOnClickListener(this)
    }

    override fun doLogic() {
        val url = mContractUrl
        // An empty string counts as no URL, so the backend is asked for one.
        if (url.isNullOrEmpty()) {
            requestContractUrl()
        } else {
            startLoadContract(url)
        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tv_contract_send_wechat -> shareToWeChat()
            R.id.tv_contract_send_mail -> sendMailDialog()
        }
    }

    /**
     * 获取合同下载地址
     */
    private fun requestContractUrl() {
        showLoading()
        OrderContractDownloadRequest().requestAsync(
            OrderContractDownloadRequest.Param(mOrderNo),
            object : BaseCallback<OrderContractDownloadResponse>() {
                override fun onSuccess(response: OrderContractDownloadResponse?, userCore: UserCore?) {
                    val url = response?.data?.contractDownloadUrl
                    // A success without a URL only shows a toast: nothing is downloaded and the
                    // send bar stays hidden.
                    if (url.isNullOrEmpty()) {
                        ToastUtils.showShort("合同地址为空")
                    } else {
                        // Stored so that the mail dialog can send this URL later.
                        mContractUrl = url
                        startLoadContract(url)
                    }
                }

                // The loading is hidden whatever the outcome flag says.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            })
    }

    /**
     * 下载并展示合同
     */
    private fun startLoadContract(url: String) {
        showLoading()
        // The file name uses the order number, or the contract name when there is no order number.
        // If both are null, the template writes "null" into the name.
        FileDownloadTask(
            "Contract",
            "订单合同_${mOrderNo ?: mContractName}",
            ".pdf",
            object : FileDownloadListener {
                override fun onSuccess(file: File?, filePath: String?) {
                    hideLoading()
                    // Loading is hidden before the check, so it does not stay up when the result
                    // is dropped because the activity is finishing or no file came back.
                    if (isFinishing || file == null) return
                    mPDFPath = file.path
                    findViewById<PDFView>(R.id.contract_pdf_view)?.fromFile(file)?.load()
                    // The send bar becomes visible only after a file has been loaded.
                    findViewById<LinearLayout>(R.id.layout_contract_send)?.visibility = View.VISIBLE
                }

                override fun onFailed() {
                    hideLoading()
                    ToastUtils.showShort("合同下载失败")
                }

                // Progress is not shown; the loading indicator covers the whole download.
                override fun onProgress(progress: Int) {}
            }).execute(url)
    }

    /**
     * 合同发送到微信
     */
    private fun shareToWeChat() {
        if (mPDFPath.isEmpty()) {
            ToastUtils.showShort("文件路径为空")
            return
        }
        // The thumbnail load blocks until the picture is ready, so it runs off the main thread.
        thread {
            // If loading or compressing the icon fails, thumb is null and the share is still
            // attempted without a thumbnail.
            val thumb = try {
                val bitmap = Glide.with(this@OrderContractDownloadActivity)
                    .asBitmap()
                    .load(R.drawable.ic_affix_pdf)
                    .submit(96, 96)
                    .get()
                // The icon is encoded as a 96x96 PNG. The quality value 90 has no effect on
                // lossless PNG, and a null bitmap yields an empty array.
                ByteArrayOutputStream().also { bitmap?.compress(Bitmap.CompressFormat.PNG, 90, it) }.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The last path segment serves as the file name. This call also runs on the background
            // thread.
            ShareUtil.regToWX(this).shareFileToWx(this, mPDFPath, mPDFPath.split("/").last(), "合同", thumb)
        }
    }

    /**
     * 合同发送到邮箱; the address is prefilled with the last one mails were sent to.
     */
    private fun sendMailDialog() {
        // The mail carries the URL rather than the file, so it can be sent even when no download
        // has succeeded.
        val contractUrl = mContractUrl
        if (contractUrl.isNullOrEmpty()) {
            ToastUtils.showShort("合同地址为空")
            return
        }
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_contract_send_mail, null)
        val mailEt = contentView.findViewById<EditText>(R.id.contract_send_mail_et)
        val dialog = ViewDialog(this)
            .setDiyView(contentView)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDismissListener(object : DismissListener {
                override fun doDismiss() {
                    KeyboardUtils.hideSoftInput(mailEt)
                }
            })
        dialog.build()
        // The field is prefilled with the address last saved under "tender_send_mail", or left
        // empty if none was saved.
        mailEt?.setText(SP.getString("tender_send_mail", ""))

        contentView.findViewById<TextView>(R.id.contract_send_mail_cancel)?.setOnClickListener {
            dialog.hideDialog()
        }
        contentView.findViewById<TextView>(R.id.contract_send_mail_confirm)?.setOnClickListener {
            // Taps that ClickUtil reports as a fast double click are ignored, so a quick second
            // tap does not send a second request.
            if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
            val mail = mailEt?.text?.toString()?.trim()
            when {
                mail.isNullOrEmpty() -> ToastUtils.showShort("请输入邮箱地址")
                // The format check runs only after the empty check, so a blank field gets the
                // "enter an address" message.
                !StringUtil.checkingEmail(mail) -> ToastUtils.showShort("邮箱格式不正确，请重新输入")
                else -> OrderContractSendMailRequest().requestAsync(
                    OrderContractSendMailRequest.Param(mOrderNo, mail, contractUrl),
                    object : BaseCallback<BaseResponse>() {
                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                            // Only a success closes the dialog; a failure leaves it open with the
                            // typed address.
                            dialog.hideDialog()
                            ToastUtils.showShort("邮件已发出")
                        }

                        override fun onLoadEnd(isSuccess: Boolean?) {
                            // The address is remembered for the next prefill, sent or not.
                            SP.save("tender_send_mail", mail)
                        }
                    })
            }
        }
        // The keyboard is posted 300 ms later rather than shown at once, after the dialog has been
        // built.
        Handler().postDelayed({ KeyboardUtils.showSoftInput(mailEt) }, 300)
    }
}
