/*
 * Shows one live stream inside a card. startPlayLive stores the id, mute flag and listener, and
 * refreshData then asks the live API for the stream's index. Depending on the status it returns,
 * the card either starts the TXLivePlayer through play() or swaps the video for a text notice.
 * Player events feed back into the same paths: an end event goes to liveEnd, a network disconnect
 * triggers another refreshData, and other negative codes go to netError. mScreenStatus and
 * mLivePlayUrl are written by the API callback and read by play(), so play() only runs after a
 * successful index lookup.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class LiveCardView extends RelativeLayout {

    private static final String TAG = LiveCardView.class.getSimpleName();

    private LiveCardViewListener mStatusListener;
    private Context mContext;
    private TXLivePlayer mLivePlayer;
    private TXLivePlayConfig mPlayConfig;
    private RelativeLayout mCardView;
    private TXCloudVideoView mTXCloudVideoView;
    private TextView mTextView;
    /**
     * Mute state applied by play() and setMute; it starts true, so a card plays silently until
     * told otherwise.
     */
    private Boolean bMute = true;
    private String mLiveId;
    /**
     * Written from each index response before play() runs; play() reads it to pick the render
     * mode.
     */
    private int mScreenStatus;
    /**
     * Chosen in the index callback from either the regular or the FLV URL; it must be non-null
     * before play(), which calls contains on it.
     */
    private String mLivePlayUrl;

    // 推荐设置
    private static final float CACHE_TIME_SMOOTH = 4;
    private static final float CACHE_TIME_FAST = 1;

    /**
     * Each constructor keeps the context for creating the player later and inflates the layout at
     * once, so the child views exist before any public method is called.
     */
    public LiveCardView(Context context) {
        super(context);
        this.mContext = context;
        setupViews();
    }

    public LiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setupViews();
    }

    public LiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_card_view, this);
        mCardView = findViewById(R.id.card_view);
        mTXCloudVideoView = findViewById(R.id.video_view_tx);
        mTextView = findViewById(R.id.card_view_text);
    }

    /**
     * The id, listener and mute flag are stored even when the id is empty, but then nothing else
     * happens. Otherwise any running playback is stopped before a fresh index request, so the old
     * stream does not keep playing while the new one loads.
     */
    public void startPlayLive(String liveId, boolean isMute, LiveCardViewListener listener) {
        DebugLog.debugLog(TAG + " " + liveId);
        mLiveId = liveId;
        mStatusListener = listener;
        bMute = isMute;
        if (TextUtils.isEmpty(liveId)) return;
        stopPlay();
        refreshData();
    }

    /**
     * The flag is always stored but reaches the player only while it plays; play() applies the
     * stored value later, so muting before playback starts still takes effect.
     */
    public void setMute(boolean isMute) {
        bMute = isMute;
        if (mLivePlayer == null || !mLivePlayer.isPlaying()) {
            return;
        }
        mLivePlayer.setMute(bMute);
    }

    /**
     * Does nothing unless a player exists and reports playing. The player object is kept rather
     * than released, and play() reconfigures it on the next start.
     */
    public void stopPlay() {
        if (mLivePlayer == null || !mLivePlayer.isPlaying()) {
            return;
        }
        mLivePlayer.stopPlay(true);
    }

    /**
     * Reuses one TXLivePlayer per card and reapplies rotation, render mode, mute, cache config,
     * view and listener on each call, so a replay after refreshData picks up a changed screen
     * status or URL.
     */
    private void play() {
        //渲染模式：screenStatus 为 1 时自适应，否则铺满
        int renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
        if (mScreenStatus == 1) {
            renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        }
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mContext);
        }
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePlayer.setRenderMode(renderMode);
        mLivePlayer.setMute(bMute);
        //设置播放配置
        mPlayConfig = new TXLivePlayConfig();
        // cache策略：自动调节播放缓存
        mPlayConfig.setAutoAdjustCacheTime(true);
        // 最大缓存时间，4秒
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
        // 最小缓存时间，1秒
        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        mLivePlayer.setConfig(mPlayConfig);
        //直播视频显示View
        mLivePlayer.setPlayerView(mTXCloudVideoView);
        //视频播放监听
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // The disconnect code is checked before the generic negative-code branch, so a
                // disconnect leads to a fresh index lookup instead of the error notice.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    liveEnd();
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    refreshData();
                } else if (event < 0) {
                    netError();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        // The config is changed after the first setConfig and applied again below, so the message
        // and retry settings reach the player as well.
        mPlayConfig.setEnableMessage(true);
        // 设置自动重连间隔和次数
        mPlayConfig.setConnectRetryInterval(3);
        mPlayConfig.setConnectRetryCount(1);

        mLivePlayer.setConfig(mPlayConfig);

        // A URL containing ".m3u8" anywhere, for example one ending in index.m3u8, is played as
        // HLS; every other URL is requested as FLV.
        int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        if (mLivePlayUrl.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }

        //启动播放
        int result = mLivePlayer.startPlay(mLivePlayUrl, playType);
        // A negative start result goes to netError. Otherwise the notice is hidden, the video is
        // shown, mute is reapplied and onStreamStart fires; later failures arrive through the play
        // listener.
        if (result < 0) {
            //播放异常
            netError();
        } else {
            mTextView.setVisibility(GONE);
            mTXCloudVideoView.setVisibility(VISIBLE);
            setMute(bMute);
            if (mStatusListener != null) mStatusListener.onStreamStart();
        }
    }

    /**
     * Restores the placeholder background, then requests the index for mLiveId; the reply is
     * handled asynchronously in the callback.
     */
    private void refreshData() {
        // Any Throwable raised while building or sending the request is printed and shown as a
        // network error.
        try {
            mCardView.setBackgroundResource(R.drawable.wdb_live_play_bg);
            LiveIdRequest liveIdRequest = new LiveIdRequest();
            liveIdRequest.setId(mLiveId);
            liveIdRequest.setTag("Stream_2");
            LiveApiFactory.getLiveApi().getLiveIndex(liveIdRequest, new ThorCallback<LiveIndexBean>() {
                public void onSuccess(ThorStatus thorStatus, LiveIndexBean liveIndex) {
                    onBeanReceived(thorStatus, liveIndex);
                }

                // A missing response or missing live info counts as a network error. Status 100
                // starts playback, 150 shows the pause notice, 300 shows the end notice, and any
                // other value shows the error notice.
                public void onBeanReceived(ThorStatus thorStatus, LiveIndexBean liveIndex) {
                    if (liveIndex == null || liveIndex.getLiveInfo() == null) {
                        netError();
                        return;
                    }
                    mScreenStatus = liveIndex.getLiveInfo().getScreenStatus();
                    if (liveIndex.getLiveInfo().getLiveNewStatus() == 100) {
                        // A suggested URL type of zero or less keeps the regular play URL; a
                        // positive type, for example 1, switches to the FLV URL.
                        if (liveIndex.getLiveInfo().getSugUsePlayUrlType() <= 0)
                            mLivePlayUrl = liveIndex.getLiveInfo().getPlayurl();
                        else mLivePlayUrl = liveIndex.getLiveInfo().getFlvPlayurl();
                        play();
                    } else if (liveIndex.getLiveInfo().getLiveNewStatus() == 150) {
                        livePause();
                    } else if (liveIndex.getLiveInfo().getLiveNewStatus() == 300) {
                        liveEnd();
                    } else {
                        netError();
                    }
                }

                public void onFailure(ThorException e) {
                    netError();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            netError();
        }
    }

    /**
     * netError, livePause and liveEnd differ only in the listener callback and the text. Each
     * stops playback, restores the background, hides the video view and shows the notice.
     */
    private void netError() {
        stopPlay();
        if (mStatusListener != null) mStatusListener.onNetError();
        mCardView.setBackgroundResource(R.drawable.wdb_live_play_bg);
        mTXCloudVideoView.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText("网络连接失败，请稍后重试");
    }

    private void livePause() {
        stopPlay();
        if (mStatusListener != null) mStatusListener.onStreamPause();
        mCardView.setBackgroundResource(R.drawable.wdb_live_play_bg);
        mTXCloudVideoView.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText("主播暂时离开，请稍后");
    }

    private void liveEnd() {
        stopPlay();
        if (mStatusListener != null) mStatusListener.onStreamFinish();
        mCardView.setBackgroundResource(R.drawable.wdb_live_play_bg);
        mTXCloudVideoView.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText("直播已结束");
    }

    /**
     * Reports the card's outcome. onStreamStart fires once startPlay accepts the URL, and the
     * other three fire whenever the matching notice is shown; the card skips every call when no
     * listener is set.
     */
    public interface LiveCardViewListener {
        void onStreamStart();

        void onStreamFinish();

        void onStreamPause();

        void onNetError();
    }
}
