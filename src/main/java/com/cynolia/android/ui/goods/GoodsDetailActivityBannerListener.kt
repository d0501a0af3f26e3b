/*
 * When the banner image is tapped, opens the transition preview with the whole item list, starting
 * at the pager's current page, or at 0 when the banner has no pager.
 */
package com.cynolia.android.ui.goods

import com.cynolia.android.view.videobanner.VideoBanner
import com.cynolia.android.view.videobanner.VideoBannerItem
import com.cynolia.android.view.videobanner.listener.ImageBoardListener

import java.util.ArrayList

class GoodsDetailActivityBannerListener(
    private val banner: VideoBanner,
    private val activity: GoodsDetailActivity,
    private val list: ArrayList<VideoBannerItem>
) : ImageBoardListener {
    override fun imageClick() {
        val index = banner.viewPager?.currentItem ?: 0
        activity.openTransPreview(list, index)
    }
}
