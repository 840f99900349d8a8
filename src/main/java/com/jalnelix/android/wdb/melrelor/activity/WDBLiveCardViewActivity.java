/*
 * Plays a single live stream in a card view and opens the full live page when the card is tapped
 * while the stream runs. The id and source come from the intent in onCreate; onResume starts
 * playback with a listener that tracks whether the stream is running, and onPause stops it. The
 * plugin presenter is created at construction so it can wrap the base context, the theme and
 * activity starts, and ActivityStore is told about finishes and started activities.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.widget.LiveCardView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import melrelor.live.DebugLog;

public class WDBLiveCardViewActivity extends DefaultActivity {

    PluginPresenter pluginPresenter;
    {
        // An instance initializer runs during construction, before attachBaseContext, which needs
        // the presenter.
        pluginPresenter = new PluginPresenter(this);
    }
    private LiveCardView cardView;

    private String liveId;
    private boolean playing = false;
    private String source = "";
    @Override protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before the base class's onCreate.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_live_card_view_layout);
        cardView = findView(R.id.live_card_view);
        liveId = getIntent().getStringExtra("liveId");
        source = getIntent().getStringExtra("source");
    }

    @Override protected void onResume() {
        super.onResume();
        // Playback and its listener are set up again on every resume, pairing with stopPlay in
        // onPause.
        cardView.startPlayLive(liveId, false, new LiveCardView.LiveCardViewListener() {
            @Override public void onNetError() {
                DebugLog.debugLog("网络或者数据错误");
                // Each callback logs its event; only onStreamStart marks the stream as playing,
                // and the others clear the flag.
                playing = false;
            }

            @Override public void onStreamFinish() {
                DebugLog.debugLog("推流结束");
                playing = false;
            }

            @Override public void onStreamPause() {
                DebugLog.debugLog("推流暂停");
                playing = false;
            }

            @Override public void onStreamStart() {
                DebugLog.debugLog("推流开始");
                playing = true;
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps open the live page only while the stream runs; otherwise they are logged
                // and ignored.
                if (playing){
                    try {
                        String uri = "weidianbuyer://wdb/video_live?id="+liveId;
                        if (!TextUtils.isEmpty(source)){
                            // Source is appended as a second query parameter only when present; a
                            // null or empty source leaves just the id.
                            uri = uri + "&source=" +source;
                        }
                        Nav.from(WDBLiveCardViewActivity.this).toUri(uri);
                    } catch (Exception e) {
                        // A navigation failure is printed and the tap is dropped.
                        e.printStackTrace();
                    }
                }else {
                    DebugLog.debugLog("不在直播中，点击无效或弹一个toast");
                }
            }
        });

    }

    @Override protected void onPause() {
        cardView.stopPlay();
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }


    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    public void setTheme(int resID) {
        int theme = pluginPresenter.getTheme(resID);
        // A 0 from the presenter means no replacement theme, so the requested one is kept.
        super.setTheme(theme == 0 ? resID : theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
