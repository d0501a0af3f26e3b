/*
 * Shows a downloaded file whose local path comes in the intent, either as a PDF drawn by a
 * TbsReaderView inside pdfLayout or as a bitmap that Glide loads into dataIv. The IS_PDF extra
 * picks the mode. doLogic reads the extras, sets the title bar and fills the chosen view. The
 * share button sends that same local file through ShareLocalFileToWxUtil in both modes. The reader
 * view is created only in previewPDF and stopped in onDestroy.
 */
package com.cynolia.android.ui.goods

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.smtt.sdk.TbsReaderView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.util.ShareLocalFileToWxUtil

import kotlinx.android.synthetic.main.activity_good_data.*

import java.io.File

class GoodsDataActivity : BaseActivity(), TbsReaderView.ReaderCallback {

    var pdfReaderView: TbsReaderView? = null
    private var mPDFPath: String? = null

    override fun loadView() = setContentView(R.layout.activity_good_data)

    override fun initListener() {
        shareToWXTv?.setOnClickListener {
            if (intent.getBooleanExtra(IS_PDF, false)) {
                //分享pdf
                sharePdf()
            } else {
                //分享图片
                sharePicture()
            }
        }
    }

    /**
     * Images are shared by the same route as PDFs, because both modes keep their file path in
     * mPDFPath.
     */
    private fun sharePicture() = sharePdf()

    /**
     * mPDFPath is only set in doLogic, so this depends on doLogic having read the
     * DOWNLOADED_FILE_PATH extra first.
     */
    private fun sharePdf() =
            ShareLocalFileToWxUtil.shareToWx(this, File(mPDFPath))

    private var mBitmap: Bitmap? = null
    override fun doLogic() {
        intent?.let {
            initTitleBar(it.getStringExtra(DOWNLOAD_CONTENT_TITLE),
                    getString(R.string.icon_app_left),
                    getString(R.string.icon_app_more))
            // This extra holds the image path too when IS_PDF is false, so the field name does not
            // limit it to PDFs.
            mPDFPath = it.getStringExtra(DOWNLOADED_FILE_PATH)
            if (it.getBooleanExtra(IS_PDF, false)) {
                //pdf资料
                dataIv?.visibility = View.GONE
                pdfLayout?.visibility = View.VISIBLE
                previewPDF(mPDFPath)
            } else {
                //图片资料
                dataIv?.visibility = View.VISIBLE
                pdfLayout?.visibility = View.GONE
                Glide.with(this)
                        .asBitmap()
                        .load(File(mPDFPath)).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                dataIv?.setImageBitmap(resource)
                                mBitmap = resource
                            }

                        })
            }
        }
    }

    override fun clickEvent(view: View) {

    }

    /**
     * Passes directMsgCount into the satellite menu dialog; "GoodsDataActivity" is only the
     * fragment tag.
     */
    override fun clickRight() {
        val menuDialog = SatelliteMenuDialog(directMsgCount)
        menuDialog.show(supportFragmentManager, "GoodsDataActivity")
    }

    override fun onResume() {
        super.onResume()
        // Calls getNoReadCount on every resume, not just once at creation, so the unread count is
        // fetched again after returning from another screen.
        getNoReadCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // pdfReaderView stays null in image mode, so the safe call skips onStop there.
        pdfReaderView?.onStop()
    }


    private fun previewPDF(filePath: String?) {

        // Each call builds a new reader with this activity as its callback; removeAllViews first
        // keeps only one reader inside pdfLayout.
        pdfReaderView = TbsReaderView(this, this)
        pdfLayout?.removeAllViews()
        pdfLayout?.addView(pdfReaderView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        // The reader gets a working directory under cacheDir, which is created here if it is
        // missing.
        val file = File(cacheDir, "TbsReaderTemp")
        if (!file.exists()) {
            file.mkdirs()
        }
        bundle.putString(
                "tempPath",
                file.absolutePath
        )
        // openFile runs only when preOpen reports it can handle "pdf"; otherwise pdfLayout stays
        // visible but empty.
        if (pdfReaderView?.preOpen("pdf", false) == true) {
            pdfReaderView?.openFile(bundle)
        }
    }

    /**
     * Reader callback actions are received and ignored.
     */
    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {}
}
