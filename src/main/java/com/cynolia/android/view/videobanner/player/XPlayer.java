package com.cynolia.android.view.videobanner.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.cynolia.android.R;
import com.cynolia.android.view.videobanner.listener.NetWarningListener;
import com.cynolia.android.view.videobanner.listener.VideoBoardListener;

/**
 * The video player of the goods banner. Before a video starts it checks the network: with no network it
 * reports netError, on mobile data it reports netWarning until the user has agreed to play on mobile data
 * (setMobileNetWarnConfirm, kept for the whole process), and on Wi-Fi it plays. It shows the video's length
 * and a mute button; a tap on the picture tells the board listener videoClick(0), and each time a video starts
 * playing it is told videoClick(1). It can move into a small floating frame and back (showFloatPlayer /
 * hideFloatPlayer), going on playing.
 */
public class XPlayer extends GSYBaseVideoPlayer {

    /** Once the user agrees to play on mobile data, no video asks again. */
    private static boolean mobileNetConfirmed;

    private NetWarningListener netWarningListener;
    private VideoBoardListener boardClickListener;
    private boolean silence;
    private boolean pauseWhenPrepared;

    private TextView durationView;
    private ImageView silenceView;

    private ViewGroup homeParent;
    private int homeIndex;
    private ViewGroup.LayoutParams homeParams;

    public XPlayer(Context context) {
        this(context, null);
    }

    public XPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int margin = dp(8);
        durationView = new TextView(context);
        durationView.setTextColor(0xFFFFFFFF);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        durationView.setBackgroundResource(R.drawable.bg_cc000000_solid_10_radius);
        durationView.setPadding(dp(6), dp(2), dp(6), dp(2));
        durationView.setVisibility(GONE);
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        durationParams.setMargins(margin, margin, margin, margin);
        addView(durationView, durationParams);

        silenceView = new ImageView(context);
        LayoutParams silenceParams = new LayoutParams(dp(28), dp(28), Gravity.BOTTOM | Gravity.END);
        silenceParams.setMargins(margin, margin, margin, margin);
        addView(silenceView, silenceParams);
        silenceView.setOnClickListener(v -> {
            setSilence(!silence);
            setPlayerSilence(silence);
        });
        showSilence();

        setOnClickListener(v -> {
            if (boardClickListener != null) {
                boardClickListener.videoClick(0);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---- network checks ----

    public void setNetWarningListener(NetWarningListener listener) {
        netWarningListener = listener;
    }

    /** Starts the video if the network allows it, or tells the listener why not. */
    public void showWifiDialog() {
        if (!NetworkUtils.isConnected()) {
            if (netWarningListener != null) {
                netWarningListener.netError();
                return;
            }
        } else if (!NetworkUtils.isWifiConnected() && !mobileNetConfirmed && netWarningListener != null) {
            setWarningState(true);
            netWarningListener.netWarning();
            return;
        }
        startPlayLogic();
    }

    /** The user agreed to play on mobile data. */
    public void setMobileNetWarnConfirm() {
        mobileNetConfirmed = true;
    }

    /** While a warning shows, the start button is hidden. */
    public void setWarningState(boolean warning) {
        getStartButton().setVisibility(warning ? GONE : VISIBLE);
    }

    public void setStartBtnVisible() {
        getStartButton().setVisibility(VISIBLE);
    }

    /** A video not yet loaded goes through the network check; otherwise the button pauses or resumes. */
    @Override
    protected void clickStartIcon() {
        int state = getCurrentState();
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            showWifiDialog();
        } else {
            super.clickStartIcon();
        }
    }

    /** Loads the video and leaves it paused at its start position. */
    public void startPrepareVideo() {
        pauseWhenPrepared = true;
        startPlayLogic();
    }

    @Override
    protected void setStateAndUi(int state) {
        int old = getCurrentState();
        super.setStateAndUi(state);
        if (durationView == null) {
            return;
        }
        durationView.setVisibility(state == CURRENT_STATE_PLAYING || durationView.getText().length() == 0 ? GONE : VISIBLE);
        if (state == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().setNeedMute(silence);
            if (pauseWhenPrepared) {
                pauseWhenPrepared = false;
                onVideoPause();
            } else if (old == CURRENT_STATE_PREPAREING && boardClickListener != null) {
                boardClickListener.videoClick(1);
            }
        }
    }

    // ---- what the banner reads and sets ----

    /** Milliseconds played. */
    public long getCurrentSeek() {
        return getCurrentPositionWhenPlaying();
    }

    /** One of the CURRENT_STATE_ values: 2 and 3 playing, 5 paused, 6 finished. */
    public int getPlayState() {
        return getCurrentState();
    }

    /** The length shown over the cover, e.g. "01:05". */
    public void setVideoDuration(String duration) {
        durationView.setText(duration);
        durationView.setVisibility(duration == null || duration.isEmpty() || isPlaying() ? GONE : VISIBLE);
    }

    public void setBoardClickListener(VideoBoardListener listener) {
        boardClickListener = listener;
    }

    /** The player's mute setting (its button shows it, and playback takes it when it starts). */
    public void setSilence(boolean silence) {
        this.silence = silence;
        showSilence();
    }

    /** Mutes or unmutes the sound playing now. */
    public void setPlayerSilence(boolean silence) {
        GSYVideoManager.instance().setNeedMute(silence);
    }

    public boolean isSilence() {
        return silence;
    }

    private void showSilence() {
        silenceView.setImageResource(silence ? R.mipmap.icon_video_silence_no_bg : R.mipmap.icon_video_volume_no_bg);
    }

    // ---- floating ----

    /** Moves the player into this frame (the small floating one), going on playing. */
    public void showFloatPlayer(ViewGroup container) {
        if (container == null || getParent() == container) {
            return;
        }
        boolean playing = isPlaying();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            homeParent = (ViewGroup) parent;
            homeIndex = homeParent.indexOfChild(this);
            homeParams = getLayoutParams();
            homeParent.removeView(this);
        }
        container.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (playing && !isPlaying()) {
            super.clickStartIcon();
        }
    }

    /** Moves the player back from the floating frame to where it was, going on playing. */
    public void hideFloatPlayer(ViewGroup container) {
        if (homeParent == null || getParent() == null || (container != null && getParent() != container)) {
            return;
        }
        boolean playing = isPlaying();
        ((ViewGroup) getParent()).removeView(this);
        homeParent.addView(this, Math.min(homeIndex, homeParent.getChildCount()), homeParams);
        homeParent = null;
        if (playing && !isPlaying()) {
            super.clickStartIcon();
        }
    }
}
