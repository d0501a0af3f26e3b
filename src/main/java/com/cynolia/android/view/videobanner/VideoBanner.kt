/*
 * Hosts a ViewPager that pages a mix of video and image fragments built from a VideoBannerItem
 * list. Construction inflates the layout and reads the styled attributes; the setters only store
 * values, and initPager later turns the list into fragments, copying the playback settings into
 * each video page and installing a FragmentPagerAdapter that serves mFragmentFrames. The other
 * methods act on that shared list, through the pager's current page or a tag: fetching a player,
 * recycling videos, or tearing the banner down. Playback settings and the start index must be set
 * before initPager to take effect.
 */
package com.cynolia.android.view.videobanner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cynolia.android.R
import com.cynolia.android.view.videobanner.fragment.BannerImageFragment
import com.cynolia.android.view.videobanner.fragment.BannerImageZoomFragment
import com.cynolia.android.view.videobanner.fragment.BannerVideoFragment
import com.cynolia.android.view.videobanner.listener.ImageBoardListener
import com.cynolia.android.view.videobanner.listener.VideoBoardListener
import com.cynolia.android.view.videobanner.player.XPlayer

import java.util.Random

class VideoBanner @JvmOverloads constructor(
    private val mCtx: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : FrameLayout(mCtx, attrs, defStyleAttr) {
    private val VIDEO_BANNER_SCROLL_DELAY = 3000 //默认图片滚动间隙
    private val VIDEO_BANNER_VIDEO_FIRST = true //默认视频优先展示
    private val VIDEO_BANNER_AUTO_SCROLL = true //默认自动滚动
    private val VIDEO_BANNER_SCROLL_LOOP = true //默认自动循环
    /**
     * Applied in initPager: the pager keeps up to five pages on each side of the current one alive
     * instead of destroying them.
     */
    private val VIEW_PAGE_OFFSET_LIMIT = 5
    private var rootFrame: FrameLayout? = null

    private var bannerPager: ViewPager? = null

    private var scrollDelay = VIDEO_BANNER_SCROLL_DELAY //滚动间隙 ms
    private var videoFirst = VIDEO_BANNER_VIDEO_FIRST
    private var autoScroll = VIDEO_BANNER_AUTO_SCROLL
    private var scrollLoop = VIDEO_BANNER_SCROLL_LOOP
    /**
     * This index and the playback fields below are read only by initPager, so they must be set
     * before it runs to reach the video fragments.
     */
    private var mCurrentIndex: Int = 0
    private var isSilence = false //是否静音播放
    private var autoPlay = false //是否自动播放
    private var autoRecycle = true
    /**
     * Page list in pager order; the adapter from initPager reads it directly, so clearing or
     * refilling it changes what the pager serves.
     */
    internal var mFragmentFrames = ArrayList<Fragment>()
    private var playSate = 0  //设置播放状态
    private var playSeek = 0L       //设置播放位置

    /**
     * This block comes after the field initializers, so the defaults passed to the attribute reads
     * in initView are already set when it runs.
     */
    init {
        initView()
    }

    /**
     * 设置seek
     */
    fun setSeek(seek: Long) {
        this.playSeek = seek
    }

    /**
     * 设置播放状态
     */
    fun setPlayState(state: Int) {
        this.playSate = state
    }

    /**
     * 设置自动播放
     */
    fun setAutoPlay(auto: Boolean) {
        this.autoPlay = auto
    }

    /**
     * 设置是否自动回收
     */
    fun setAutoRecycle(auto: Boolean) {
        this.autoRecycle = auto
    }

    private fun initView() {
        LayoutInflater.from(this.context).inflate(R.layout.video_banner, this)
        rootFrame = this.findViewById(R.id.video_banner_root)
        bannerPager = this.findViewById(R.id.video_banner_pager)


        // Values come from the XML attributes, then defStyleAttr; the TypedArray is recycled once
        // the four reads finish.
        val ta = this.context.obtainStyledAttributes(attrs, R.styleable.VideoBanner, defStyleAttr, 0)

        // 按 VideoBanner 样式属性的下标读取
        scrollDelay = ta.getInt(2, VIDEO_BANNER_SCROLL_DELAY)
        videoFirst = ta.getBoolean(1, VIDEO_BANNER_VIDEO_FIRST)
        autoScroll = ta.getBoolean(0, VIDEO_BANNER_AUTO_SCROLL)
        scrollLoop = ta.getBoolean(3, VIDEO_BANNER_SCROLL_LOOP)
        ta.recycle()

        setScrollDelay(scrollDelay)
        setVideoFirst(videoFirst)
        setAutoScroll(autoScroll)
        setScrollLoop(scrollLoop)

    }

    /**
     * 初始化ViewPager
     * @param manager 用于获取子Fragment的FragmentManager
     * @param videoBannerList 滚播Item数据列表
     * @param enableRotate 视频旋转时是否应用动画
     * @param autoRecycle 是否回收视频
     * @param videoClicker 视频面板监听
     * @param imageClicker 图片面板监听
     */
    fun initPager(
        manager: FragmentManager?,
        videoBannerList: ArrayList<VideoBannerItem>?,
        enableRotate: Boolean = true,
        enableZoom: Boolean = true,
        autoRecycle: Boolean = this.autoRecycle,
        videoClicker: VideoBoardListener? = null,
        imageClicker: ImageBoardListener? = null
    ) {
        // A null manager or list leaves the banner untouched, including any pages already in
        // mFragmentFrames.
        if (manager == null || videoBannerList == null) { }
        else {
            // Existing pages are dropped first, so each call rebuilds the full page list from
            // videoBannerList.
            mFragmentFrames.clear()
            // With videoFirst, every video item is paged before every image item, each group
            // keeping its list order; otherwise pages follow the list as given. Example: [image A,
            // video B, image C] becomes [B, A, C] here and stays [A, B, C] otherwise.
            if (videoFirst) {
                for (item in videoBannerList.filter { it.videoFlag }) {
                        val videoFragment = BannerVideoFragment.getInstance(item, enableRotate)
                        videoFragment.setVideoClickListener(videoClicker)
                        videoFragment.setSeek(playSeek)
                        videoFragment.setPlayState(playSate)
                        videoFragment.setVideoSilence(isSilence)
                        // A video autoplays only when autoPlay is on and its position in
                        // videoBannerList, not its page, equals mCurrentIndex. Example: in [image
                        // A, video B] with mCurrentIndex 1, B autoplays though it is page 0 under
                        // videoFirst. indexOf matches by equality, so equal items share the first
                        // index.
                        videoFragment.setAutoPlay(if (!autoPlay) false else (mCurrentIndex == (videoBannerList.indexOf(item))))
                        videoFragment.setAutoRecycle(autoRecycle)
                        mFragmentFrames.add(videoFragment)
                    }
                    for (item in videoBannerList.filter { !it.videoFlag }) {
                        // enableZoom picks the zoomable image page, which takes the listener in
                        // its constructor; the plain page gets it through its property.
                        if (enableZoom){
                            mFragmentFrames.add(BannerImageZoomFragment(item,imageClicker))
                        }else{
                            val bannerFragment = BannerImageFragment.getInstance(item)
                            bannerFragment.listener = imageClicker
                            mFragmentFrames.add(bannerFragment)
                        }
                    }
            } else {
                for (item in videoBannerList) {
                    if (item.videoFlag) {
                        val videoFragment = BannerVideoFragment.getInstance(item, enableRotate)
                        videoFragment.setVideoClickListener(videoClicker)
                        videoFragment.setSeek(playSeek)
                        videoFragment.setPlayState(playSate)
                        videoFragment.setVideoSilence(isSilence)
                        videoFragment.setAutoPlay(if (!autoPlay) false else (mCurrentIndex == (videoBannerList.indexOf(item))))
                        videoFragment.setAutoRecycle(autoRecycle)
                        mFragmentFrames.add(videoFragment)
                    } else {
                        if (enableZoom){
                            mFragmentFrames.add(BannerImageZoomFragment(item,imageClicker))
                        }else{
                            val bannerFragment = BannerImageFragment.getInstance(item)
                            bannerFragment.listener = imageClicker
                            mFragmentFrames.add(bannerFragment)
                        }

                    }
                }
            }

            bannerPager?.offscreenPageLimit = VIEW_PAGE_OFFSET_LIMIT
            bannerPager?.adapter = object : FragmentPagerAdapter(manager){
                // Hands back the prebuilt fragment at that position rather than creating a new
                // one.
                override fun getItem(position: Int): Fragment {
                    return mFragmentFrames[position]
                }

                override fun getCount(): Int {
                    return mFragmentFrames.size
                }

                // FragmentPagerAdapter builds fragment tags from this id. The id follows the
                // fragment instance, so a re-instantiated page finds its detached fragment, and
                // a rebuilt page list gets new tags.
                override fun getItemId(position: Int): Long {
                    return System.identityHashCode(mFragmentFrames[position]).toLong()
                }
            }
        }

    }

    /**
     * 获取ViewPager
     * @return ViewPager控件
     */
    fun getViewPager(): ViewPager? {
        return bannerPager
    }
    // Property form of getViewPager, as the callers read it
    val viewPager: ViewPager? @JvmName("viewPager") get() = getViewPager()

    /**
     * 获取当前页视频播放器的引用
     * @return 当前页视频播放器的引用 如当前页不是视频Item时返回NULL
     */
    fun getVideoPlayer(): XPlayer? {
        with(mFragmentFrames) {
            // A missing pager counts as page 0. Example: with three pages and current page 1, page
            // 1's player is returned if it is a video page and null if it is an image page; an
            // empty list also gives null.
            return if (this.size > (bannerPager?.currentItem ?: 0)) {
                val rfg = mFragmentFrames[bannerPager?.currentItem ?: 0]
                if (rfg is BannerVideoFragment) {
                    return rfg.getVideoPlayer()
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * 设置是否优先播放视频
     * @param isFirst 是否优先播放视频 默认为true
     */
    fun setVideoFirst(isFirst: Boolean = true) {
        this.videoFirst = isFirst
    }

    /**
     * 设置是否循环滚动
     * @param isLoop 是否循环滚动 默认为false
     */
    fun setScrollLoop(isLoop: Boolean = false) {
        this.scrollLoop = isLoop
    }

    /**
     * 设置是否自动滚动
     * @param isAuto 是否自动滚动 默认为false
     */
    fun setAutoScroll(isAuto: Boolean = false) {
        this.autoScroll = isAuto
    }

    /**
     * 设置滚动间隔时间
     * @param delay 滚动间隔时间 ms
     */
    fun setScrollDelay(delay: Int) {
        this.scrollDelay = delay
    }

    /**
     * 设置起始滚播位置
     * @param index 起始滚播位置 默认从第一帧开始
     */
    fun setCurrentIndex(index: Int = 0) {
        this.mCurrentIndex = index
    }

    /**
     * 设置视频是否静音播放
     * @param silence 是否静音播放视频 默认为false
     */
    fun setVideoPlaySilence(silence: Boolean) {
        this.isSilence = silence
    }

    /**
     * 回收视频
     */
    fun recyclerVideo() {
        // Asks every video page to recycle its video; image pages are skipped and the page list is
        // kept.
        mFragmentFrames.filterIsInstance<BannerVideoFragment>().forEach { it.recyclerVideo() }
    }

    /**
     * 回收BANNER
     */
    fun recycleBanner() {
        // After this, getViewPager returns null, and a later initPager still fills mFragmentFrames
        // but every pager call is skipped by the null-safe operator.
        mFragmentFrames.clear()
        bannerPager?.clearOnPageChangeListeners()
        bannerPager?.adapter = null
        bannerPager = null
    }

    /**
     * 通过TAG获取播放器
     * @param tag 播放器标记
     */
    fun getVideoByTag(tag: String): XPlayer? {
        // Returns the player of the first video page whose tag equals the argument, or null when
        // none matches.
        return mFragmentFrames.filterIsInstance<BannerVideoFragment>()
            .firstOrNull { it.getVideoTag() == tag }?.getXPlayer()
    }
}
