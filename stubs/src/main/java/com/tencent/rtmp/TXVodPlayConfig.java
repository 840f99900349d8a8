// Stand-in for the video player SDK's replay (vod) play config (a device, not rebuilt): holds the settings only.
package com.tencent.rtmp;

import java.util.Map;

/**
 * Settings are dropped here, unlike the SDK.
 */
public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setProgressInterval(int intervalMs) {
    }

    public void setHeaders(Map<String, String> headers) {
    }
}
