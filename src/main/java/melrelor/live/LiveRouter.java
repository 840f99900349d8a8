/*
 * Opens goods, shop, web and video pages through the app's routing. After routing, the goods, shop
 * and web methods either initialise the live float window, when LiveFloatUtil reports the float
 * permission, or ask for that permission. promptFloatPermission shows at most one dialog an hour,
 * after a one-second delay. The shop and video helpers also report to EventTracker with the
 * LiveManager instance after routing.
 */
package melrelor.live;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.floatwindow.LiveFloatUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveRouter {
    /**
     * Time the permission dialog was last shown; its starting value of 0 lets the first prompt
     * pass the one-hour check.
     */
    private static long lastDialogTime = 0;

    /**
     * 打开商品详情页
     */
    public static boolean openGoodsDetail(Context context, Map<String, String> params) {

        // The route result is returned as is; the permission check runs whether or not routing
        // succeeded.
        boolean result = WDBRoute.goodsDetail(context, params);

        if (!LiveFloatUtil.getInstance().hasFloatPermission(context)) {
            promptFloatPermission(context);
        } else {
            LiveFloatUtil.getInstance().initLiveWindow(context);
        }

        return result;
    }

    public static boolean openWebView(Context context, String url, String outSideUrl, HashMap<String, String> headers) {

        // webviewPost has no fallback-url parameter, so outSideUrl is not passed on.
        WDBRoute.webviewPost(context, url, null, headers);

        if (!LiveFloatUtil.getInstance().hasFloatPermission(context)) {
            promptFloatPermission(context);
        } else {
            LiveFloatUtil.getInstance().initLiveWindow(context);
        }
        // Returns true regardless of how webviewPost fared.
        return true;
    }

    /**
     * 打开店铺详情页
     */
    public static boolean openShopDetail(Context context, Map<String, String> params) {
        boolean result = WDBRoute.shopDetail(context, params);
        if (!LiveFloatUtil.getInstance().hasFloatPermission(context)) {
            promptFloatPermission(context);
        } else {
            LiveFloatUtil.getInstance().initLiveWindow(context);
        }
        return result;
    }

    /**
     * 打开店铺页
     */
    public static void openShop(String shopId, Context context) {
        // Builds the "shop_id" parameter and opens the page with the application context; the
        // context argument is not used.
        Map<String, String> params = new NullMap();
        params.put("shop_id", shopId);
        // 打开店铺
        openShopDetail(AppUtil.getAppContext(), params);
        EventTracker.report(LiveManager.getInstance());
    }

    /**
     * 弹窗提示权限（一小时内最多提示一次）
     */
    public static void promptFloatPermission(Context context) {
        if (LiveFloatUtil.getInstance().isEnd()) {
            return;
        }
        // 1000 * 60 * 60 is 3,600,000 ms, so a prompt within an hour of the last shown dialog is
        // dropped.
        if (System.currentTimeMillis() - lastDialogTime <= 1000 * 60 * 60) {
            return;
        }
        // The dialog is shown one second later on the current top activity. lastDialogTime is
        // updated only if that activity exists and is not finishing, so a skipped attempt does not
        // start the one-hour wait.
        LiveUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = LiveUtil.getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    CommonDialog.newInstance()
                            .setBodyText("微店直播画中画需要在应用设置中开启悬浮窗权限，是否前往开启？")
                            .setLeftButtonText("否")
                            .setCommonButtonText("是")
                            .setCommonListener(new View.OnClickListener() {
                                @Override
                                public synchronized void onClick(View v) {
                                    // Confirming calls showFloatWindow; the left button's listener
                                    // does nothing of its own.
                                    showFloatWindow(context);
                                }
                            })
                            .setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public synchronized void onClick(View v) {

                                }
                            })
                            .showDialog(activity);
                    lastDialogTime = System.currentTimeMillis();
                }
            }
        }, 1 * 1000);
    }

    public static void showFloatWindow(Context context) {
        // Does nothing once LiveFloatUtil.isEnd() is true; otherwise the window is shown with the
        // application context.
        if (LiveFloatUtil.getInstance().isEnd()) {
            return;
        }
        LiveFloatUtil.getInstance().showFloatingWindow(context.getApplicationContext());
    }

    /**
     * 打开商品详情
     */
    public static void openProductDetail(Context context, String itemId, String adsk, String wfr) {
        Map<String, String> params = new NullMap();
        params.put("product_id", itemId);
        params.put("adsk", adsk);
        // The wfr passed in is substituted into the wdb_live_buy_wfr string resource with
        // String.format before it goes into the parameters.
        wfr = String.format(context.getResources().getString(R.string.wdb_live_buy_wfr), wfr);
        params.put("wfr", wfr);
        openGoodsDetail(AppUtil.getAppContext(), params);
    }

    /**
     * 打开店铺页
     */
    public static void openShopFromHeader() {
        // Returns early when the live data, its current value or its shop info is missing, so
        // neither the click event nor routing happens.
        if (LiveManager.getInstance().getLiveIndexLiveData() == null || LiveManager.getInstance().getLiveIndexLiveData().getValue() == null ||
                LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo() == null) {
            return;
        }
        // 埋点
        WDUT.commitClickEvent("店铺头像");

        Map<String, String> params = new NullMap();
        params.put("shop_id", LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo().getShopId());
        openShopDetail(AppUtil.getAppContext(), params);

        EventTracker.report(LiveManager.getInstance());
    }

    /**
     * 打开视频直播页
     */
    public static void openVideoLive(String videoId) {
        Map<String, String> params = new NullMap();
        params.put("id", videoId);
        // Builds the route URL from the three scheme parts and the id parameter through
        // RouteUtils, then opens it with the application context.
        RouteUtils.route(AppUtil.getAppContext(), RouteUtils.getRouteURL("weidianbuyer", "wdb", "video_live", params));
        EventTracker.report(LiveManager.getInstance());
    }
}
