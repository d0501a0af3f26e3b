/*
 * Shows one banner image in a zoomable PhotoView. doLogic loads the item's url as a Bitmap with a
 * blocking Glide call on a ThreadUtil worker, then switches to the UI thread to show it, or an
 * error drawable if loading fails. The item and the listener come in through the constructor, not
 * through arguments. Both the success path and the failure path reset the zoom to 1 and attach the
 * same tap handler that calls the listener.
 */
package com.cynolia.android.view.videobanner.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.util.ThreadUtil
import com.cynolia.android.view.videobanner.VideoBannerItem
import com.cynolia.android.view.videobanner.listener.ImageBoardListener

class BannerImageZoomFragment(var bannerItem: VideoBannerItem? = null, var listener: ImageBoardListener? = null) : BaseFragment() {


    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_banner_image_zoom, container, false)
    }

    override fun doLogic() {
        val image = view!!.findViewById<PhotoView>(R.id.zoom_banner_image)
        if (image == null || bannerItem == null) return

        bannerItem?.let { bannerItem ->
            ThreadUtil.exe {
                try {
                    // submit().get() blocks until the bitmap is ready or the load throws, so this
                    // call must stay on the worker thread.
                    val bitmap = Glide.with(image)
                        .asBitmap().load(bannerItem.url)
                        .submit().get()
                    requireActivity().runOnUiThread {
                        // Skips the UI work if the fragment was detached while the image was
                        // loading.
                        if (isAdded) {
                            // Resets any zoom left from an earlier image before showing the new
                            // one.
                            image.setScale(1f)

                            if (bitmap != null) {
                                image.setImageBitmap(bitmap)
                            } else {
                                image.setImageResource(R.drawable.img_error)
                            }
                            image.setOnClickListener {
                                listener?.imageClick()
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("BannerImage-Error-->",e.message.toString())
                    // requireActivity throws once the fragment has no activity, and runCatching
                    // keeps that exception from escaping the worker thread.
                    runCatching {
                        requireActivity().runOnUiThread {
                            if (isAdded) {
                                image.setScale(1f)
                                image.setImageResource(R.drawable.img_error)
                                image.setOnClickListener {
                                    listener?.imageClick()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    override fun initListener() {
    }
}
