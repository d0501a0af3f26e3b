/*
 * Full-screen activity that pages through banner items in a VideoBanner, starting at the index
 * passed in the Intent. onCreate stores the list and index in fields before initView runs.
 * initView then wires the close button, builds the pager and keeps a "current/total" indicator in
 * step through a page listener. onDestroy releases the banner.
 */
package com.cynolia.android.view.videobanner

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.cynolia.android.R

class VideoBannerPreview : FragmentActivity() {
    private var videoBannerList: ArrayList<VideoBannerItem>? = arrayListOf()
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_banner_video)
        window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

        BarUtils.setStatusBarLightMode(this, true)

        // A missing list extra makes videoBannerList null, so the whole indicator and jump block
        // below is skipped.
        intent?.run {
            videoBannerList = getParcelableArrayListExtra("banner_preview_list")
            position = getIntExtra("tab_index", 0)
        }
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tv_close)?.setOnClickListener {
            closeActivity()
        }

        findViewById<VideoBanner>(R.id.preview)?.run {
            setAutoPlay(true)
            setAutoRecycle(true)
            initPager(supportFragmentManager, videoBannerList)
            // Drops any listeners already on the pager, so the indicator listener added next is
            // the only one.
            viewPager?.clearOnPageChangeListeners()
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Shows the 1-based page, so page 2 of 5 shows "3/5". It does nothing while the
                // list is null.
                override fun onPageSelected(position: Int) {
                    val size = videoBannerList?.size ?: return
                    this@VideoBannerPreview.findViewById<TextView>(R.id.tv_indicator)?.text = "${position + 1}/$size"
                }
            })
            videoBannerList?.run {
                if (size > 1) {
                    this@VideoBannerPreview.findViewById<TextView>(R.id.tv_indicator)?.text = "1/$size"
                    this@VideoBannerPreview.findViewById<TextView>(R.id.tv_indicator)?.visibility = View.VISIBLE
                } else {
                    this@VideoBannerPreview.findViewById<TextView>(R.id.tv_indicator)?.visibility = View.GONE
                }
                // The listener is already attached, so changing currentItem here also refreshes
                // the indicator. With 3 items and index 2, "1/3" becomes "3/3". An out-of-range
                // index leaves the pager where it is.
                if (position < size) {
                    this@VideoBannerPreview.findViewById<VideoBanner>(R.id.preview)?.viewPager?.run {
                        // Converts 10 dp to pixels, so a density of 3 gives 30 px.
                        pageMargin = (10 * resources.displayMetrics.density).toInt()
                        currentItem = position
                    }
                }
            }

        }

    }

    private fun closeActivity() {
        // overridePendingTransition comes right after finish, so the close uses no enter animation
        // and fades the preview out.
        finish()
        overridePendingTransition(0, R.anim.dialog_fade_out)
    }

    override fun onDestroy() {
        findViewById<VideoBanner>(R.id.preview)?.recyclerVideo()
        findViewById<VideoBanner>(R.id.preview)?.recycleBanner()
        super.onDestroy()
    }
}
