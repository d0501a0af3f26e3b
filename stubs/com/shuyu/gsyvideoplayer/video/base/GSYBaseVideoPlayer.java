// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;

/**
 * Plays one video from a URL with the platform MediaPlayer, on a surface filling the view. Until
 * it plays, and after it is released, the thumbnail view shows over it; a start button in the
 * middle starts, pauses and resumes it.
 */
public class GSYBaseVideoPlayer extends FrameLayout {

    // The play states, as the library numbers them (getCurrentState, setStateAndUi).
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * The stub never sets this state; the library enters it while playback waits on buffering.
     */
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private final SurfaceView surfaceView;
    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private final PlayIcon playIcon = new PlayIcon();

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String url;
    private long seekOnStart;
    private boolean prepared;
    private int currentState = CURRENT_STATE_NORMAL;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageDrawable(playIcon);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(v -> clickStartIcon());
    }

    /** The start button: pauses, resumes, or loads and plays. */
    protected void clickStartIcon() {
        if (isPlaying()) {
            onVideoPause();
        } else if (mediaPlayer != null && prepared) {
            resume();
        } else {
            startPlayLogic();
        }
    }

    /** One of the CURRENT_STATE_ values. */
    public int getCurrentState() {
        return currentState;
    }

    /** Called on every change of state; subclasses update their own controls here. */
    protected void setStateAndUi(int state) {
        // Here the stub only records the state; in the library this is where its own control
        // widgets are shown or hidden for each state.
        currentState = state;
    }

    /** The video's length in milliseconds, or 0 until it is loaded. */
    public long getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Sets the video to play; the cache arguments and the title are not used. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        release();
        this.url = url;
        return true;
    }

    /** Shows this view over the video until it plays (null: none). */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The next start begins this many milliseconds into the video. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public View getStartButton() {
        return startButton;
    }

    /** Milliseconds played, or 0 when nothing is loaded. */
    public int getCurrentPositionWhenPlaying() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Loads the video set by setUp and plays it once ready. */
    public void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            return;
        }
        releasePlayer();
        // The stub plays with the platform MediaPlayer, where the library goes through its own
        // player kernels, IJK by default.
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        player.setOnPreparedListener(mp -> {
            if (mediaPlayer != player) {
                return;
            }
            prepared = true;
            if (seekOnStart > 0) {
                mp.seekTo((int) seekOnStart);
                seekOnStart = 0;
            }
            resume();
        });
        player.setOnCompletionListener(mp -> {
            showStopped();
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            showStopped();
            setStateAndUi(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(url);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            showStopped();
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    private void resume() {
        GSYVideoManager.instance().setMediaPlayer(mediaPlayer);
        mediaPlayer.start();
        thumbContainer.setVisibility(GONE);
        playIcon.setPlaying(true);
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        playIcon.setPlaying(false);
    }

    /** Stops the video and frees the player; the thumbnail shows again. */
    public void release() {
        releasePlayer();
        showStopped();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player == null) {
            return;
        }
        GSYVideoManager.instance().clearMediaPlayer(player);
        player.release();
    }

    private void showStopped() {
        thumbContainer.setVisibility(VISIBLE);
        playIcon.setPlaying(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        onVideoPause();
        super.onDetachedFromWindow();
    }

    /** A round button with a play triangle, or pause bars while playing. */
    private static final class PlayIcon extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean playing;

        void setPlaying(boolean playing) {
            this.playing = playing;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float cx = getBounds().left + w / 2;
            float cy = getBounds().top + h / 2;
            float r = Math.min(w, h) / 2;
            paint.setColor(0x88000000);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            if (playing) {
                canvas.drawRect(cx - r * 0.35f, cy - r * 0.4f, cx - r * 0.1f, cy + r * 0.4f, paint);
                canvas.drawRect(cx + r * 0.1f, cy - r * 0.4f, cx + r * 0.35f, cy + r * 0.4f, paint);
            } else {
                Path path = new Path();
                path.moveTo(cx - r * 0.3f, cy - r * 0.45f);
                path.lineTo(cx + r * 0.5f, cy);
                path.lineTo(cx - r * 0.3f, cy + r * 0.45f);
                path.close();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
