/*
 * Shares one goods item: the first picture is loaded as a bitmap with Glide, ShareInfo turns it
 * into a thumbnail, and a share link template is fetched from the server with its placeholders
 * filled from the goods' SKU number and name. Each step starts only inside the success callback of
 * the step before, so the share dialog opens only when the image loads, the thumbnail succeeds and
 * the response carries data. The share dialog gets a click listener that loads the picture again
 * and opens a poster dialog with the goods parameters.
 */
package com.cynolia.android.share

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cynolia.android.net.request.ShareLinkRequest
import com.cynolia.android.net.response.ShareLinkResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.ShareGoodPosterDialog

/**
 * Share type that createGoodShare passes to getShareData.
 */
const val SHARE_GOOD_DETAIL = "1"

/**
 * The activity ties Glide loads to its lifecycle and supplies the fragment manager that both
 * dialogs are shown with.
 */
class ShareService(var context: AppCompatActivity) {

    fun createGoodShare(
        firstPicUrl: String?,
        skuNo: String?,
        goodsName: String?,
        goodsParameterKey: List<String>?,
        goodsParameterValue: List<String>?
    ) {
        // SimpleTarget receives the loaded bitmap, and the rest of the share flow runs from there.
        Glide.with(context).asBitmap().load(firstPicUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, p1: Transition<in Bitmap>?) {
                val shareInfo = ShareInfo(5)
                shareInfo.bitmap = resource
                // The thumb bytes are not used here; this callback only lets the flow go on to the
                // link request.
                shareInfo.setThumb(object : ShareInfo.OnCompressCallback {
                    override fun onSuccess(thumb: ByteArray) {
                        // Asks for the goods detail link with an empty specialCode.
                        getShareData(
                            SHARE_GOOD_DETAIL, "", object : BaseCallback<ShareLinkResponse>() {
                                override fun onSuccess(
                                    response: ShareLinkResponse?,
                                    userCore: UserCore?
                                ) {
                                    response?.data?.run {
                                        // Placeholders are replaced ignoring case, and null fields
                                        // become empty strings, e.g. a template "goods/#SKUNO#"
                                        // with skuNo "A12" becomes "goods/A12".
                                        shareInfo.webpageUrl =
                                            (webpageUrl ?: "").replace("#skuNo#", skuNo ?: "", true)
                                        // The title and the description both use the same goods
                                        // title placeholder.
                                        shareInfo.title = (title ?: "").replace(
                                            "#goodsTitle#",
                                            goodsName ?: "",
                                            true
                                        )
                                        shareInfo.desc = (description ?: "").replace(
                                            "#goodsTitle#",
                                            goodsName ?: "",
                                            true
                                        )
                                        // Called inside run, so the dialog opens only when
                                        // response.data is not null.
                                        showShareGoodDialog(
                                            shareInfo,
                                            goodsParameterKey,
                                            goodsParameterValue,
                                            firstPicUrl,
                                            goodsName,
                                            skuNo
                                        )
                                    }
                                }
                            }
                        )
                    }
                })
            }
        })
    }

    private fun showShareGoodDialog(
        shareInfo: ShareInfo,
        goodsParameterKey: List<String>?,
        goodsParameterValue: List<String>?,
        firstPicUrl: String?,
        goodsName: String?,
        skuNo: String?
    ) {
        // The listener is set before ShareDialogNew is built, so that dialog gets a ShareInfo that
        // already has it.
        shareInfo.onClickListener = object : ShareInfo.OnClickListener {
            override fun onClick() {
                // The picture is loaded again here, not taken from shareInfo.bitmap.
                Glide.with(context).asBitmap().load(firstPicUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            p1: Transition<in Bitmap>?
                        ) {
                            ShareGoodPosterDialog(
                                skuNo,
                                goodsName,
                                resource,
                                goodsParameterKey,
                                goodsParameterValue
                            ).show(
                                context.supportFragmentManager,
                                "ShareGoodPosterDialog"
                            )
                        }
                    })
            }
        }
        // A new list is built on each call and passed with shareInfo to ShareDialogNew.
        val filter: ArrayList<Int> = ArrayList()
        filter.add(1)
        filter.add(2)
        filter.add(3)
        ShareDialogNew(shareInfo, filter).show(context.supportFragmentManager, "shareDialogNew")
    }

    /**
     * Wraps shareType and specialCode in a ShareLinkRequest.Param and sends it async; the result
     * comes back only through callback.
     */
    fun getShareData(shareType: String, specialCode: String, callback: BaseCallback<ShareLinkResponse>) {
        ShareLinkRequest().requestAsync(ShareLinkRequest.Param(shareType,specialCode),callback)
    }

}
