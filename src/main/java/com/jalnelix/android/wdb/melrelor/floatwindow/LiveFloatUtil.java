/*
 * Keeps one process-wide controller for the floating live player. A caller stores a stream id with
 * setWdId; showFloatingWindow then checks overlay permission for the running platform and, if
 * granted, builds the player view, starts playback and hands it to a lazily created
 * FloatingWindow. If permission is missing it only asks for it, so the caller must show again
 * later, for example through startInitWindow. setEnd(true) makes every show path return at once,
 * and dismiss or the player's close and jump callbacks stop playback and close the window.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.widget.LiveSmallView;

import melrelor.live.DebugLog;

public class LiveFloatUtil {
    private FloatingWindow mFloatingWindow;
    private OverlayPermissionChecker permissionChecker;
    private String wdId ;
    private LiveSmallView mLiveSmallView;
    /**
     * While true, initLiveWindow, showFloatingWindow and startInitWindow return at once; only
     * setEnd changes it.
     */
    private boolean isEnd=false;

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * makes that thread-safe.
     */
    public static LiveFloatUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static LiveFloatUtil INSTANCE = new LiveFloatUtil();
    }

    public boolean isShowing(){
        if(mFloatingWindow!=null){
            Log.i("LiveApp "," ShowingStatus "+mFloatingWindow.isShowing());
            return mFloatingWindow.isShowing();
        }else {
            Log.i("LiveApp "," ShowingStatus "+"mFloatingWindow == null");
            return false;
        }
    }

    /**
     * Acts only while showing, which includes the pending state; stopping mLiveSmallView here
     * matters then, because FloatingWindow may not yet hold this player, so its own stop would
     * miss it.
     */
    public void dismiss(){
        if(mFloatingWindow!=null&&mFloatingWindow.isShowing()){
            if(mLiveSmallView!=null){
                mLiveSmallView.stopPlay();
            }
            mFloatingWindow.dismiss();
        }

    }

    /**
     * Empty or null ids are ignored, so the previous id stays in effect and cannot be cleared this
     * way.
     */
    public void setWdId(String wdId){
        if(!TextUtils.isEmpty(wdId)){
            this.wdId = wdId;
        }
    }

    /**
     * Same effect as setWdId.
     */
    public void setIs(String wdId){
        if(!TextUtils.isEmpty(wdId)){
            this.wdId = wdId;
        }
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    /**
     * 初始化小窗口 并显示
     * @param context
     *
     */
    public void initLiveWindow(Context context){
        if(isEnd()){
            return ;
        }
        // Created once and reused, so its status carries over from one show to the next.
        if(mFloatingWindow == null){
            mFloatingWindow = new FloatingWindow();
        }
        // Without a stream id nothing is shown.
        if(!TextUtils.isEmpty(wdId)){
            // Skipping while pending or shown prevents a second delayed add; each show inflates a
            // new player view.
            if(!mFloatingWindow.isShowing()){
                View floatView = initFloatView(context,wdId);
                mFloatingWindow.show(context, floatView, mLiveSmallView);
            }
        }
    }

    /**
     * 判断是否有权限
     * @param context 上下文
     *
     */
    public void showFloatingWindow(final Context context) {
        if(isEnd()){
            return ;
        }
        try {
            // API 23 and up use the platform checker; below that, RomUtils picks one of two vendor
            // checkers, and any other ROM goes straight to showing.
            if (Build.VERSION.SDK_INT >= 23) {
                permissionChecker = new ApiM23PermissionChecker();
                if (!permissionChecker.isPermissionGranted(context)) {
                    // Only asks for permission; no window is shown in this call, so showing must
                    // be retried after the user grants it.
                    permissionChecker.requestPermission(context);
                }else{
                    initLiveWindow(context);
                }
            } else {
                if(RomUtils.isXiaomi()){
                    permissionChecker = new XiaomiPermissionChecker();
                    if(permissionChecker.isPermissionGranted(context)){
                        initLiveWindow(context);
                    }else {
                        permissionChecker.requestPermission(context);
                    }
                }else if(RomUtils.isOppo()){
                    permissionChecker = new OppoPermissionChecker();
                    if(permissionChecker.isPermissionGranted(context)){
                        initLiveWindow(context);
                    }else {
                        permissionChecker.requestPermission(context);
                    }
                }else {
                    initLiveWindow(context);
                }
            }
        }catch (Exception e){
            // Any exception from checking or showing is printed and swallowed, leaving no window.
            e.printStackTrace();
        }

    }

    /**
     * Also replaces the permissionChecker field; returns true for other ROMs below API 23 and
     * whenever a Throwable is caught, so an error reads as granted.
     */
    public boolean hasFloatPermission(Context context){
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                permissionChecker = new ApiM23PermissionChecker();
                return permissionChecker.isPermissionGranted(context);
            } else {
                if(RomUtils.isXiaomi()){
                    permissionChecker = new XiaomiPermissionChecker();
                    return  permissionChecker.isPermissionGranted(context);
                }else if(RomUtils.isOppo()){
                    permissionChecker = new OppoPermissionChecker();
                    return permissionChecker.isPermissionGranted(context);
                }else {
                    return true;
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Skips the permission check, so call it only once permission is known; any Throwable is
     * printed and swallowed.
     */
    public void startInitWindow(Context context) {
        try {
            if (isEnd()) {
                return;
            }
            initLiveWindow(context);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    /**
     * 设置小窗口直播声音静音或者开启
     * @param isMute 是否静音
     *
     */
    public void setMute(boolean isMute){
        // No effect before the first view is built, and FloatingWindow.show unmutes the player
        // once attached, overriding an earlier mute.
        if(mLiveSmallView != null){
            mLiveSmallView.setMute(isMute);
        }
    }

    /**
     * 加载xml之后，在inflater.inflate的第三个参数传入了null导致根布局的一些属性（如width和height）没有生效。
     * @param context 上下文
     * @param wdId String
     * @return view
     *
     */
    private View initFloatView(final Context context, String wdId){
        // Each call inflates a fresh layout and points mLiveSmallView at its player.
        View rootView = View.inflate(context,R.layout.wdb_live_floatview, null);
        mLiveSmallView = rootView.findViewById(R.id.live_small_view);
        // Playback starts now, about 3 seconds before FloatingWindow adds the view to the screen.
        mLiveSmallView.startPlayLive(wdId, null, true, new LiveSmallView.SmallViewListener() {
            @Override
            public void onErrorClose() {
                DebugLog.debugLog("异常关闭");
            }

            @Override
            public void onClickJump() {
                DebugLog.debugLog("点击跳转直播页面");
                // Closing from a tap or the close control stops playback and dismisses without the
                // isShowing check that dismiss() makes; at status 0 FloatingWindow.dismiss does
                // nothing beyond stopping its player.
                if(mFloatingWindow != null) {
                    if (mLiveSmallView != null) {
                        mLiveSmallView.stopPlay();
                    }
                    mFloatingWindow.dismiss();
                }
            }

            @Override
            public void onLiveViewClose() {
                DebugLog.debugLog("直播窗口被关闭");
                if(mFloatingWindow != null) {
                    if (mLiveSmallView != null) {
                        mLiveSmallView.stopPlay();
                    }
                    mFloatingWindow.dismiss();
                }
            }

            // Stream end, break and pause are only logged; the window stays open.
            @Override
            public void onStreamFinish() {
                DebugLog.debugLog("直播结束");
            }

            @Override
            public void onStreamBreak() {
                DebugLog.debugLog("直播拉流失败");
            }

            @Override
            public void onStreamPause() {
                DebugLog.debugLog("直播未开始或直播暂时离开");
            }
        });
        return rootView;
    }
}
