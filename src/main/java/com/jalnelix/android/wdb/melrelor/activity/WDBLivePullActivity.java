/*
 * Full-screen vertical pager of live streams, opened with a live id. onCreate copies the intent
 * into LiveManager, sets player heights and builds the pull layout and pager, starting with only
 * the intent's id. Once enabled, a timer fetches a recommendation list every minute, and a
 * LiveData observer merges that list with the play history to rebuild the pager's ids while
 * keeping the current id selected. The pull-to-refresh layout is enabled only at the ends of the
 * list, where its gestures just show a hint. The plugin presenter and ActivityStore hooks wrap the
 * context, theme and activity starts.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.design.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.util.NetWorkChangeUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.LiveApp;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.IntentModel;
import com.jalnelix.android.wdb.melrelor.bean.result.RecommendListItem;
import com.jalnelix.android.wdb.melrelor.bean.result.RecommendListResponse;
import com.jalnelix.android.wdb.melrelor.widget.LivePullHeader;
import com.jalnelix.android.wdb.melrelor.widget.VerticalViewPager;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.LiveFragmentPagerAdapter;
import melrelor.api.ApiCallback;
import melrelor.viewmodel.CouponViewModel;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveUtil;

public class WDBLivePullActivity extends DefaultActivity implements IForbidPage{

    PluginPresenter pluginPresenter;

    {
        // Created at construction so attachBaseContext, which runs before onCreate, can use it.
        pluginPresenter = new PluginPresenter(this);
    }
    private VerticalViewPager viewPager;
    private LiveFragmentPagerAdapter pagerAdapter;
    private SmartRefreshLayout refreshLayout;
    private CouponViewModel viewModel;
    private NetWorkChangeUtil.NetWorkChangeObserver networkObserver;
    /**
     * Ids backing the pager in page order; the recommendation observer rebuilds the list in place.
     */
    private ArrayList<String> playIds;
    /**
     * Id of the selected page, used to select the same page again after the list is rebuilt.
     */
    private String currentId = "";
    private WdImageView guideImage;
    private View guideView;

    /**
     * Stays true until setTimerDisabled(false), so until then startRefreshTimer only cancels the
     * task.
     */
    private boolean timerDisabled = true;
    private boolean fullScreen = false;
    /**
     * Fetches recommendations and reposts itself every 60,000 ms until it is removed in onPause or
     * onDestroy. handler is read when run executes, after construction has set it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public synchronized void run() {
            fetchRecommend();
            handler.postDelayed(refreshTask, 1000*60);
        }
    };
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        if (savedInstanceState != null) {
            Log.i("WDBLivePullActivity ", "Activity savedInstanceState not null");
        }
        // Saved state is only logged; super gets null.
        super.onCreate(null);

        // Example with a 1080 px wide screen: minimum 1080*7/16 = 472, raised to 200dp if that is
        // larger (600 px at 3x density); default 1080*5/8 = 675; maximum 1080*3/4 = 810.
        int wPixels = AppUtil.getScreenWidth(getApplicationContext());
        int hPixels = wPixels * 7 / 16;
        // 高为宽的7/16，最小200dp
        int phPixel = DensityUtils.dip2px(this, 200);
        hPixels = hPixels < phPixel ? phPixel : hPixels;
        // TxVDPlayerView reads these as the default, smallest and largest player height.
        LiveManager.getInstance().setDefaultPlayerHeight(wPixels * 5 / 8);
        LiveManager.getInstance().setMinPlayerHeight(hPixels);
        LiveManager.getInstance().setMaxPlayerHeight((wPixels * 3) / 4);

        viewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
        // FLAG_FULLSCREEN hides the status bar, and ADJUST_NOTHING keeps the keyboard from
        // resizing or panning the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.wdb_live_activity_list);
        LiveApp.getInstance().registerActivityLifecycleCallbacks();
        parseIntent();
        // parseIntent finishes the activity on a blank id, and the views are then left unset.
        if (isFinishing()) return;
        // initRefresh must run first: it looks up viewPager, which initPager uses, and
        // refreshLayout, which updateRefreshState needs.
        initRefresh();
        initPager();
        observeRecommend();
        setupNetworkObserver();
    }


    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets the LiveManager state and replaces the adapter, so the pager
        // restarts with only the new id.
        parseIntent();
        initPager();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LiveFragment liveFragment = pagerAdapter.getCurrentLiveFragment();
        if (liveFragment != null) {
            // Whether the horizontal full view is showing decides which way the current page's
            // LiveFragment switches.
            if (findView(R.id.live_h_full_view).getVisibility() == View.VISIBLE) {
                liveFragment.onEnterFullScreen();
                fullScreen = true;
            } else {
                liveFragment.onExitFullScreen();
                fullScreen = false;
            }
        }
    }

    /**
     * Holds the last result of onConfigurationChanged; the pull handlers skip their hint toasts
     * while it is true.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    private void setupNetworkObserver() {
        // Created only once, so a repeated call registers the same observer again.
        if (networkObserver == null) {
            networkObserver = new NetWorkChangeUtil.NetWorkChangeObserver() {
                @Override public synchronized void observe(NetWorkChangeUtil.NetStatus status) {
                    if (NetWorkChangeUtil.isFlow()) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(),
                                "当前为非WIFI环境，请注意流量消耗");
                    }
                }
            };
        }
        NetWorkChangeUtil.getInstance().addObserver(networkObserver, this);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.smart_refresh);
        viewPager = findViewById(R.id.viewPager);

        LivePullHeader livePullHeader = new LivePullHeader(this);
        refreshLayout.setRefreshHeader(livePullHeader);
        refreshLayout.setReboundDuration(200);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout layout) {
                // Both gestures end after 100 ms without changing the page. When the current live
                // has officialRec 1 and the screen is not full, a hint toast is shown first.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public synchronized void run() {
                        try {
                            // A missing link in this chain throws; the catch lets finishLoadMore
                            // still run, so the layout does not stay in its loading state.
                            int officialRec = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getOfficialRec();
                            if (officialRec == 1 && !isFullScreen()) {
                                //播放官方推荐
                                ToastManager.appDefaultToast(AppUtil.getAppContext(), "没有更多的直播啦~");
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        refreshLayout.finishLoadMore();
                        // Recorded with 0, while onPageSelected records page changes with 1.
                        EventTracker.trackSwitch(LiveManager.getInstance(),0);
                    }
                }, 100);
            }

            @Override
            public void onRefresh(@NonNull final RefreshLayout layout) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public synchronized void run() {
                        try {
                            int officialRec = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getOfficialRec();
                            if (officialRec == 1 && !isFullScreen()) {
                                //播放官方推荐
                                ToastManager.appDefaultToast(AppUtil.getAppContext(), "换个方向滑动试试吧~");
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        refreshLayout.finishRefresh();
                        EventTracker.trackSwitch(LiveManager.getInstance(),0);
                    }
                }, 100);
            }
        });
    }

    private void initPager() {
        // Starts with only the intent's id; the recommendation observer adds more later.
        playIds = new ArrayList<>();
        playIds.add(LiveManager.getInstance().getIntentModel().getWdId());

        pagerAdapter = new LiveFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // playIds always holds one id here, so page 0 is selected and both pull gestures are
        // enabled.
        if (playIds != null && playIds.size() > 0) {
            viewPager.setCurrentItem(0);
            updateRefreshState(0);
        }
        pagerAdapter.setTitles(playIds);
        pagerAdapter.notifyDataSetChanged();

        // Cleared first because initPager also runs from onNewIntent, which would otherwise add a
        // second listener to the same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                updateRefreshState(position);
                if(pagerAdapter==null) return;
                // Keeping currentId up to date lets a rebuilt list select this page again.
                currentId = pagerAdapter.getTitles().get(position);
                EventTracker.trackSwitch(LiveManager.getInstance(),1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Enables a pull gesture only where the pager has no page further in that direction. With 3
     * ids, position 0 allows refresh only, position 2 allows load-more only and position 1 allows
     * neither; a single id allows both.
     */
    private void updateRefreshState(int position) {
        if(refreshLayout==null || playIds==null){
            return ;
        }
        if(LiveUtil.isLandscape(this)) return;//横屏不处理滑动
        if (playIds.size() == 1) {
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
        } else {
            if (position == playIds.size() - 1) {
                refreshLayout.setEnableAutoLoadMore(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(false);
            } else {
                if (position == 0) {
                    refreshLayout.setEnableAutoLoadMore(false);
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableAutoLoadMore(false);
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                }
            }
        }
    }

    /**
     * Copies the navigation params from mParams into a new IntentModel on LiveManager and empties
     * the history and recommendation lists.
     */
    private void parseIntent() {
        // A missing id counts as empty, so trim() cannot throw.
        String id = mParams.get("id") == null ? "" : mParams.get("id");
        String source = mParams.get("source");
        String duid = mParams.get("duid");
        String adsk = mParams.get("adsk");
        // A blank id, including one of only spaces, finishes the activity; callers check
        // isFinishing.
        if (TextUtils.isEmpty(id.trim())) {
            Log.i("WDBLivePullActivity ", "Activity finish");
            finish();
            return;
        }
        // An adsk value also marks this id as the ad live.
        if (!TextUtils.isEmpty(adsk)) {
            LiveManager.getInstance().setAdLiveId(id);
            LiveManager.getInstance().setAdsk(adsk);
        }
        currentId = id;
        IntentModel intentModel = new IntentModel(id, source, duid, false, adsk);
        LiveManager.getInstance().setIntentModel(intentModel);
        LiveManager.getInstance().getPlayHistory().setValue(new ArrayList<String>());//重置播放历史
        // The observer ignores an empty list, so these resets do not rebuild the pager.
        LiveManager.getInstance().getRecommendList().setValue(new ArrayList<String>());//重置推荐列表
    }

    public void setTimerDisabled(boolean timerDisabled) {
        // Takes effect on the next startRefreshTimer call; a task already posted keeps reposting
        // until it is removed.
        this.timerDisabled = timerDisabled;
    }

    public void onLiveIdChanged(String id) {
        if(LiveManager.getInstance().getIntentModel()==null) return;
        if(LiveManager.getInstance().getIntentModel().getWdId()==null) return;
        // Only the intent's own live id shows the guide and starts the refresh timer; other ids
        // are ignored.
        if (!id.equals(LiveManager.getInstance().getIntentModel().getWdId())) {
            return;
        }
        showGuide();
        startRefreshTimer();
    }

    public void startRefreshTimer() {
        // Removing first keeps onResume and onLiveIdChanged from running two copies of the loop;
        // the first fetch comes 100 ms later.
        handler.removeCallbacks(refreshTask);
        if(!timerDisabled){
            handler.postDelayed(refreshTask,100);
        }
    }

    public void showGuide() {
        final SharedPreferences prefs = getSharedPreferences("wdb_live", 0);
        long lastTime = prefs.getLong("live_guide_time", 0);
        // Counts as shown when the stored time is within 7 days (604,800,000 ms, which fits in an
        // int). The default 0 makes the guide show on first launch, and abs also accepts a stored
        // time ahead of the clock.
        boolean shown = Math.abs(System.currentTimeMillis() - lastTime) <= 1000 * 60 * 60 * 24 * 7;
        guideImage = findViewById(R.id.live_guide);
        guideView = findViewById(R.id.live_guide_bg);
        guideView.setVisibility(shown ? View.GONE : View.VISIBLE);
        if (!shown) {
            guideImage.load(R.drawable.wdb_live_guide);
        }
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public synchronized boolean onTouch(View v, MotionEvent event) {
                // A touch on the backdrop hides it, clears guideShowing and stores the current
                // time, which keeps the guide hidden for the next 7 days.
                guideView.setVisibility(View.GONE);
                LiveManager.getInstance().getGuideShowing().setValue(false);
                prefs.edit().putLong("live_guide_time", System.currentTimeMillis()).apply();
                return true;
            }
        });
        // After this call, guideShowing always matches the backdrop's visibility.
        if (guideView.getVisibility() == View.VISIBLE) {
            LiveManager.getInstance().getGuideShowing().setValue(true);
        } else {
            LiveManager.getInstance().getGuideShowing().setValue(false);
        }
    }

    protected void fetchRecommend() {
        viewModel.loadRecommendList(new ApiCallback<RecommendListResponse>() {
            @Override public void onSuccess(RecommendListResponse recommendListResponse, int code,
                    ThorStatus status) {
                if (recommendListResponse ==null) return;
                if(recommendListResponse.getLiveIds()==null) return;
                // Keeps the response order and drops null, empty and blank ids; duplicates stay.
                List<String> recommend = new ArrayList<>();
                String previewList = "";
                for (RecommendListItem item: recommendListResponse.getLiveIds()){
                    if(TextUtils.isEmpty(item.getId())){
                        continue;
                    }
                    if(TextUtils.isEmpty(item.getId().trim())){
                        continue;
                    }
                    previewList = previewList + " " +item.getId() + " ";
                    recommend.add(item.getId());
                }
                Log.i("RecommendList", "拉取列表 "+previewList);
                // Posting the list triggers the observer set up in observeRecommend, which
                // rebuilds the pager.
                LiveManager.getInstance().getRecommendList().setValue(recommend);
            }

            // Errors leave the current list in place; the next timer run tries again.
            @Override public void onError(int code, ThorException exception) {

            }
        });
    }

    private void observeRecommend() {
        LiveManager.getInstance().getRecommendList().observe(this, new Observer<List<String>>() {
            @Override public void onChanged(List<String> list) {
                updatePlayList(list);
            }

            public synchronized void updatePlayList(List<String> list) {
                try {
                    // A null or empty list, including the resets from parseIntent, leaves the
                    // pager unchanged.
                    if (list == null || (list != null && list.size() == 0)) {
                        return;
                    }
                    List<String> hasPlayList = LiveManager.getInstance().getPlayHistory().getValue();
                    playIds.clear();
                    if (hasPlayList == null) {
                        // A missing history is replaced by an empty list, which is also stored
                        // back.
                        hasPlayList = new ArrayList<>();
                        LiveManager.getInstance().getPlayHistory().setValue(hasPlayList);
                    }
                    String historyText = "";
                    for (String s:hasPlayList
                            ) {
                        historyText = historyText + " "+s+" ";
                    }
                    Log.i("RecommendList", "观看历史"+historyText);
                    // History comes first, then recommended ids not in the history. For example,
                    // history [A, B] and list [B, C, D] give [A, B, C, D].
                    playIds.addAll(hasPlayList);
                    if (hasPlayList != null) {
                        for (String s : list) {
                            if (hasPlayList.contains(s)) {
                                continue;
                            } else {
                                playIds.add(s);
                            }
                        }
                        Log.i("RecommendList", "hasPlayList != null ");
                    } else {
                        Log.i("RecommendList", "hasPlayList == null ");
                        LiveManager.getInstance().getPlayHistory().setValue(new ArrayList<String>());
                        playIds.addAll(list);
                    }

                    if (pagerAdapter != null) {
                        // Selects currentId again, or page 0 if it is absent; with the list above
                        // and currentId B, selected is 1.
                        int selected = 0;
                        for (int i = 0; i < playIds.size(); i++) {
                            if (currentId.equals(playIds.get(i))) {
                                selected = i;
                                break;
                            }
                        }
                        Log.i("RecommendList", "选中位置 " + selected);
                        pagerAdapter.setTitles(playIds);
                        updateRefreshState(selected);
                        if (selected < playIds.size()) {
                            viewPager.setCurrentItem(selected);
                        }

                        pagerAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A failure during the rebuild is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override protected void onResume() {
        super.onResume();
        // Resumes the fetch loop if it is enabled; onPause cancels it.
        startRefreshTimer();
    }

    @Override protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
        pluginPresenter.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacksAndMessages(null);
        // Nulled only after every pending callback and message is removed.
        handler = null;
        if(networkObserver != null) {
            // Unregisters the observer added in setupNetworkObserver.
            NetWorkChangeUtil.getInstance().removeObserver(networkObserver,this);
        }
        pluginPresenter.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                LiveFragment liveFragment = pagerAdapter.getCurrentLiveFragment();
                if (liveFragment != null) {
                    // With screenStatus 1 and the full view not showing, back forces portrait and
                    // returns false without calling super.onKeyDown, so the default back handling
                    // is skipped. In any other case, or when missing live data throws, the key
                    // goes to super.
                    if (LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getScreenStatus() == 1) {
                        View fullView = findView(R.id.live_h_full_view);
                        if (fullView != null && fullView.getVisibility() == View.VISIBLE) {
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }


    @Override
    public void finish() {
        super.finish();
        // ActivityStore checks the app task after the activity is marked as finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void setTheme(int resID) {
        int theme = pluginPresenter.getTheme(resID);
        // A 0 from the presenter keeps the requested theme.
        super.setTheme(theme == 0 ? resID : theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // ActivityStore is told after each start here, but before the start in
        // startActivityIfNeeded.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the start itself.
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
