// Stand-in for TUIKit's audio player: plays one audio file at a time with the platform MediaPlayer and tells the
// caller's callback when the play ends (true: played to the end; false: stopped or failed).
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer mPlayer;
    private Callback mPlayCallback;

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Stops what plays now, then plays filePath. */
    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        synchronized (this) {
            mPlayer = player;
            mPlayCallback = callback;
        }
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> {
                if (release(mp)) complete(true);
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            TUIKitLog.e(TAG, "startPlay failed: " + filePath + " " + e);
            if (release(player)) complete(false);
        }
    }

    public void stopPlay() {
        MediaPlayer player;
        synchronized (this) {
            player = mPlayer;
        }
        if (player != null && release(player)) complete(false);
    }

    /** Releases player; true when it was the current one. */
    private boolean release(MediaPlayer player) {
        synchronized (this) {
            if (player != mPlayer) return false;
            mPlayer = null;
        }
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared: nothing to stop
        }
        player.release();
        return true;
    }

    private void complete(boolean success) {
        Callback callback;
        synchronized (this) {
            callback = mPlayCallback;
            mPlayCallback = null;
        }
        if (callback != null) callback.onCompletion(success);
    }
}
