/*
 * Displays an invoice PDF downloaded from a URL passed in the launching intent, and lets the user
 * send that file to WeChat. initId reads the invoice number and URL extras, and doLogic starts the
 * download. When the download succeeds, the file is loaded into the PDF view, its path is stored
 * in mPDFPath and the send area is shown. Sharing reads mPDFPath, so there is a file to send only
 * after a download has succeeded.
 */
package com.cynolia.android.ui.order

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.github.barteksc.pdfviewer.PDFView
import com.tencent.smtt.sdk.TbsReaderView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.util.download.FileDownloadListener
import com.cynolia.android.util.download.FileDownloadTask
import com.cynolia.android.wxapi.ShareUtil
import kotlinx.android.synthetic.main.activity_order_preview_ticket.*
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.concurrent.thread

class OrderTicketPreviewActivity : BaseActivity(), TbsReaderView.ReaderCallback {

    /**
     * Used to build the downloaded file's name.
     */
    private var mOrderTicketCode: String? = null      // 发票编号
    private var mTicketDownloadUrl: String? = null     // 下载地址
    /**
     * An empty string means no downloaded file; shareToWeChat checks for this.
     */
    private var mPDFPath: String = ""  // 下载好的PDF文件路径

    override fun loadView() {
        setContentView(R.layout.activity_order_preview_ticket)
    }

    override fun initId() {
        initTitleBar("预览发票")

        val intent = intent
        if (intent != null) {
            mOrderTicketCode = intent.getStringExtra("order_ticket")
            mTicketDownloadUrl = intent.getStringExtra("order_ticket_url")
        }
    }

    override fun initListener() {
        tv_send_wechat?.setOnClickListener(this)
    }

    override fun doLogic() {
        startLoadTicket()
    }

    override fun clickEvent(v: View) {
        if (v.id == R.id.tv_send_wechat)
            shareToWeChat()

    }

    /**
     * 开始加载发票
     */
    private fun startLoadTicket() {
        showLoading()
        // The arguments are a label, a file name built from the invoice number, and the ".pdf"
        // extension.
        FileDownloadTask(
            "Ticket",
            "订单发票_$mOrderTicketCode",
            ".pdf",
            object : FileDownloadListener {
                override fun onSuccess(file: File?, filePath: String?) {
                    hideLoading()
                    pdfView?.fromFile(file)?.load()
                    // A null file leaves the path empty, so a later share only shows the
                    // empty-path toast.
                    mPDFPath = file?.path ?: ""

                    layout_send_wechat?.visibility = View.VISIBLE
                }

                // On failure the send area stays hidden, so no share can start.
                override fun onFailed() {
                    hideLoading()
                }

                override fun onProgress(p: Int) {

                }
            }).execute(mTicketDownloadUrl)
    }

    /**
     * 分享到微信发票
     */
    private fun shareToWeChat() {
        // Runs off the main thread because Glide's submit().get() blocks until the bitmap is
        // ready.
        thread {
            if (mPDFPath.isNotEmpty()) {
                var bs: ByteArray? = null
                try {
                    // Builds a 96×96 PNG thumbnail from the PDF icon. If this fails, bs stays null
                    // and the share still goes ahead without a thumbnail.
                    val bitmap = Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.ic_affix_pdf)
                        .submit(96, 96)
                        .get()
                    val stream = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    bs = stream.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ShareUtil.regToWX(this).shareFileToWx(
                    this,
                    mPDFPath,
                    mPDFPath.split("/").last(),
                    "发票",
                    bs
                )
            } else {
                ToastUtils.showShort("文件路径为空")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun clickRight() {

    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

    }

}
