// Stand-in for the video player SDK's replay (vod) player (a device, not rebuilt): reports play events from the calls it gets.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setLoop(boolean loop) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    /** A non-empty url plays: begin, then a progress event. An empty url reports a disconnect error. */
    public int startPlay(String url) {
        // The SDK returns -1 for an empty url; here 0 comes back.
        if (TextUtils.isEmpty(url)) {
            post(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "no play url");
            return 0;
        }
        playing = true;
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        post(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "play progress");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = true;
    }

    /**
     * Ignored: the position never moves, unlike the SDK.
     */
    public void seek(float seconds) {
    }

    public boolean isPlaying() {
        return playing;
    }

    private void post(final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", msg);
        // Every event carries the same fixed progress, duration and playable values, unlike the
        // SDK, which reports the real position.
        param.putInt("EVT_PLAY_PROGRESS_MS", 1000);
        param.putInt("EVT_PLAY_DURATION_MS", 60000);
        param.putInt("EVT_PLAYABLE_DURATION_MS", 2000);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }
        });
    }
}
