/*
 * Shows a live stream in a small window with reconnect, close and tap-to-open controls.
 * startPlayLive records the live id and listener, stops any running stream and calls refreshData.
 * The server callback stores the screen orientation and, depending on the live status, either
 * starts play or switches the window to a pause, end or error state. play configures the shared
 * player and routes its events back to liveEnd or liveRetry, and the reconnect button runs
 * refreshData again. Every state handler calls stopPlay first, and the listener is told about
 * pause, break, finish, close and the jump to the full page.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveIdRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import melrelor.api.LiveApiFactory;
import melrelor.live.DebugLog;

public class LiveSmallView extends RelativeLayout {

    private static final String TAG = LiveSmallView.class.getSimpleName();

    private TXCloudVideoView mTXCloudVideoView;
    private View mSmallViewBtn;
    private TextView mBarTextView;
    private TextView mSmallViewBtnTv;

    /**
     * Starts muted. setMute and startPlayLive replace the flag, and play applies it to the player
     * each time a stream starts.
     */
    private Boolean bMute = true;
    private String mLiveId;
    private String mSource = "";
    private String mLivePlayUrl;
    private TXLivePlayer mLivePlayer;

    private TXLivePlayConfig mPlayConfig;
    //默认首帧缓存参数
    private static final float CACHE_TIME_FAST = 1;
    //默认流畅播放参数
    private static final float CACHE_TIME_SMOOTH = 4;

    // 屏幕方向
    private int mScreenStatus = 0;

    private Context mContext;
    private SmallViewListener mStatusListener;

    /**
     * Horizontal position of the last ACTION_DOWN, which onInterceptTouchEvent measures drags
     * against.
     */
    private float touchDownX;
    private boolean mScrolling;

    public LiveSmallView(Context context) {
        super(context);
        mContext = context;
        setupViews();
    }

    public LiveSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupViews();
    }

    public LiveSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_small_view, this);
        mTXCloudVideoView = findViewById(R.id.video_view_tx);
        mSmallViewBtn = findViewById(R.id.small_view_btn);
        mBarTextView = findViewById(R.id.small_view_bar_text);
        mSmallViewBtnTv = findViewById(R.id.small_view_btn_tv);

        View closeSmallView = findViewById(R.id.img_close);
        closeSmallView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止播放，然后通知关闭
                stopPlay();
                // The listener is optional; without one the stream stops and the window stays
                // where it is.
                if (mStatusListener != null) {
                    mStatusListener.onLiveViewClose();
                }
            }
        });

        // 点击重连
        mSmallViewBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first keeps it from being pressed again during the request.
                // The result handlers show it again if the stream still cannot play.
                mSmallViewBtn.setVisibility(View.GONE);
                //重试刷新数据逻辑
                refreshData();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mStatusListener != null) {
                        mStatusListener.onClickJump();
                    }
                    // The listener is told before navigation, and an exception from either step is
                    // caught and printed. The URI carries the id from the last startPlayLive and
                    // the source last passed to setSource, which is empty by default.
                    Nav.from(mContext).toUri("weidianbuyer://wdb/video_live?id=" + mLiveId + "&source=" + mSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startPlayLive(String liveId, String source, boolean mute, SmallViewListener listener) {
        DebugLog.debugLog(TAG + " " + liveId + " " + source);
        // The id and listener are stored before the empty-id check, so a call with an empty id
        // still replaces them but sends no request.
        mLiveId = liveId;
        mStatusListener = listener;
        bMute = mute;

        //ID必须得有
        if (TextUtils.isEmpty(liveId)) {
            return;
        }

        //防止重复
        stopPlay();

        //初次需要刷新一波数据
        refreshData();
    }

    //设置直播来源source
    public void setSource(String source) {
        // A null source is ignored and the previous value is kept.
        if (source != null) {
            mSource = source;
        }
    }

    //设置静音或者打开
    public void setMute(boolean mute) {
        bMute = mute;
        // When nothing is playing only the flag changes, and play applies it when the next stream
        // starts.
        if (mLivePlayer != null && mLivePlayer.isPlaying()) {
            mLivePlayer.setMute(bMute);
        }
    }

    public void stopPlay() {
        // Does nothing when there is no player or it is not playing, so the state handlers can
        // call it unconditionally.
        if (mLivePlayer != null && mLivePlayer.isPlaying()) {
            mLivePlayer.stopPlay(true);
        }
    }

    private void play() {
        // Screen status 1 selects the adjust-resolution render mode; every other value, including
        // unknown ones, selects full fill.
        int renderMode = mScreenStatus == 1 ? TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION : TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;

        // The player is created once and reused by every later play, including plays started by
        // reconnects.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mContext);
        }
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePlayer.setRenderMode(renderMode);

        mLivePlayer.setMute(bMute);

        //设定缓冲config
        mPlayConfig = new TXLivePlayConfig();
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        mLivePlayer.setConfig(mPlayConfig);

        mLivePlayer.setPlayerView(mTXCloudVideoView);

        //设定自动播放失败重连
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // A network disconnect and any other negative event both lead to liveRetry, and
                // PLAY_END leads to the end state. All other events are ignored.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    //播放结束了
                    liveEnd();
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    //出错后重试
                    liveRetry();
                } else if (event < 0) {
                    //其他错误也重试
                    liveRetry();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });

        // Setting the config a second time adds the retry settings on top of the cache settings:
        // one reconnect attempt with an interval of 3.
        mPlayConfig.setEnableMessage(true);
        mPlayConfig.setConnectRetryInterval(3);
        mPlayConfig.setConnectRetryCount(1);
        mLivePlayer.setConfig(mPlayConfig);

        // URLs containing ".m3u8" are started as HLS; all others as FLV.
        int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        if (mLivePlayUrl.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }

        // A negative return from startPlay means the stream did not start. The window then shows
        // the reconnect state and the listener is told the stream paused.
        if (mLivePlayer.startPlay(mLivePlayUrl, playType) < 0) {
            liveRetry();
            if (mStatusListener != null) {
                mStatusListener.onStreamPause();
            }
        } else {
            mBarTextView.setText("直播中");
            mTXCloudVideoView.setVisibility(View.VISIBLE);
            // Reapplies the mute flag; setMute only reaches the player if the player already
            // reports playing.
            setMute(bMute);
        }
    }

    /**
     * Fetches the live index for mLiveId and turns the answer into play or one of the window
     * states.
     */
    private void refreshData() {
        try {
            LiveIdRequest request = new LiveIdRequest();
            request.setId(mLiveId);
            // Any exception thrown while building or sending the request is printed and shows the
            // retry view.
            request.setTag("Stream_3");
            LiveApiFactory.getLiveApi().getLiveIndex(request, new ThorCallback<LiveIndexBean>() {
                @Override
                public void onSuccess(ThorStatus status, LiveIndexBean data) {
                    handleLiveIndex(status, data);
                }

                private void handleLiveIndex(ThorStatus status, LiveIndexBean data) {
                    if (data != null && data.getLiveInfo() != null) {
                        //刷新小窗数据，根据横屏竖屏不同，给出不同的填充模式
                        mScreenStatus = data.getLiveInfo().getScreenStatus();

                        // Status 100 plays, 150 pauses, 300 ends, and any other value counts as a
                        // break. A missing body or missing live info leads to the reconnect state
                        // without notifying the listener.
                        if (data.getLiveInfo().getLiveNewStatus() == 100) {
                            // A suggested URL type of 0 or below picks the plain play URL. Any
                            // positive type, such as 1, picks the FLV URL.
                            if (data.getLiveInfo().getSugUsePlayUrlType() <= 0) {
                                //直播
                                mLivePlayUrl = data.getLiveInfo().getPlayurl();
                            } else {
                                mLivePlayUrl = data.getLiveInfo().getFlvPlayurl();
                            }
                            play();
                        } else if (data.getLiveInfo().getLiveNewStatus() == 150) {
                            livePause();
                            if (mStatusListener != null) {
                                mStatusListener.onStreamPause();
                            }
                        } else if (data.getLiveInfo().getLiveNewStatus() == 300) {
                            liveEnd();
                        } else {
                            otherError();
                            if (mStatusListener != null) {
                                mStatusListener.onStreamBreak();
                            }
                        }
                    } else {
                        liveRetry();
                    }
                }

                @Override
                public void onFailure(ThorException exception) {
                    liveRetry();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            liveRetry();
        }
    }

    /**
     * Error state: the video is hidden and the button offers a reconnect, which runs refreshData
     * again.
     */
    private void liveRetry() {
        stopPlay();
        mTXCloudVideoView.setVisibility(GONE);
        mSmallViewBtn.setVisibility(VISIBLE);
        mSmallViewBtnTv.setText("重新链接");
        mBarTextView.setText("连接出错");
    }

    /**
     * Pause state: the same layout as the error state, except that the button reads as a refresh
     * and the bar asks the viewer to come back later.
     */
    private void livePause() {
        stopPlay();
        mTXCloudVideoView.setVisibility(GONE);
        mSmallViewBtn.setVisibility(VISIBLE);
        mSmallViewBtnTv.setText("刷新");
        mBarTextView.setText("稍后回来");
    }

    /**
     * End state: the video is hidden but the button is not shown, so nothing in the window
     * restarts the stream. This is the only state that reports onStreamFinish.
     */
    private void liveEnd() {
        stopPlay();

        mTXCloudVideoView.setVisibility(GONE);
        mBarTextView.setText("已结束");
        if (mStatusListener != null) {
            mStatusListener.onStreamFinish();
        }
    }

    /**
     * Makes the same view changes as liveRetry; for unknown statuses the caller adds the
     * onStreamBreak notice.
     */
    private void otherError() {
        stopPlay();
        mTXCloudVideoView.setVisibility(GONE);
        mSmallViewBtn.setVisibility(VISIBLE);
        mSmallViewBtnTv.setText("重新链接");
        mBarTextView.setText("连接出错");
    }

    /**
     * Events the window reports to its host. onLiveViewClose follows the close button,
     * onStreamPause a pause status or a failed start, onStreamBreak an unknown status,
     * onStreamFinish the end state, and onClickJump a tap on the window.
     */
    public interface SmallViewListener {
        void onLiveViewClose();

        void onStreamPause();

        void onStreamBreak();

        void onStreamFinish();

        void onErrorClose();

        void onClickJump();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children once a horizontal drag reaches the
        // touch slop, while taps and vertical moves stay with them. For example, with a slop of 24
        // px, a down at x 100 followed by a move to x 130 gives dx 30 and starts intercepting.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                mScrolling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x1 = touchDownX;
                final float x2 = ev.getX();
                final float dx = Math.abs(x1 - x2);

                final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
                if (dx >= viewConfiguration.getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mScrolling = false;
                break;
            }
        }

        // ACTION_UP clears the flag, so the next gesture starts without interception.
        return mScrolling;
    }
}
