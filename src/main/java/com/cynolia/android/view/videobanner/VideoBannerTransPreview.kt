/*
 * Preview activity that resumes video playback where the caller left off and reports the final
 * playback state when closed. onCreate reads the list, start index, seek, play state and silence
 * flag from the Intent. initView hands these to the VideoBanner and keeps the "current/total"
 * indicator in step. On close, the state of the tagged video is posted as an AutoPlayVideoEvent on
 * the default EventBus before the activity finishes with its transition.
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
import com.cynolia.android.eventbus.AutoPlayVideoEvent
import org.greenrobot.eventbus.EventBus

class VideoBannerTransPreview : FragmentActivity() {
    private var videoBannerList: ArrayList<VideoBannerItem>? = arrayListOf()
    private var position: Int = 0
    private var continuePlaySeek: Long = 0
    private var currentPlayState: Int = 0
    private var voiceSilence = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_trans_banner_video)
        window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

        BarUtils.setStatusBarLightMode(this, true)

        intent?.run {
            videoBannerList = getParcelableArrayListExtra("banner_preview_list")
            position = getIntExtra("tab_index", 0)
            continuePlaySeek = getLongExtra("continue_seek", 0)
            currentPlayState = getIntExtra("play_state", 0)
            voiceSilence = getBooleanExtra("play_audio_silence", false)
        }
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tv_close)?.setOnClickListener {
            closeActivity()
        }

        // The seek, play state, index and silence settings are all applied before initPager builds
        // the pages.
        findViewById<VideoBanner>(R.id.preview)?.run {
            setSeek(continuePlaySeek)
            setPlayState(currentPlayState)
            setAutoPlay(true)
            setAutoRecycle(true)
            setCurrentIndex(position)
            setVideoPlaySilence(voiceSilence)
            initPager(supportFragmentManager, videoBannerList)
            viewPager?.clearOnPageChangeListeners()
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    val size = videoBannerList?.size ?: return
                    this@VideoBannerTransPreview.findViewById<TextView>(R.id.tv_indicator)?.text = "${position + 1}/$size"
                }
            })
            videoBannerList?.run {
                if (size > 1) {
                    this@VideoBannerTransPreview.findViewById<TextView>(R.id.tv_indicator)?.text = "1/$size"
                    this@VideoBannerTransPreview.findViewById<TextView>(R.id.tv_indicator)?.visibility = View.VISIBLE
                } else {
                    this@VideoBannerTransPreview.findViewById<TextView>(R.id.tv_indicator)?.visibility = View.GONE
                }
                // The page listener is attached first, so setting currentItem here also moves the
                // indicator on from "1/n".
                if (position < size) {
                    this@VideoBannerTransPreview.findViewById<VideoBanner>(R.id.preview)?.viewPager?.run {
                        pageMargin = (10 * resources.displayMetrics.density).toInt()
                        currentItem = position
                    }
                }
            }
        }

    }

    private fun closeActivity() {
        // This is null when the banner or its pager is absent, and it is passed into the event as
        // is.
        val index = findViewById<VideoBanner>(R.id.preview)?.viewPager?.currentItem
        val we = findViewById<VideoBanner>(R.id.preview)
        we?.run {
            // Uses the first item with a non-empty tag, and falls back to an empty tag when no
            // item has one.
            val tag = videoBannerList?.find {
                it.tag.isNotEmpty()
            }?.tag ?: ""
            val videoView = getVideoByTag(tag)
            // If no video matches the tag, no event is posted, but the activity still finishes.
            videoView?.run {
                val currentSeek = getCurrentSeek()
                val playState = getPlayState()
                // states 2..3 count as playing, 6 as finished
                val playing = playState in 2..3
                // Playback also counts as ended within the last 1000 of duration. For example,
                // duration 30000 and seek 29500 give 29000 < 29500, so end is true.
                val end = playState == 6 || duration - 1000 < currentSeek
                val silence = isSilence
                EventBus.getDefault().post(AutoPlayVideoEvent(index, currentSeek, playing, end, silence))
            }
        }
        // Plays the return transition, if one is set, instead of closing at once.
        finishAfterTransition()
    }

    override fun onDestroy() {
        // Releases the video, then the banner pages, both before super.onDestroy.
        findViewById<VideoBanner>(R.id.preview)?.recyclerVideo()
        findViewById<VideoBanner>(R.id.preview)?.recycleBanner()
        super.onDestroy()
    }
}
