/*
 * Shows a LiveSmallView that plays the stream named by the "liveId" intent extra, starting
 * playback on every resume and stopping it on every pause. A PluginPresenter made with the
 * activity runs through the lifecycle: it wraps the base context, may replace the theme, and is
 * told of create, pause, destroy and each intent passed to startActivityForResult. ActivityStore
 * is notified after finish and around each activity launch. Of the player callbacks, only a closed
 * view ends the activity; the rest only log.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.widget.LiveSmallView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import melrelor.live.DebugLog;

public class WDBLiveSmallViewActivity extends DefaultActivity {

    private LiveSmallView liveSmallView;
    private String liveId;

    /**
     * Built in the field initializer, so it exists before attachBaseContext, which Android calls
     * ahead of onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before the superclass creates the activity, so keep this order
        // when editing.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_live_small_view_layout);
        liveSmallView = findView(R.id.live_small_view);
        // A missing extra leaves liveId null, and that null is passed unchanged to startPlayLive
        // on each resume.
        liveId = getIntent().getStringExtra("liveId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts here and is stopped in onPause, so coming back to the screen starts the
        // stream again.
        liveSmallView.startPlayLive(liveId, null, true, new LiveSmallView.SmallViewListener() {
            @Override
            public void onLiveViewClose() {
                DebugLog.debugLog("直播窗口被关闭");
                // This is the only callback that closes the screen; the others only write a debug
                // log.
                WDBLiveSmallViewActivity.this.finish();
            }

            @Override
            public void onErrorClose() {
                DebugLog.debugLog("异常关闭");
            }

            @Override
            public void onClickJump() {
                DebugLog.debugLog("点击跳转直播页面");
            }

            @Override
            public void onStreamBreak() {
                DebugLog.debugLog("直播拉流失败");
            }

            @Override
            public void onStreamFinish() {
                DebugLog.debugLog("直播结束");
            }

            @Override
            public void onStreamPause() {
                DebugLog.debugLog("直播未开始或直播暂时离开");
            }
        });
    }


    @Override
    protected void onPause() {
        // The player stops before the superclass and the presenter handle the pause.
        liveSmallView.stopPlay();
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // All resource and service lookups made through this activity go through the context the
        // presenter returns.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityStore is told only after the superclass has finished the activity.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 means no replacement, so the requested theme is kept; for example,
        // getTheme(X) returning 0 leads to super.setTheme(X).
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0)
            theme = resid;
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched, and ActivityStore records the
        // launch afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Unlike the other launch methods, this records before the call, and it records even when
        // the superclass returns false.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

}
