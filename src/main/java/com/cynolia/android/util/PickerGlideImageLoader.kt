/*
 * Adapts the picker's ImageLoader to Glide. Thumbnail and preview requests both ignore the
 * activity, width and height, and load the path straight into the view through one shared helper.
 */
package com.cynolia.android.util

import android.app.Activity
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pic.picker.loader.ImageLoader

class PickerGlideImageLoader : ImageLoader {
    fun displayImage(path: Any?, imageView: ImageView?) {
        if (null != imageView) {
            // Any exception from Glide is logged and swallowed, so a failed load leaves the view
            // as it was.
            try {
                Glide.with(imageView)
                        .load(path)
                        .into(imageView)
            } catch (e: Exception) {
                Log.e("GlideImageLoader Error:", "" + e.message)
            }
        }
    }

    override fun displayImage(activity: Activity, path: String?, imageView: ImageView?, width: Int,
                              height: Int) { //这里是需要定义加载的方式的地方 。示例使用Glide加载
        displayImage(path, imageView)
    }

    override fun displayImagePreview(activity: Activity, path: String?, imageView: ImageView?, width: Int,
                                     height: Int) {
        displayImage(path, imageView)
    }

    /**
     * Left empty, so a cache-clear request from the picker does nothing.
     */
    override fun clearMemoryCache() {}
}
