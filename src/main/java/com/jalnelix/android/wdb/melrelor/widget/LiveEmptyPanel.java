/*
 * Overlay panel for a VDPlayerView that shows either a spinning loading indicator or a notice with
 * an optional replay button. setPlayerView registers a state listener on the player. Every state
 * change and each buffering start or end runs refreshState, which spins the indicator while the
 * player prepares or buffers and hides it otherwise. While the player plays, refreshState reposts
 * itself every second through refreshTask, so the indicator follows the player even without
 * events. Detaching from the window unregisters the listener and cancels the pending refresh.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.vdplayer.IMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.LoadingDrawable;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;

public class LiveEmptyPanel extends FrameLayout implements IMediaPanel {
    /**
     * Null until setPlayerView is called and reset to null on detach; refreshState returns early
     * while it is null.
     */
    VDPlayerView playerView;
    private LinearLayout notifyLayout;
    private TextView notifyText;
    private ImageView replayImage;
    private ImageView progressImage;
    private Animation rotateAnimation;
    // whether the loading indicator is currently shown
    private boolean loadingVisible = true;

    public LiveEmptyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveEmptyPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_interaction_panel_layout, this);
        replayImage = findViewById(R.id.live_play_img_replay);
        notifyLayout = findViewById(R.id.live_play_ll_notify);
        notifyText = findViewById(R.id.live_play_txt_notify_message);
        progressImage = findViewById(R.id.live_play_img_progress);
        // A full turn around the image's centre every 2.2 seconds, repeated without end; only
        // startLoading starts it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2200);
        // Use an infinite number of repetitions.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Use a linear interpolator.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressImage.setPivotY(0.5F);
        progressImage.setPivotX(0.5F);
        // 1 dp converted to pixels, for example 3 px on a screen of density 3, and passed to the
        // LoadingDrawable.
        int progressSize = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 1.0F);
        LoadingDrawable loadingDrawable = new LoadingDrawable(Color.WHITE, progressSize);
        progressImage.setImageDrawable(loadingDrawable);
        replayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEmptyPanel.this.showLoading();
                playerView.start();
            }
        });
        // loadingVisible starts true, so this first stopLoading really runs: it clears the
        // animation and makes the indicator transparent.
        stopLoading();
    }


    /**
     * The replay button is always offered; an empty message falls back to the default text in
     * showMessage.
     */
    public void showNotice(String message) {
        this.showMessage(message, true);
    }

    /**
     * Without a network connection, the network text replaces any given message. Otherwise an
     * empty or null message falls back to the default wait text.
     */
    public void showMessage(String message, boolean showReplay) {
        progressImage.setVisibility(GONE);
        notifyLayout.setVisibility(VISIBLE);
        if (!AppUtil.hasNetWork(getContext())) {
            notifyText.setText("网络异常");
        } else {
            notifyText.setText(TextUtils.isEmpty(message) ? "主播暂时离开，请稍等" : message);
        }
        replayImage.setVisibility(showReplay ? VISIBLE : GONE);
    }

    /**
     * Only switches which view is visible. Rotation and alpha are handled by startLoading and
     * stopLoading, so the image can be visible yet fully transparent.
     */
    public void showLoading() {
        progressImage.setVisibility(VISIBLE);
        notifyLayout.setVisibility(GONE);
    }

    /**
     * The loadingVisible flag makes start and stop idempotent, so repeated calls from the
     * one-second refresh do not restart the animation from zero.
     */
    public void startLoading() {
        if (!this.loadingVisible) {
            this.loadingVisible = true;
            progressImage.startAnimation(rotateAnimation);
            progressImage.setAlpha(1.0F);
        }
    }

    private void stopLoading() {
        if (this.loadingVisible) {
            this.loadingVisible = false;
            progressImage.clearAnimation();
            progressImage.setAlpha(0.0F);
        }
    }

    /**
     * The same instance is passed to add and remove, so it must stay one object. State changes and
     * buffering events only recompute the view from the player's flags.
     */
    private VDVideoView.OnStateListener stateListener = new VDVideoView.OnStateListener() {
        @Override
        public void onStateChange(VDVideoView.PlayStateParams playStateParams, VDVideoView.PlayStateParams playStateParams2) {
            refreshState();
        }

        @Override
        public void beforeStateChange(VDVideoView.PlayStateParams playStateParams, VDVideoView.PlayStateParams playStateParams2) {

        }

        @Override
        public void onBufferingStart() {
            refreshState();
        }

        @Override
        public void onBufferingEnd() {
            refreshState();
        }

        // Any player error shows the notice with the default text and the replay button.
        @Override
        public void onError(int i, int i2) {
            showNotice("");
        }
    };

    /**
     * The three checks are independent. A started player that is buffering gets showLoading and
     * startLoading, while a playing one gets stopLoading and a refresh in 1000 ms. removeCallbacks
     * before postDelayed keeps at most one refresh pending.
     */
    private void refreshState() {
        if (playerView == null) {
            return;
        }
        if (playerView.isStarted()) {
            showLoading();
        }
        if (playerView.isPreparing() || playerView.isBuffering()) {
            startLoading();
        } else {
            stopLoading();
        }
        if (playerView.isPlaying()) {
            removeCallbacks(refreshTask);
            postDelayed(refreshTask, 1000);
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshState();
        }
    };

    /**
     * Placeholder images and duration are not handled: these methods do nothing, and
     * getPlaceholderImageUri returns null.
     */
    @Override
    public void hidePlaceholderImage() {

    }

    /**
     * Handled the same way as the listener's onError.
     */
    @Override
    public void error(String s, Throwable throwable) {
        showNotice("");
    }

    @Override
    public Uri getPlaceholderImageUri() {
        return null;
    }

    @Override
    public void setDefaultDuration(long l) {

    }

    @Override
    public void showPlaceholderImage() {

    }

    @Override
    public void setPlaceholderImage(Uri uri) {

    }

    /**
     * The panel itself serves as the controller view.
     */
    @Override
    public View getControllerView() {
        return this;
    }

    public VDPlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(VDPlayerView playerView) {
        // The previous player is let go first, which also keeps a single registration when the
        // same player is set again.
        if (this.playerView != null) {
            this.playerView.removeStateListener(stateListener);
        }
        this.playerView = playerView;
        if (playerView != null) {
            playerView.addStateListener(stateListener);
            // Brings the indicator in line with the new player's current state at once, instead of
            // waiting for its next event.
            refreshState();
        }
    }

    /**
     * Unregisters and drops the player and cancels refreshTask, so no posted refresh runs against
     * a detached view; updates resume only after setPlayerView is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerView != null) {
            playerView.removeStateListener(stateListener);
        }
        playerView = null;
        removeCallbacks(refreshTask);
    }
}
