/*
 * Wraps a live-stream player and a replay (vod) player from the TX rtmp SDK in one FrameLayout.
 * Both players share a single TXCloudVideoView, a rotating loading indicator and a notice layer
 * with a replay button. The host calls initLivePlayer and then setLiveInfo for a live stream, or
 * setReplay for a recording, and liveMode records which one retryPlay restarts. Player callbacks
 * drive the loading and notice views, send tracking events through WDUT, and resize the video area
 * from the first-frame size when pushMode is 1. A shared Handler runs a 15-second stall check, and
 * release stops whichever players exist and clears that Handler.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.client.core.ApplicationCompat;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.vdplayer.view.LoadingDrawable;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveReplay;

import java.util.HashMap;
import java.util.Map;

import melrelor.live.DebugLog;
import melrelor.live.LiveUtil;
import melrelor.live.LiveManager;
import melrelor.live.AppVersion;

public class TxVDPlayerView extends FrameLayout {

    private static final String logTag = TxVDPlayerView.class.getSimpleName();
    /**
     * Set by showLoading and cleared by hideLoading; the stall task acts only while it is true.
     */
    private boolean loadingShown = true;
    /**
     * Stamped on each successful live start and read only by the first-render debug log in the vod
     * listener.
     */
    private long playStartTime = 0;
    private TXLivePlayer livePlayer;
    private Animation loadingAnimation;
    /**
     * Created by setCacheStrategy, completed in initLivePlayer and dropped in release.
     */
    private TXLivePlayConfig livePlayConfig;
    private TXCloudVideoView videoView;
    /**
     * Starts at the HLS type, the same type prepareUrl falls back to whenever no FLV address is used.
     */
    private int streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
    private ImageView replayImage;
    private LinearLayout notifyLayout;
    private TextView notifyMessageText;
    private ImageView progressImage;
    /**
     * Set by a live 2007 event and cleared by any other non-progress live event, so the stall
     * check acts only if nothing else arrived during its 15-second wait.
     */
    private boolean stalled = false;
    private boolean liveStarted;
    private LiveInfoBean liveInfo;
    private Handler handler = new Handler();
    /**
     * Cleared by onPause and set again by onResume; while it is false, a progress event from a
     * live player that is not playing does not stop the stream.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Filled by prepareUrl from liveInfo before each live start.
     */
    private String playUrl = "";
    private Context context;

    public TxVDPlayerView(Context context) {
        super(context);
        // Kept for player construction, toasts and the Activity casts used for orientation checks,
        // so the view must be created with an Activity context.
        this.context = context;
        inflateView();
    }

    public TxVDPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    public TxVDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    private void inflateView() {
        // Inflating into this view attaches the children at once, so bindViews can find each of
        // them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_tx_player_layout, this);
        bindViews();
    }

    private void bindViews() {
        this.videoView = findViewById(R.id.video_view_tx_play);
        this.replayImage = findViewById(R.id.live_play_img_replay);
        this.notifyLayout = findViewById(R.id.live_play_ll_notify);
        this.notifyMessageText = findViewById(R.id.live_play_txt_notify_message);
        this.progressImage = findViewById(R.id.live_play_img_progress);
        this.playPauseButton = findViewById(R.id.player_play_pause);
        this.startTimeText = findViewById(R.id.player_time_start);
        this.endTimeText = findViewById(R.id.player_time_end);
        this.seekBar = findViewById(R.id.player_seekbar);
        vodActive = false;
        // setupControls attaches listeners to the controls bound above, so both calls must follow
        // the findViewById calls.
        setupLoadingAnimation();
        setupControls();
    }

    private void setupLoadingAnimation() {
        // One full turn about the image centre every 2.2 seconds, repeated until hideLoading
        // clears it.
        loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        loadingAnimation.setDuration(2200L);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        this.progressImage.setPivotY(0.5F);
        this.progressImage.setPivotX(0.5F);
        this.progressImage.setImageDrawable(new LoadingDrawable(Color.WHITE, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 1.0F)));
        // Restarts the live player when one exists and otherwise reloads the replay from its
        // start; the live player is checked first even when liveMode is false.
        this.replayImage.setOnClickListener(
                new View.OnClickListener() {
                    public synchronized void onClick(View view) {
                        if (livePlayer != null) {
                            stopLivePlay();
                            startLivePlay();
                        } else if (vodPlayer != null) {
                            pauseVod();
                            vodActive = startReplay();
                        }
                    }
                });
    }

    /**
     * Needs initLivePlayer to have created the player and setLiveInfo to have supplied liveInfo,
     * and returns false otherwise. On success it stamps the start time so the first-frame event
     * can report how long loading took.
     */
    public boolean startLivePlay() {
        if(livePlayer == null) {
            return false;
        }
        if (!prepareUrl()) {
            return false;
        }
        Log.i(logTag, playUrl + " " + streamType);
        int result = livePlayer.startPlay(playUrl, streamType);
        if (result != 0) {
            // Zeroing the start time keeps a later 2003 event from reporting a loading time.
            livePlayStartTime = 0;
            // An empty message makes showNotify fall back to the default notice for the live
            // player.
            this.showMessage("");
            return false;
        } else {
            livePlayStartTime = System.currentTimeMillis();
            playStartTime = System.currentTimeMillis();
            showLoading();
            videoView.setVisibility(VISIBLE);
        }
        return true;
    }


    /**
     * Hides the indicator even when no live player exists.
     */
    public void stopLivePlay() {
        hideLoading();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            liveStarted = false;
        }
    }

    /**
     * Resumes live only if the live info in LiveManager is not marked as ended. If that LiveData
     * has no value yet, the null dereference is caught and live is not resumed.
     */
    public void onResume() {
        try {
            if (livePlayer != null) {
                if(!LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().isLiveEnd()) {
                    showLoading();
                    livePlayer.resume();
                    liveStarted = true;
                    autoPlayEnabled = true;
                }
            }
            // The replay resumes only if vodPlaying says it was playing; onPause pauses the vod
            // player but leaves that flag set.
            if (vodPlayer != null && vodPlaying) {
                vodPlayer.resume();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clearing autoPlayEnabled first keeps later progress callbacks from tearing the live stream
     * down while it is paused.
     */
    public void onPause() {
        this.autoPlayEnabled = false;
        this.hideLoading();
        if (livePlayer != null) {
            livePlayer.pause();
            liveStarted = false;
        }
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
    }

    /**
     * Chooses by liveMode, which setLiveInfo sets and setReplay clears, so whichever of the two
     * was called last decides.
     */
    public void retryPlay() {
        if (this.liveMode) {
            stopLivePlay();
            startLivePlay();
        } else {
            pauseVod();
            vodActive = startReplay();
        }
    }

    /**
     * Removing every Handler callback keeps a pending stall check from running after the players
     * are gone, and each listener is detached before its player is dropped.
     */
    public void release() {
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer.setPlayListener(null);
            liveStarted = false;
            livePlayer = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        this.livePlayConfig = null;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.vodPlaying = false;
        this.vodActive = false;
        if (this.vodPlayer != null) {
            this.vodPlayer.stopPlay(true);
            this.vodPlayer.setVodListener(null);
            this.vodPlayer = null;
        }
        if (this.videoView != null) {
            this.videoView.onDestroy();
            this.videoView = null;
        }
        this.vodConfig = null;
    }

    /**
     * startLivePlay runs before liveMode is set and does nothing unless initLivePlayer has already
     * run; liveMode becomes true whether or not the start worked. A null bean leaves the mode as
     * it was.
     */
    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
        if (this.liveInfo != null) {
            startLivePlay();
            this.liveMode = true;
        }
    }


    /**
     * Hides the vod controls, creates the live player once and binds it to the shared video view.
     * The picture fills the screen unless pushMode is 1, in which case it keeps its aspect ratio.
     */
    public void initLivePlayer() {
        findViewById(R.id.vod_player).setVisibility(GONE);
        boolean isFullScreen = isFullScreen();
        int renderMode = isFullScreen ? TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION : TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
        liveStarted = false;
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(context);
        }
        videoView.showLog(false);
        livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        livePlayer.setRenderMode(renderMode);
        // Builds a fresh livePlayConfig with the automatic 1 to 4 second cache; the config lines
        // at the end of this method reuse that object, so this call must come before them.
        setCacheStrategy(3);
        livePlayer.setPlayerView(videoView);
        // Each event first passes the tracking block and then one display branch chosen by its
        // code.
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    String msg = param.getString("EVT_MSG");
                    String eventMsg = "receive event-: " + event + ", " + msg;
                    Log.d(logTag, eventMsg);
                }
                // The begin event is tracked as a successful pull, any negative code as an error
                // and any code from 2100 up as a warning; other codes are not tracked here.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("platform", 1);
                    args.put("result", 0); //succ
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("pullFlowStatusResult").build());
                } else if (event < 0) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("platform", 1);
                    args.put("code", event);
                    args.put("description", param.getString("EVT_MSG"));
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("pullFlowStatusError").build());
                } else if ( event >= 2100) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("platform", 1);
                    args.put("code", event);
                    args.put("description", param.getString("EVT_MSG"));
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("pullFlowStatusWarning").build());
                }
                // Any event other than progress clears the stall flag, so a pending stall check
                // then finds nothing to do.
                if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    stalled = false;
                }
                if (event == 2001) {
                    showLoading();
                } else if (event == 2002) {
                    showLoading();
                } else if (event == 2003) {
                    hideLoading();
                    try {
                        // If EVT_PARAM1 or EVT_PARAM2 is missing or not an integer, the layout is
                        // left alone but the success event below is still tracked. Zero sizes are
                        // passed on, and adjustVideoLayout then falls back to LiveManager's
                        // default player height.
                        videoWidth = Integer.parseInt(param.get("EVT_PARAM1").toString());
                        videoHeight = Integer.parseInt(param.get("EVT_PARAM2").toString());
                        // Portrait applies the computed height and landscape restores
                        // match-parent; the cast needs an Activity context.
                        if (!LiveUtil.isLandscape((Activity) context)) {
                            adjustVideoLayout(videoWidth, videoHeight);
                        } else {
                            restoreLayout();
                        }
                    } catch (Throwable t) {}
                    // Tracked even when parsing failed; the loading time is added only when the
                    // start was stamped.
                    Map<String, Object> args = new HashMap<>();
                    args.put("live_width", param.get("EVT_PARAM1"));
                    args.put("live_height", param.get("EVT_PARAM2"));
                    args.put("live_stream_url", param.get("EVT_USERID"));
                    if (livePlayStartTime != 0) {
                        args.put("live_loading_time", "" + (System.currentTimeMillis() - livePlayStartTime));
                    }
                    if(liveInfo != null) {
                        args.put("live_id", ""+liveInfo.getId());
                    }
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("livePullStreamSuccess").build());
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // A progress event from a player that is not playing ends the live session
                    // with the default notice, unless onPause has cleared autoPlayEnabled; a
                    // playing player hides any notice.
                    if(livePlayer != null && !livePlayer.isPlaying()) {
                        if(autoPlayEnabled) {
                            stopLivePlay();
                            showMessage("");
                        }
                    } else if(livePlayer != null && livePlayer.isPlaying()){
                        notifyLayout.setVisibility(INVISIBLE);
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    hideLoading();
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    stopLivePlay();
                    showMessage("");
                } else if (event == 2007) {
                    showLoading();
                    // The flag and the delayed check give the stream 15 seconds to recover before
                    // the stall task stops it.
                    stalled = true;
                    scheduleStallCheck();
                } else if (event != 2009) {
                    if (event == 2011) {
                    } else if (event == 2014) {
                        hideLoading();
                    } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                        stopLivePlay();
                        showMessage("");
                    } else if (event == -2302) {
                        showMessage("播放异常");
                    } else if (event == 2103) {
                        showLoading();
                    } else if (event == 2103) {
                    } else if (event == 2105) {
                    } else if (event == 2012) {
                        if(param != null) {
                            // Any message event marks LiveManager as pending, whether or not its
                            // payload is a heartbeat.
                            LiveManager.getInstance().setPending(true);
                            byte[] eventBuffer = param.getByteArray("EVT_GET_MSG");
                            if (eventBuffer != null && eventBuffer.length > 0) {
                                try {
                                    String str = new String(eventBuffer, "UTF-8");
                                    // heartbeat message carrying the sender's timestamp
                                    if( str.length() == 16 && str.startsWith("HB:")) {
                                        // A 16-character message that starts with "HB:" leaves 13
                                        // characters, parsed here as the sender's timestamp; a
                                        // non-numeric one throws and is caught below.
                                        String strStartTs = str.substring(3);
                                        long startTs = Long.parseLong(strStartTs);
                                        // For example, a sent stamp of 1000 read when
                                        // LiveUtil.currentTime() returns 3500 gives 2500, which is
                                        // tracked.
                                        long consumeTime = LiveUtil.currentTime() - startTs;
                                        // Only delays strictly between 0 and 30000, in the units
                                        // of LiveUtil.currentTime(), are tracked; other values
                                        // are dropped.
                                        if(consumeTime > 0 && consumeTime < 30000) {
                                            Map<String, Object> args = new HashMap<>();
                                            args.put("timeSpace", consumeTime);
                                            args.put("platform", "android");
                                            args.put("version", AppVersion.getVersionName(context));
                                            WDUT.trackEvent(new UTEventInfo.Builder()
                                                    .setEventId(9999)
                                                    .setArgs(args)
                                                    .setArg1("liveDelayedTime")
                                                    .build());
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        try {
            // Wrapped so that a failure while enabling hardware decoding still lets the config
            // below be applied.
            Boolean isSuc = livePlayer.enableHardwareDecode(true);
            Log.i(logTag, "" + isSuc);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Message events must be on for the 2012 heartbeat handling above; a failed connection is
        // retried once, 3 seconds later.
        livePlayConfig.setEnableMessage(true);
        livePlayConfig.setConnectRetryInterval(3);
        livePlayConfig.setConnectRetryCount(1);
        livePlayer.setConfig(livePlayConfig);
    }


    /**
     * True while the view serves a live stream and false after setReplay; retryPlay reads it.
     */
    private boolean liveMode = true;
    /**
     * Stamped on each successful live start and zeroed on failure; the live first-frame event
     * measures its loading time from it.
     */
    private long livePlayStartTime = 0;
    /**
     * Same role for replays: stamped by startReplay and read by the vod first-frame event.
     */
    private long vodStartTime = 0;
    /**
     * Operation "1" restarts the live stream after 5 seconds, "2" and "3" stop it and show the
     * default notice, and any other string does nothing.
     */
    public void handleOperation(String operation) {
        DebugLog.debugLog("WDBLivePullOldActivity" + " TxVDPlayerView  onOperation " + operation);
        if (operation.equals("1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLivePlay();
                    startLivePlay();
                }
            }, 5000L);
        } else if (operation.equals("2")) {
            this.stopLivePlay();
            this.showMessage("");
        } else if (operation.equals("3")) {
            this.stopLivePlay();
            this.showMessage("");
        }
    }


    /**
     * Picks the address from liveInfo's suggested type: type 1 uses the FLV address when it is
     * non-empty, and every other case uses the HLS address. For example, type 1 with an empty FLV
     * address plays the HLS address as HLS. An empty chosen address shows a toast, hides the
     * indicator and returns false.
     */
    private boolean prepareUrl() {
        if (liveInfo == null) {
            return false;
        }
        if (liveInfo.getSugUsePlayUrlType() == 0) { // m3u8
            this.playUrl = liveInfo.getPlayurl();
            streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else if(liveInfo.getSugUsePlayUrlType() == 1) { // flv
            if (liveInfo.getFlvPlayurl().length() <= 0) {
                this.playUrl = liveInfo.getPlayurl();
                streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else {
                this.playUrl = liveInfo.getFlvPlayurl();
                this.streamType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            }
        } else {
            this.playUrl = liveInfo.getPlayurl();
            streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }
        if (playUrl.length() <= 0) {
            ToastManager.appDefaultToast(context.getApplicationContext(), "播放地址不合法");
            this.hideLoading();
            return false;
        } else if (this.streamType != TXLivePlayer.PLAY_TYPE_VOD_HLS && this.streamType != TXLivePlayer.PLAY_TYPE_LIVE_FLV) {
            ToastManager.appDefaultToast(context.getApplicationContext(), "播放地址不合法,直播目前仅支持m3u8,flv播放方式！");
            this.hideLoading();
            return false;
        }
        return true;
    }

    /**
     * 设置缓存策略
     *
     * @param cacheStrategy 1:极速， 2:流畅， 3:自动调整
     */
    private void setCacheStrategy(int cacheStrategy) {
        // Each call replaces livePlayConfig with a new object and needs livePlayer to exist; a
        // value outside 1 to 3 leaves the new config unapplied to the player.
        livePlayConfig = new TXLivePlayConfig();
        switch (cacheStrategy) {
            case 1: // 极速
                livePlayConfig.setAutoAdjustCacheTime(true);
                livePlayConfig.setMaxAutoAdjustCacheTime(1.0f);
                livePlayConfig.setMinAutoAdjustCacheTime(1.0f);
                livePlayer.setConfig(livePlayConfig);
                break;
            case 2: // 流畅
                livePlayConfig.setAutoAdjustCacheTime(false);
                livePlayConfig.setMaxAutoAdjustCacheTime(4.0f);
                livePlayConfig.setMinAutoAdjustCacheTime(4.0f);
                livePlayer.setConfig(livePlayConfig);
                break;
            case 3: // 自动
                livePlayConfig.setAutoAdjustCacheTime(true);
                livePlayConfig.setMaxAutoAdjustCacheTime(4.0f);
                livePlayConfig.setMinAutoAdjustCacheTime(1.0f);
                livePlayer.setConfig(livePlayConfig);
                break;
        }
    }


    /**
     * The replay button is always shown with this notice.
     */
    public void showMessage(String message) {
        showNotify(message, true);
    }

    /**
     * A missing network overrides any message. Otherwise an empty message falls back to a default
     * chosen by which player exists, with the live player checked first.
     */
    public void showNotify(String message, boolean showReplay) {
        hideLoading();
        notifyLayout.setVisibility(VISIBLE);
        if (!AppUtil.hasNetWork(getContext())) {
            notifyMessageText.setText("网络异常");
        } else if (this.livePlayer != null) {
            notifyMessageText.setText(TextUtils.isEmpty(message) ? "主播暂时离开，请稍等" : message);
        } else if (vodPlayer != null) {
            notifyMessageText.setText(TextUtils.isEmpty(message) ? "播放异常，请尝试暂停后重新播放" : message);
        } else {
            notifyMessageText.setText(TextUtils.isEmpty(message) ? "主播暂时离开，请稍等" : message);
        }
        if (showReplay) {
            replayImage.setVisibility(VISIBLE);
        } else {
            replayImage.setVisibility(GONE);
        }
    }

    /**
     * Leaves loadingShown true, restarts the rotation and hides the notice layer; the stall task
     * reads the flag.
     */
    public void showLoading() {
        if (!loadingShown) {
            loadingShown = true;
        }
        progressImage.startAnimation(loadingAnimation);
        progressImage.setAlpha(1.0F);
        notifyLayout.setVisibility(INVISIBLE);
        progressImage.setVisibility(loadingShown ? VISIBLE : INVISIBLE);
    }

    /**
     * Runs 15 seconds after a live 2007 event. If live loading is still stalled, it stops the
     * stream, showing the slow-network notice when the player reports playing and the default one
     * otherwise. If not, an active replay that is still loading is paused with the network notice.
     */
    private Runnable stallCheckTask = new Runnable() {
        public synchronized void run() {
            if (loadingShown && stalled) {
                String message = "";
                if (livePlayer.isPlaying()) {
                    message = "网络加载太慢";
                }
                stopLivePlay();
                showMessage(message);
                return;
            }
            if(vodActive && loadingShown) {
                pauseVod();
                showMessage("网络异常");
            }
        }
    };

    /**
     * Removing the pending run first means repeated 2007 events restart the 15-second wait instead
     * of stacking checks; the Handler is recreated if it is null.
     */
    private void scheduleStallCheck() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.removeCallbacks(this.stallCheckTask);
        this.handler.postDelayed(this.stallCheckTask, 15000L);
    }


    /**
     * Leaves loadingShown false and the indicator transparent and invisible. It also hides the
     * notice layer, which is why showNotify calls it before showing the notice.
     */
    private void hideLoading() {
        if (this.loadingShown) {
            this.loadingShown = false;
        }
        progressImage.clearAnimation();
        progressImage.setAlpha(0.0f);
        notifyLayout.setVisibility(INVISIBLE);
        progressImage.setVisibility(loadingShown ? VISIBLE : INVISIBLE);
    }

    /**
     * A value of 1 means full-screen push mode, which turns on the aspect-based layout; set
     * through applyPushMode.
     */
    private int pushMode = 0;
    /**
     * Last first-frame size reported by either player; both stay zero until such an event arrives.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    /**
     * Height last computed in full-screen mode. It is also stored in LiveManager, and it is
     * recomputed while the two still match.
     */
    private int layoutHeight = 0;
    /**
     * Reapplies the layout with the last known video size. Before any first-frame event both sizes
     * are zero, so the default height is used.
     */
    public void applyPushMode(int pushMode) {
        setCurPushMode(pushMode);
        if(!LiveUtil.isLandscape((Activity) context)) {
            adjustVideoLayout(videoWidth, videoHeight);
        } else {
            restoreLayout();
        }
    }

    /**
     * Outside full-screen push mode this only hides the full-screen views and leaves the height
     * unchanged. The height is recomputed only when no height is stored yet or the stored one
     * equals LiveManager's stored player height. Otherwise the stored height is reapplied.
     */
    public void adjustVideoLayout(int width, int height) {
        if (!isFullScreen()) {
            findViewById(R.id.live_h_full_view).setVisibility(GONE);
            findViewById(R.id.video_view_space).setVisibility(GONE);
            return;
        }
        findViewById(R.id.live_h_no_full_view_layout).setVisibility(GONE);
        findViewById(R.id.video_view_space).setVisibility(VISIBLE);
        findViewById(R.id.live_h_full_view).setVisibility(VISIBLE);
        int lastOffset = LiveManager.getInstance().getPlayerHeight();
        if(layoutHeight == 0 || lastOffset == layoutHeight) {
            int pendingHeight = LiveManager.getInstance().getDefaultPlayerHeight();
            int minHeight = LiveManager.getInstance().getMinPlayerHeight();
            int maxHeight = LiveManager.getInstance().getMaxPlayerHeight();
            int offset = pendingHeight;
            // The height follows the video aspect at screen width. For example, a 1080 px screen
            // with a 720 x 1280 video gives 1080 * 1280 / 720 = 1920. The result is then clamped
            // to the range from getMinPlayerHeight to getMaxPlayerHeight, and a zero size keeps the default
            // height.
            if(width != 0 && height != 0) {
              offset = (AppUtil.getScreenWidth(ApplicationCompat.getApplicationContext())*height/width);
            }
            if(offset > maxHeight) {
                offset = maxHeight;
            } else if(offset < minHeight) {
                offset = minHeight;
            }
            // Storing the same value here and in LiveManager makes the next call see them as equal
            // and recompute again.
            layoutHeight = offset;
            LiveManager.getInstance().setPlayerHeight(layoutHeight);
        }
        final View videoLayout = findViewById(R.id.video_view_layout);
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = layoutHeight;
        videoLayout.setLayoutParams(params);
    }

    /**
     * Used in landscape: hides the full-screen extras and lets the video area fill its parent. It
     * does nothing outside full-screen push mode.
     */
    public void restoreLayout() {
        if(!isFullScreen()) {
            return;
        }
        findViewById(R.id.video_view_space).setVisibility(GONE);
        findViewById(R.id.live_h_full_view).setVisibility(GONE);
        findViewById(R.id.live_h_no_full_view_layout).setVisibility(VISIBLE);
        final View videoLayout = findViewById(R.id.video_view_layout);
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(params);
    }

    /**
     * True only when pushMode is 1.
     */
    private boolean isFullScreen() {
        try {
            if(pushMode == 1) {
                return true;
            }
        } catch (Throwable tr){}
        return false;
    }

    private void setCurPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Has an effect only once a vod player exists.
     */
    public void setVodLayoutVisibility(int visibility) {
        if(this.vodPlayer != null) {
            findViewById(R.id.live_vod_player_layout).setVisibility(visibility);
        }
    }

    /**
     * vod related
     */
    private ImageView playPauseButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar seekBar;
    private TXVodPlayer vodPlayer;
    private TXVodPlayConfig vodConfig;
    private LiveReplay replay;

    /**
     * Set when the user starts dragging the seek bar and cleared 500 ms after release; while it is
     * set, progress events leave the bar and the times alone.
     */
    private boolean seeking = false;
    /**
     * Whether the replay should be playing; onResume resumes the vod player only when this is set.
     */
    private boolean vodPlaying = false;
    /**
     * Whether the last startReplay succeeded; togglePlayPause pauses or resumes the replay when
     * set and starts it otherwise.
     */
    private boolean vodActive = false;

    /**
     * Shows the vod controls, creates the vod player once and binds it to the same video view the
     * live player uses. Playback loops, starts as soon as startPlay is called, and reports
     * progress every 200 ms.
     */
    public void initVodPlayer() {
        findViewById(R.id.vod_player).setVisibility(VISIBLE);
        if (this.vodPlayer == null) {
            vodPlayer = new TXVodPlayer(context);
        }
        boolean isFullScreen = isFullScreen();
        int renderMode = isFullScreen ? TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION : TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
        vodPlayer.setPlayerView(videoView);
        vodPlayer.setLoop(true);//循环播放
        vodPlayer.enableHardwareDecode(true);
        vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        vodPlayer.setRenderMode(renderMode);
        vodPlayer.setVodListener(new ITXVodPlayListener() {

            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    String msg = param.getString("EVT_MSG");
                    String eventMsg = "receive event: " + event + ", " + msg;
                    Log.d(logTag, eventMsg);
                }
                // Codes 2013 and 2014 hide the indicator before the per-event branches below.
                if (event == 2013 || event == 2014) {
                    hideLoading();
                }
                if(event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    hideLoading();
                    Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis()- playStartTime));
                } else {
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                        // Returning here keeps progress events from moving the thumb while the
                        // user drags it.
                        if (seeking) {
                            return;
                        }
                        int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                        int duration = param.getInt("EVT_PLAY_DURATION_MS");
                        int playable = param.getInt("EVT_PLAYABLE_DURATION_MS");
                        if (seekBar != null) {
                            seekBar.setProgress(progress);
                            seekBar.setSecondaryProgress(playable);
                        }
                        if (startTimeText != null) {
                            // Milliseconds are shown as minutes and seconds: 125000 gives "02:05".
                            // Minutes are not wrapped into hours, so 3725000 gives "62:05".
                            startTimeText.setText(String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60));
                        }
                        if (endTimeText != null) {
                            endTimeText.setText(String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
                        }
                        if (seekBar != null) {
                            // The bar's range is the duration in milliseconds, so its progress
                            // value is a position in milliseconds.
                            seekBar.setMax(duration);
                        }
                    } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END || event == -2303) {
                        // 界面上起一个浮层，停止状态
                        // 模拟点击暂停播放按钮
                        pauseVod();
                        // Clearing both flags makes the next play press reload the replay through
                        // startReplay.
                        showMessage("网络异常");
                        vodPlaying = false;
                        vodActive = false;
                    } else if (event == 2007) {
                        showLoading();
                    } else if (event == 2003) {
                        hideLoading();
                        try {
                            videoWidth = Integer.parseInt(param.get("EVT_PARAM1").toString());
                            videoHeight = Integer.parseInt(param.get("EVT_PARAM2").toString());
                            // Unlike the live path, only positive sizes reach the layout.
                            if (videoWidth > 0 && videoHeight > 0) {
                                if (!LiveUtil.isLandscape((Activity) context)) {
                                    adjustVideoLayout(videoWidth, videoHeight);
                                } else {
                                    restoreLayout();
                                }
                            }
                        } catch (Throwable t) {
                        }
                        // Tracked after each first-frame event, with the replay addresses added
                        // when a replay is set.
                        Map<String, Object> args = new HashMap<>();
                        args.put("live_width", param.get("EVT_PARAM1"));
                        args.put("live_height", param.get("EVT_PARAM2"));
                        args.put("live_stream_url", param.get("EVT_USERID"));
                        if (vodStartTime != 0) {
                            args.put("live_loading_time", "" + (System.currentTimeMillis() - vodStartTime));
                        }
                        if (replay != null) {
                            args.put("live_replyUrl", "" + replay.getReplayUrl());
                            args.put("live_cutUrl", "" + replay.getCutUrl());
                        }
                        WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("liveVodStreamSuccess").build());
                    } else if (event == -2305) {
                        showNotify("播放异常，请尝试暂停后重新播放", true);
                    } else if (event == 2103) {
                        showLoading();
                    }
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }

        });

        // Applied after the listener is attached; with autoplay on, startPlay begins playback
        // without a resume call.
        vodConfig = new TXVodPlayConfig();
        vodConfig.setCacheFolderPath(null);
        Map<String, String> headers = new HashMap<>();
        vodConfig.setProgressInterval(200);
        vodConfig.setHeaders(headers);
        vodPlayer.setConfig(vodConfig);
        vodPlayer.setAutoPlay(true);
    }

    /**
     * Wires the play button and the seek bar; called once from bindViews.
     */
    private void setupControls() {
        this.playPauseButton.setOnClickListener(new OnClickListener() {
            public synchronized void onClick(View view) {
                togglePlayPause();
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the start time in step with the thumb, including during a drag when
                // progress events are skipped.
                startTimeText.setText(String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (vodPlayer != null) {
                    // The bar holds milliseconds and seek takes seconds, so a thumb at 90500 seeks
                    // to 90.5.
                    vodPlayer.seek(seekBar.getProgress() / 1000.0f);
                }
                // The 500 ms delay gives the seek time to take hold before progress events may
                // move the bar again.
                new Handler().postDelayed(new Runnable() {
                    public synchronized void run() {
                        seeking = false;
                    }
                }, 500L);
            }
        });
    }


    /**
     * With an active replay this pauses or resumes playback and swaps the button image; otherwise
     * it starts the replay and stores in vodActive whether that worked.
     */
    private void togglePlayPause() {
        if (this.vodActive) {
            if (!this.vodPlayer.isPlaying()) {
                this.showLoading();
                this.vodPlayer.resume();
                this.vodPlaying = true;
                this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_pause);
            } else {
                this.vodPlayer.pause();
                this.vodPlaying = false;
                this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_playing);
            }
        } else {
            showLoading();
            this.vodActive = startReplay();
        }
    }

    /**
     * Returns true only when a replay is set, has an address and the vod player accepted it. A
     * non-empty cut address wins over the replay address, so a replay with both plays the cut one.
     */
    private boolean startReplay() {
        if (replay == null) {
            this.vodPlaying = false;
            this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_playing);
            return false;
        }
        this.showLoading();
        String playUrl = "";
        if (!TextUtils.isEmpty(replay.getReplayUrl())) {
            playUrl = replay.getReplayUrl();
        }
        if (!TextUtils.isEmpty(replay.getCutUrl())) {
            playUrl = replay.getCutUrl();
        }
        if (TextUtils.isEmpty(playUrl)) {
            Toast.makeText(context.getApplicationContext(), "无播放地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_pause);
        // The vod player is created lazily on the first play.
        if (vodPlayer == null) {
            this.initVodPlayer();
        }
        int result = vodPlayer.startPlay(playUrl);
        if (result != 0) {
            this.hideLoading();
            this.showMessage("播放失败");
            this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_playing);
            this.vodStartTime = 0;
            return false;
        } else {
            // Stamped so the first-frame event can report the loading time.
            this.vodStartTime = System.currentTimeMillis();
            this.vodPlaying = true;
            return true;
        }
    }

    /**
     * Used before each restart and on errors: hides the indicator, shows the play image and clears
     * vodPlaying even when no player exists.
     */
    private void pauseVod() {
        this.hideLoading();
        this.playPauseButton.setBackgroundResource(R.drawable.wdb_live_play_playing);
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        this.vodPlaying = false;
    }

    /**
     * A non-null replay goes through togglePlayPause. It starts playback when no replay is active
     * and otherwise pauses or resumes the current one; liveMode then becomes false.
     */
    public void setReplay(LiveReplay replay) {
        this.replay = replay;
        if (this.replay != null) {
            this.togglePlayPause();
            this.liveMode = false;
        }
    }
}
