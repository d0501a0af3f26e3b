package com.cynolia.android.service

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.cynolia.android.util.ShareLocalFileToWxUtil
import com.cynolia.android.util.download.FileDownloadListener
import com.cynolia.android.util.download.FileDownloadTask
import java.io.File

/**
 * Sends an invoice picture to WeChat (where the user can keep it): the file is downloaded into the
 * app's "Invoice" folder, named after the invoice code, then handed to WeChat's share page.
 */
class ShareToWechatService {

    /**
     * The picture keeps the extension of its URL (".png" when the URL has none).
     */
    fun startDown(url: String, invoiceCode: String) {
        val lastSegment = url.substringBefore('?').substringAfterLast('/')
        val suffix = lastSegment.substringAfterLast('.', "").takeIf { it.isNotEmpty() }?.let { ".$it" } ?: ".png"
        FileDownloadTask("Invoice", "发票_$invoiceCode", suffix, object : FileDownloadListener {
            override fun onProgress(progress: Int) {}

            /** A missing or empty file is no success. */
            override fun onSuccess(file: File?, filePath: String?) {
                if (file == null || !file.exists() || file.length() == 0L) return
                val context = ActivityUtils.getTopActivity() ?: Utils.getApp()
                ShareLocalFileToWxUtil.shareToWx(context, file)
            }

            override fun onFailed() {
                ToastUtils.showShort("发票下载失败，请稍后重试")
            }
        }).execute(url)
    }
}
