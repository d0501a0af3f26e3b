// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager).
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

/** Knows the one media player that plays at a time, and whether sound is muted for all players. */
public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;
    private boolean needMute;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Makes this the current media player, with the mute setting applied; the previous one pauses. */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null && this.mediaPlayer != mediaPlayer && isPlaying()) {
            this.mediaPlayer.pause();
        }
        this.mediaPlayer = mediaPlayer;
        applyMute();
    }

    /** Forgets this media player if it is the current one (it is being released). */
    public void clearMediaPlayer(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer == mediaPlayer) {
            this.mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // released or not yet initialised: the setting applies to the next player
            }
        }
    }
}
