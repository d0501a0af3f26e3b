/*
 * Shows one banner image: getInstance packs a VideoBannerItem into the arguments Bundle, and
 * doLogic reads it back, loads it with Glide into the layout's ImageView and sends taps to the
 * listener. The listener is a plain field set from outside, so it is not kept in the arguments.
 */
package com.cynolia.android.view.videobanner.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.view.videobanner.VideoBannerItem
import com.cynolia.android.view.videobanner.listener.ImageBoardListener

const val VIDEO_BANNER_ITEM = "video_banner_item"

class BannerImageFragment : BaseFragment() {
    private var bannerItem: VideoBannerItem? = null


    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_banner_image, container, false)
    }

    override fun doLogic() {
        bannerItem = arguments?.getParcelable(VIDEO_BANNER_ITEM)
        // view!! throws if doLogic runs before the view exists or after it is destroyed.
        val image = view!!.findViewById<ImageView>(R.id.video_banner_image)
        if (image == null || bannerItem == null) return
        bannerItem?.let {
            // A positive resId wins over the url, so resId 0 falls back to loading the url.
            Glide.with(image).load(if (it.resId > 0) it.resId else it.url)
                .into(image)
            image.setOnClickListener {
                // 单击事件
                listener?.imageClick()
            }
        }
    }

    var listener: ImageBoardListener? = null


    override fun initListener() {
    }

    companion object {

        /**
         * A null item is stored as null, and doLogic then returns early without loading anything.
         */
        fun getInstance(bannerItem: VideoBannerItem?): BannerImageFragment {
            return BannerImageFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(VIDEO_BANNER_ITEM, bannerItem)
                arguments = bundle
            }
        }
    }
}
