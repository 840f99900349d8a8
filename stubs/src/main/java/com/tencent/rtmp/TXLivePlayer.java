// Stand-in for the video player SDK's live player (a device, not rebuilt): reports play events from the calls it gets.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setMute(boolean mute) {
    }

    /**
     * Always true; the SDK gives false where hardware decoding is unsupported.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** A non-empty url plays: begin, then a progress event. An empty url reports a disconnect error. */
    public int startPlay(String url, int type) {
        // The SDK returns -1 for an empty url; here 0 comes back and only the posted error shows
        // the failure.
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

    public boolean isPlaying() {
        return playing;
    }

    private void post(final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(event, param);
                }
            }
        });
    }
}
