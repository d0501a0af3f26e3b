/*
 * Reads a video's cover frame and duration on whatever thread invokes it, then posts the view
 * updates to the UI thread. A frame is taken only when coverPath is null or empty, since otherwise
 * a cover already exists. Any failure is logged and skips the UI update. The retriever is released
 * in every case.
 */
package com.cynolia.android.ui.goods

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.R

import java.util.Hashtable

class GoodsDetailActivityVideoInfoTask(
    private val videoPath: String,
    private val coverPath: String?,
    private val activity: GoodsDetailActivity
) : () -> Unit {
    override fun invoke() {
        val mmr = MediaMetadataRetriever()
        val headers = Hashtable<String, String>()
        try {
            mmr.setDataSource(videoPath, headers)
            var bitPic : Bitmap? = null
            if (coverPath.isNullOrEmpty()) {
                //获取第一帧图像
                bitPic = mmr.getFrameAtTime(-1)
            }
            //获得视频时长
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            LogUtils.i("GoodsVideo-Info--->", " $duration")
            activity.runOnUiThread {
                if (coverPath.isNullOrEmpty())
                    activity.findViewById<ImageView>(R.id.goods_detail_video_first)?.setImageBitmap(bitPic)
                // The duration string from the metadata goes to getTimeShow to be formatted for
                // display.
                activity.findViewById<TextView>(R.id.goods_detail_video_time)?.text = activity.getTimeShow(duration)
            }
        } catch (ex: Exception) {
            LogUtils.e("GoodsVideo-Error--->", " ${ex.message}")
        } finally {
            // Runs on both success and failure, so the retriever's native resources are always
            // freed.
            mmr.release()
        }
    }

}
