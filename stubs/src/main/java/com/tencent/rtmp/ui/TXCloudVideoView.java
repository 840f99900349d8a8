// Stand-in for the video player SDK's video surface (a device, not rebuilt): a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows no log overlay, unlike the SDK.
     */
    public void showLog(boolean show) {
    }

    public void onDestroy() {
    }
}
