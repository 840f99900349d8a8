// Stand-in for the video player SDK's live play config (a device, not rebuilt): holds the settings only.
package com.tencent.rtmp;

/**
 * Setters here keep nothing, unlike the SDK's config.
 */
public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setEnableMessage(boolean enable) {
    }

    public void setConnectRetryInterval(int seconds) {
    }

    public void setConnectRetryCount(int count) {
    }
}
