/*
 * Shows one video banner entry inside a fragment. The item and the rotate flag arrive as
 * arguments, and doLogic binds them to the XPlayer in the inflated layout. It sets the source,
 * optional orientation handling, a network listener and a cover thumbnail, and starts a background
 * lookup of the video's duration. The setters store seek, autoplay, silence and recycle choices in
 * fields that doLogic or onDestroyView read later, so the ones doLogic reads only count if they
 * are set before it runs. The lifecycle overrides pause, release and detach the player.
 */
package com.cynolia.android.view.videobanner.fragment

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.TimeUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.view.videobanner.VideoBannerItem
import com.cynolia.android.view.videobanner.listener.NetWarningListener
import com.cynolia.android.view.videobanner.listener.VideoBoardListener
import com.cynolia.android.view.videobanner.player.XPlayer
import java.util.Hashtable
import kotlin.concurrent.thread

/**
 * Argument key for the VideoBannerItem; getInstance writes the same literal value, so the two must
 * stay equal.
 */
const val BANNER_ITEM = "banner_item"
const val ENABLE_ROTATE = "enable_rotate"

open class BannerVideoFragment : BaseFragment() {

    private var playSate = 0
    private var autoPlay = false

    /**
     * Start position passed in through setSeek, which clamps it to zero or more; doLogic adds 1000
     * to it before calling setSeekOnStart.
     */
    private var playSeek = 0L

    /**
     * When true, onDestroyView releases the player; when false, the player is released only
     * through recyclerVideo.
     */
    private var autoRecycle = true
    private var bannerItem: VideoBannerItem? = null

    private var enableRotate = true
    private var rotateUtil: OrientationUtils? = null

    /**
     * Cover image that doLogic loads with Glide and hands to the player as its thumbnail view.
     */
    private var mFrameImageView: ImageView? = null

    private var videoClickListener: VideoBoardListener? = null

    private var videoSilence = false

    /**
     * When non-null, the refresh path in netError shows this bitmap as the thumbnail instead of
     * calling setThumb again.
     */
    private var thumbBitmap: Bitmap? = null

    companion object {
        /**
         * Puts the item and rotate flag into the arguments Bundle, which doLogic reads back under
         * the BANNER_ITEM and ENABLE_ROTATE keys.
         */
        fun getInstance(bannerItem: VideoBannerItem?, enableRotate: Boolean = true): BannerVideoFragment{
            return BannerVideoFragment()
                .apply {
                   arguments = Bundle().apply {
                        putParcelable("banner_item", bannerItem)
                        putBoolean("enable_rotate", enableRotate)
                    }
                }

        }
    }

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_banner_video, container, false)
    }

    override fun doLogic() {
        // With no arguments, bannerItem stays null and enableRotate keeps its default of true;
        // with arguments that lack the rotate key, getBoolean returns false.
        arguments?.let {
            bannerItem = it.getParcelable(BANNER_ITEM)
            enableRotate = it.getBoolean(ENABLE_ROTATE)
        }
        requireView().findViewById<XPlayer>(R.id.video_banner_player)?.apply {

            // All the setup below depends on the item; a null item leaves the player without a
            // source, listeners or thumbnail.
            bannerItem?.let { videoItem ->
                setUp(videoItem.url, true, null, "")
                if (enableRotate) {
                    if (context != null) {
                        rotateUtil = OrientationUtils(
                            requireActivity(),
                            this as GSYBaseVideoPlayer
                        )
                        rotateUtil?.isRotateWithSystem = false
                    }
                }

                // Each callback fills in and shows the overlay, then replaces the confirm button's
                // click handler. Whichever callback ran last therefore decides whether the button
                // goes on over mobile data or reloads the video.
                setNetWarningListener(object : NetWarningListener {
                    override fun netWarning() {
                        requireView().findViewById<LinearLayout>(R.id.layout_fragment_video_warning)?.apply {
                            visibility = View.VISIBLE
                        }

                        requireView().findViewById<TextView>(R.id.video_banner_warning)?.text =
                            "您正在使用非wifi网络，播放将消耗您的流量"
                        requireView().findViewById<TextView>(R.id.video_banner_warning_confirm)?.text =
                            "继续播放"

                        requireView().findViewById<TextView>(R.id.video_banner_warning_confirm)
                            ?.setOnClickListener {
                                // The confirmation is recorded before startPlayLogic is called;
                                // the overlay is then hidden and the warning state cleared.
                                setMobileNetWarnConfirm()
                                startPlayLogic()
                                setStartBtnVisible()
                                requireView().findViewById<LinearLayout>(R.id.layout_fragment_video_warning)?.apply {
                                    visibility = View.GONE
                                }
                                ToastUtils.showShort("您正在使用非wifi网络")
                                setWarningState(false)

                            }
                    }

                    override fun netError() {
                        requireView().findViewById<LinearLayout>(R.id.layout_fragment_video_warning)?.apply {
                            visibility = View.VISIBLE
                        }

                        requireView().findViewById<TextView>(R.id.video_banner_warning)?.text =
                            "网络异常，请重试"
                        requireView().findViewById<TextView>(R.id.video_banner_warning_confirm)?.text =
                            "刷新"

                        requireView().findViewById<TextView>(R.id.video_banner_warning_confirm)
                            ?.setOnClickListener {
                                // The position is read before setUp reloads the source, so the
                                // restart resumes where the error happened; if there is no player,
                                // it restarts at 0.
                                val seek =
                                    requireView().findViewById<XPlayer>(R.id.video_banner_player)?.currentSeek
                                        ?: 0L
                                requireView().findViewById<LinearLayout>(R.id.layout_fragment_video_warning)?.apply {
                                    visibility = View.GONE
                                }
                                setUp(bannerItem?.url, true, null, "")
                                //显示空白界面的缩略图
                                if (thumbBitmap != null) {
                                    requireView().findViewById<XPlayer>(R.id.video_banner_player)
                                        ?.apply {
                                            val thumImageView = ImageView(context).apply {
                                                setImageBitmap(thumbBitmap)
                                            }
                                            setThumbImageView(thumImageView)
                                        }
                                } else {
                                    setThumb(bannerItem?.url, bannerItem?.cover)
                                }
                                setSeekOnStart(seek)
                                setStartBtnVisible()
                                startPlayLogic()
                                setWarningState(false)
                            }
                    }

                })

                // With playSeek at 0 the player is told to start at 1000; with 5000 it starts at
                // 6000.
                setSeekOnStart(playSeek + 1000)
                mFrameImageView = ImageView(context)
                // Glide shows the placeholder while loading and the color_000 resource if loading
                // fails.
                Glide.with(mFrameImageView!!).load(videoItem.cover)
                    .placeholder(R.mipmap.img_placeholder)
                    .error(R.color.color_000)
                    .into(mFrameImageView!!)

                this@BannerVideoFragment.requireView().findViewById<XPlayer>(R.id.video_banner_player)
                    ?.apply {
                        setThumbImageView(this@BannerVideoFragment.mFrameImageView)
                    }
                // The duration shows up later, because setThumb fills it in from a worker thread
                // once it has been read.
                setThumb(videoItem.url, videoItem.cover)

                setSilence(videoSilence)

                // With autoPlay set, showWifiDialog is called here rather than starting playback
                // directly.
                if (autoPlay) {
                    showWifiDialog()
                }

                this@BannerVideoFragment.requireView().findViewById<XPlayer>(R.id.video_banner_player)
                    ?.setBoardClickListener(videoClickListener)
            }

        }

    }

    /**
     * Stores the listener so doLogic can apply it and also applies it at once; requireView throws
     * if the fragment has no view yet.
     */
    fun setVideoClickListener(videoClickListener: VideoBoardListener?) {
        this.videoClickListener = videoClickListener
        this@BannerVideoFragment.requireView().findViewById<XPlayer>(R.id.video_banner_player)
            ?.setBoardClickListener(videoClickListener)
    }

    /** Reads the video duration in the background and shows it on the player. */
    private fun setThumb(url: String?, cover: String?) {

        // Runs on a new thread because setDataSource with a URL and extractMetadata can block on
        // network I/O.
        thread {
            val media = MediaMetadataRetriever()
            try {
                media.setDataSource(url, Hashtable<String, String>())
                val time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                LogUtils.i("VideoThumb-Info--->", " $time")

                // The view is read with view?. because the fragment may have lost it by the time
                // the read finishes; if requireActivity throws after detach, the catch below
                // handles it.
                requireActivity().runOnUiThread {
                    view?.findViewById<XPlayer>(R.id.video_banner_player)
                        ?.apply {
                            setVideoDuration(getTimeShow(time))
                        }
                }
            } catch (e: Exception) {
                LogUtils.e("VideoThumb-Error--->", " ${e.message}")
            } finally {
                // Called in finally so the retriever is released on success and on failure.
                media.release()
            }
        }
    }

    /** Formats a millisecond string as [hh:]mm:ss, or returns an empty string if it can't be parsed. */
    fun getTimeShow(millStr: String?): String {
        try {
            // Null or non-numeric input throws here and the exception is swallowed, so the result
            // is "". For "3725000": hour 1, min (3725000 − 3600000) / 60000 = 2, second (125000 −
            // 120000) / 1000 = 5. For "65000": hour 0, min 1, second 5.
            val mill = millStr!!.toLong()
            val hour = mill / (1000 * 60 * 60)
            val min = (mill - hour * (1000 * 60 * 60)) / (1000 * 60)
            val second = (mill - hour * (1000 * 60 * 60) - min * (1000 * 60)) / 1000

            // The hour segment and its colon appear only when the duration reaches one hour;
            // otherwise the result is just min:second.
            return (if (hour > 0) "${TimeUtil.getTimeCover(hour)}:" else "") + "${
                TimeUtil.getTimeCover(
                    min
                )
            }" + ":${TimeUtil.getTimeCover(second)}"
        } catch (e: Exception) {
        }
        return ""
    }

    fun isSilence(): Boolean{
        return requireView().findViewById<XPlayer>(R.id.video_banner_player)
            ?.isSilence() ?: false
    }

    fun getVideoTag(): String? {
        return bannerItem?.tag
    }

    fun getXPlayer() = requireView().findViewById<XPlayer>(R.id.video_banner_player)

    fun setPlayState(state: Int) {
        this@BannerVideoFragment.playSate = state
    }

    fun setSeek(seek: Long) {
        // Zero or negative values become 0, so doLogic never asks for a start position below 1000.
        this@BannerVideoFragment.playSeek = if (seek <= 0) 0L else seek
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this@BannerVideoFragment.autoPlay = autoPlay
    }

    fun setAutoRecycle(autoRecycle: Boolean) {
        this@BannerVideoFragment.autoRecycle = autoRecycle
    }

    fun getVideoPlayer() =
        this@BannerVideoFragment.requireView().findViewById<XPlayer>(R.id.video_banner_player)

    fun setVideoSilence(silence: Boolean) {
        this@BannerVideoFragment.videoSilence = silence
    }

    /**
     * Pauses the video on every fragment pause; playback does not resume here.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<XPlayer>(R.id.video_banner_player)?.onVideoPause()

    }

    fun recyclerVideo(){
        requireView().findViewById<XPlayer>(R.id.video_banner_player)?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (autoRecycle) {
            requireView().findViewById<XPlayer>(R.id.video_banner_player)?.release()
        }

    }

    /**
     * Clears the net-warning and board listeners before super so the player stops holding the
     * fragment's listeners, then frees the orientation listener and drops the bitmap reference.
     */
    override fun onDestroy() {
        view?.findViewById<XPlayer>(R.id.video_banner_player)
            ?.setNetWarningListener(null)

        view?.findViewById<XPlayer>(R.id.video_banner_player)
            ?.setBoardClickListener(null)
        rotateUtil?.releaseListener()
        rotateUtil = null
        thumbBitmap = null
        super.onDestroy()
    }

    override fun initListener() {

    }

}
