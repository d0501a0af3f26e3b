/*
 * Draws an audio chat bubble inside a custom message view group and makes tapping it play the
 * sound. draw inflates the bubble and places it on the right or left depending on who sent it. It
 * then looks for a cached file for the message url and starts a download if there is none.
 * setAudioTime reads the length of the cached file to set the label and bubble width. It runs once
 * straight away and again after a download succeeds. Playback goes through the shared AudioPlayer
 * singleton.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.helper

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alex.voice.cache.VoiceCacheUtils
import com.alex.voice.listener.OnDownloadListener
import com.alex.voice.netWork.VoiceDownloadUtil
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.cynolia.android.R
import com.cynolia.android.base.BaseApp
import com.cynolia.android.tencent.qcloud.tim.demo.helper.message.VdCustomTIMUI
import com.cynolia.android.util.im.ImUtil
import java.io.File

class VdCustomAudioUI : VdCustomTIMUI() {
    override fun draw(
        layout: ChatLayout,
        parent: ICustomMessageViewGroup,
        data: VdImCustomMessage,
        info: MessageInfo
    ) {
        val context = BaseApp.obtain() as Context
        val rootView = LayoutInflater.from(context).inflate(R.layout.vd_custom_message_audio,null, false)
        parent.addMessageContentView(rootView)

        val audioTime: TextView = rootView.findViewById(R.id.audio_time_tv)
        val audioPlayIconIv: ImageView = rootView.findViewById(R.id.audio_play_iv)
        val audioContentLl: LinearLayout = rootView.findViewById(R.id.audio_content_ll)
        val contentLayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)


        // Messages sent by this user align right, with the icon flipped and moved to the end.
        // Others align left, with the icon moved to index 0 so it sits before the duration text.
        if(info.isSelf){
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            contentLayoutParams.rightMargin = 24
            audioPlayIconIv.rotation = 180F
            audioPlayIconIv.setImageResource(R.drawable.voice_msg_playing_3)
            audioContentLl.removeView(audioPlayIconIv)
            audioContentLl.addView(audioPlayIconIv)
        }else{
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            contentLayoutParams.leftMargin = 24
            audioPlayIconIv.setImageResource(R.drawable.voice_msg_playing_3)
            audioContentLl.removeView(audioPlayIconIv)
            audioContentLl.addView(audioPlayIconIv,0)
        }

        audioContentLl.layoutParams = contentLayoutParams

        val timMessage = data as VdAudioMessage
        // Adds the current IM user id to the url when it is missing, so the download and the cache
        // lookup both use the same url. With no IM user, the value added is empty.
        timMessage.url?.let {
            if(!it.contains("imUserId=")){
                timMessage.url += "&imUserId=${ImUtil.getImUser()?.imUserId ?: ""}"
            }
        }
        // hasCache returns a local path for this url, or null or empty when nothing is cached.
        // Playback and duration lookup depend on it.
        timMessage.catchUrl = VoiceCacheUtils.instance().hasCache(timMessage.url)
        if (timMessage.catchUrl == null || TextUtils.isEmpty(timMessage.catchUrl)) {
            VoiceDownloadUtil.instance()
                .download(timMessage.url, object : OnDownloadListener {
                    override fun onDownloadSuccess(file: File?) {
                        // The download callback may arrive off the UI thread, so the cache lookup
                        // and the relayout are posted to rootView.
                        rootView.post {
                            timMessage.catchUrl = VoiceCacheUtils.instance().hasCache(timMessage.url)
                            setAudioTime(timMessage, rootView, audioTime)
                        }
                    }

                    override fun onDownloading(progress: Int) {

                    }

                    override fun onDownloadFailed(e: Exception?) {
                        TUIKitLog.e("getSoundToFile failed url = ", timMessage.url)
                    }
                })
        }
        // This runs before any download finishes. With no cached file the duration falls back to 1
        // second until onDownloadSuccess calls it again.
        setAudioTime(timMessage, rootView, audioTime)
        rootView.setOnClickListener {
            // This checks the shared player, so a tap stops whatever is playing, even another
            // message, instead of starting this one.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay()
            } else {
                if (timMessage.catchUrl != null && !TextUtils.isEmpty(timMessage.catchUrl)) {
                    // play_voice_message is cast to AnimationDrawable below. Setting the image
                    // resets rotation handling, so self messages are rotated again.
                    audioPlayIconIv.setImageResource(R.drawable.play_voice_message)
                    if(info.isSelf){
                        audioPlayIconIv.rotation = 180F
                    }
                    val animationDrawable = audioPlayIconIv.drawable as AnimationDrawable
                    animationDrawable.start()
                    info.customInt = 1
                    // The completion callback is posted to the icon view to stop the animation and
                    // restore the static icon and rotation.
                    AudioPlayer.getInstance().startPlay(timMessage.catchUrl) {
                        audioPlayIconIv.post {
                            animationDrawable.stop()
                            audioPlayIconIv.setImageResource(R.drawable.voice_msg_playing_3)
                            if(info.isSelf){
                                audioPlayIconIv.rotation = 180F
                            }
                        }
                    }
                } else {
                    ToastUtil.toastLongMessage("语音文件还未下载完成")
                }
            }
        }
    }


    /**
     * Gets the duration in whole seconds by synchronously preparing the cached file with a
     * throwaway MediaPlayer, which is always released. Any failure, a missing file, or a clip
     * under one second gives 1. The width grows 6dp per second from AUDIO_MIN_WIDTH and is capped
     * at AUDIO_MAX_WIDTH. For example, 5 seconds gives AUDIO_MIN_WIDTH plus the pixels for 30dp.
     */
    private fun setAudioTime(timMessage: VdAudioMessage, rootView: View, audioTime: TextView) {
        var duration = 0
        if (timMessage.catchUrl != null) {
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.setDataSource(timMessage.catchUrl)
                mediaPlayer.prepare()
                duration = mediaPlayer.duration / 1000
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mediaPlayer.release()
            }
        }
        if (duration <= 0) {
            duration = 1
        }
        // rootView was inflated with a null root, so its layout params exist only because it was
        // added to a parent. A null value here would throw on the width assignment.
        val layoutParams = rootView.layoutParams
        layoutParams.width =
            MessageAudioHolder.AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(6f * duration)
        if (layoutParams.width > MessageAudioHolder.AUDIO_MAX_WIDTH) {
            layoutParams.width = MessageAudioHolder.AUDIO_MAX_WIDTH
        }
        rootView.layoutParams = layoutParams
        // Shows the seconds followed by two apostrophes, for example 5''.
        audioTime.text = "$duration''"
    }
}
