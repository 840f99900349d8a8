/*
 * Opens the room pager activity through its view-intent route against the API server and checks
 * what the room shows and does as data arrives and time passes. openLoaded waits until the shop
 * name is bound, which marks the index answer as applied, so later assertions can read views
 * directly. Singletons such as PlayerController, LiveManager, LiveApp and LiveFloatUtil outlive a
 * test. Some tests therefore reset or read their private fields by reflection. Timed behaviour is
 * advanced with idleFor on the main looper, which runs delayed tasks in simulated time instead of
 * real waits.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.wdb.melrelor.LiveApp;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveReplay;
import com.jalnelix.android.wdb.melrelor.floatwindow.LiveFloatUtil;
import com.jalnelix.android.wdb.melrelor.widget.GoodsOnScreenLayout;
import com.jalnelix.android.wdb.melrelor.widget.TxVDPlayerView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.time.Duration;

import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;
import melrelor.live.PlayerController;
import melrelor.live.PlayerFacade;
import standin.TestServers;

/** The room pager and room screen opened by the route, against the API stand-in (sample room 1001). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
    }

    @After
    public void tearDown() {
        TestServers.stopAll();
    }

    /**
     * Builds the activity from a view intent whose query holds id and source, as the route does;
     * setup takes it through resume.
     */
    private static WDBLivePullActivity open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/video_live?" + query));
        return Robolectric.buildActivity(WDBLivePullActivity.class, intent).setup().get();
    }

    /**
     * idleUntil returns false on timeout, and the assert turns that into a failure naming no view.
     */
    private static WDBLivePullActivity openLoaded() {
        WDBLivePullActivity activity = open("id=1001&source=x");
        assertTrue(TestServers.idleUntil(() -> "示例小店".equals(text(activity, R.id.shop_text))));
        return activity;
    }

    /**
     * Returns an empty string when the id is not in the hierarchy, so polling predicates can run
     * before a page is inflated instead of throwing.
     */
    private static String text(WDBLivePullActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Every fragment in the activity's manager is cast to LazyFragment, so another fragment type
     * there throws ClassCastException. Returns the first page that has created its room fragment,
     * or null.
     */
    private static LiveFragment room(WDBLivePullActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (((LazyFragment) page).getLiveFragment() != null) return ((LazyFragment) page).getLiveFragment();
        }
        return null;
    }

    /**
     * Runs main-looper tasks due within the given milliseconds of simulated time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void routeShowsRoomAndPlaysStream() {
        WDBLivePullActivity activity = openLoaded();
        assertTrue(text(activity, R.id.live_pv).contains("123"));
        assertEquals("欢迎来到示例直播间，新品八折", text(activity, R.id.notice_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_ll).getVisibility());
        assertTrue(TestServers.idleUntil(() -> activity.findViewById(R.id.video_view_tx_play).getVisibility() == View.VISIBLE));
        // Without recommendations the pager holds only the routed room.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void replayTapAfterANetworkErrorAndARestartPausesIt() throws Exception {
        TxVDPlayerView player = new TxVDPlayerView(openLoaded());
        LiveReplay replay = new LiveReplay();
        replay.setReplayUrl("http://127.0.0.1/replay/1001.m3u8");
        player.setReplay(replay);
        // Lets work posted by setReplay run before the private player and its listener are read.
        idleFor(100);
        // These names must match the declared fields of TxVDPlayerView and of the TXVodPlayer
        // class in use, or getDeclaredField throws NoSuchFieldException.
        TXVodPlayer vod = field(player, "vodPlayer");
        ITXVodPlayListener events = field(vod, "listener");
        // The same check runs twice: first restarting with retryPlay, then with the replay image.
        // After a simulated PLAY_ERR_NET_DISCONNECT, each restart must leave the player playing,
        // and play/pause must then stop it.
        for (View restart : new View[]{null, player.findViewById(R.id.live_play_img_replay)}) {
            events.onPlayEvent(vod, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
            if (restart == null) player.retryPlay(); else restart.performClick();
            assertTrue(vod.isPlaying());
            player.findViewById(R.id.player_play_pause).performClick();
            assertFalse(vod.isPlaying());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void theRoomLetsGoOfItsPlayerViewWhenDestroyed() throws Exception {
        // The singleton's private playerView stays bound while a room is open.
        Field bound = PlayerController.class.getDeclaredField("playerView");
        bound.setAccessible(true);
        ActivityController<WDBLivePullActivity> room = Robolectric.buildActivity(WDBLivePullActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/video_live?id=1001&source=x"))).setup();
        assertTrue(TestServers.idleUntil(() -> "示例小店".equals(text(room.get(), R.id.shop_text))));
        assertNotNull(bound.get(PlayerController.getInstance()));
        // Destroying the room must clear the binding. The second half shows that
        // PlayerFacade.destroy clears it for a room that is still open.
        room.pause().stop().destroy();
        assertNull(bound.get(PlayerController.getInstance()));

        openLoaded();
        assertNotNull(bound.get(PlayerController.getInstance()));
        PlayerFacade.getInstance().destroy();
        assertNull(bound.get(PlayerController.getInstance()));
    }

    @Test
    public void emptyIdFinishes() {
        // An empty id value makes the activity finish during setup.
        assertTrue(open("id=&source=x").isFinishing());
    }

    @Test
    public void aPageShownOutsideThePagerLoadsAndAPageWithoutItsViewWaitsForIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyFragment page = new LazyFragment();
        // The page gets a manager, a position-to-id lookup that always yields 1001, and position
        // 0.
        page.setup(host.getSupportFragmentManager(), position -> "1001", 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Added straight to a plain host, outside any pager, the page still creates its room.
        assertNotNull(page.getLiveFragment());

        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Becoming visible while detached, with no view, must not create the room. Attaching again
        // builds the view, and the room's shop text appears inside live_contanier.
        page.setUserVisibleHint(true);
        assertNull(page.getLiveFragment());
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertNotNull(page.getView().findViewById(R.id.live_contanier).findViewById(R.id.shop_text));
    }

    @Test
    public void recommendationsMergeIntoPagerAndOfficialRoomHintsAtEnd() throws Exception {
        // The replace needs the sample file to contain exactly "\"officialRec\": 0". If the
        // spacing differs, the answer is unchanged and the pager count stays at 1.
        TestServers.answer("live", "live.index", new String(Files.readAllBytes(Paths.get("stubs/data/live/live.index.json")),
                "UTF-8").replace("\"officialRec\": 0", "\"officialRec\": 1"));
        WDBLivePullActivity activity = openLoaded();
        idleFor(200);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // With officialRec at 1, the room calls live.listLivingIds, and the one recommended room
        // makes a second page.
        assertTrue(TestServers.idleUntil(() -> pager.getAdapter().getCount() == 2));
        assertTrue(TestServers.requests().contains("/live/live.listLivingIds/"));

        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) activity.findViewById(R.id.smart_refresh)).autoRefresh();
        // Pulling down on the first page ends in a toast hinting to swipe the other way; 3000 ms
        // lets its delayed steps run.
        idleFor(3000);
        assertEquals("换个方向滑动试试吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsOnceUntilTouched() {
        WDBLivePullActivity activity = openLoaded();
        View guide = activity.findViewById(R.id.live_guide_bg);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A single ACTION_DOWN dismisses the guide. The dismissal is remembered beyond the
        // activity, so a second room opened in this test keeps the guide gone.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, guide.getVisibility());

        WDBLivePullActivity again = openLoaded();
        assertEquals(View.GONE, again.findViewById(R.id.live_guide_bg).getVisibility());
    }

    @Test
    public void fullScreenFollowsFullViewAndBackReturnsToPortrait() {
        WDBLivePullActivity activity = openLoaded();
        // Full screen is derived from the visibility of live_h_full_view when
        // onConfigurationChanged runs, not from the empty Configuration passed in.
        // video_view_space follows that state.
        activity.findViewById(R.id.live_h_full_view).setVisibility(View.VISIBLE);
        activity.onConfigurationChanged(new Configuration());
        assertTrue(activity.isFullScreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view_space).getVisibility());

        activity.findViewById(R.id.live_h_full_view).setVisibility(View.GONE);
        activity.onConfigurationChanged(new Configuration());
        assertFalse(activity.isFullScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.video_view_space).getVisibility());

        // With screenStatus set to 1 on the current index data, back returns false and requests
        // portrait orientation.
        LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().setScreenStatus(1);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void meteredNetworkChangeToasts() {
        openLoaded();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type mobile, subtype 0, available true, and state
        // connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches the room's receiver only once the looper idles, which then shows
        // the metered-network toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前为非WIFI环境，请注意流量消耗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingForGoodsShowsTheRoomInTheFloatingWindowAndResumingDismissesIt() throws Exception {
        // hasRegister, activityCount and wdId persist in singletons across tests, so they are
        // reset for foreground tracking and the floating window to start fresh. Overlay permission
        // is granted so the window may show.
        Field registered = LiveApp.class.getDeclaredField("hasRegister");
        registered.setAccessible(true);
        registered.set(LiveApp.getInstance(), false);
        Field started = LiveApp.class.getDeclaredField("activityCount");
        started.setAccessible(true);
        started.set(LiveApp.getInstance(), 0);
        Field floatId = LiveFloatUtil.class.getDeclaredField("wdId");
        floatId.setAccessible(true);
        floatId.set(LiveFloatUtil.getInstance(), null);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<WDBLivePullActivity> room = Robolectric.buildActivity(WDBLivePullActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/video_live?id=1001&source=x"))).setup();
        assertTrue(TestServers.idleUntil(() -> "示例小店".equals(text(room.get(), R.id.shop_text))));

        // Opening goods detail and then pausing is the path that puts the room into the floating
        // window, which shows within 3100 ms. Resuming dismisses it, and isForeground follows
        // resume and stop.
        LiveRouter.openGoodsDetail(room.get(), Collections.singletonMap("product_id", "4001"));
        room.pause();
        idleFor(3100);
        assertTrue(LiveFloatUtil.getInstance().isShowing());
        room.resume();
        assertFalse(LiveFloatUtil.getInstance().isShowing());
        assertTrue(LiveApp.getInstance().isForeground);
        room.pause().stop();
        assertFalse(LiveApp.getInstance().isForeground);
    }

    @Test
    public void goodsOnScreenAndTweetLike() throws Exception {
        WDBLivePullActivity activity = openLoaded();
        assertTrue(TestServers.idleUntil(() -> "示例商品一".equals(text(activity, R.id.goods_name))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goods_onscreen).getVisibility());

        activity.findViewById(R.id.tweet_layout).performClick();
        idleFor(500);
        // The like request goes out after the click, and the count shown comes from its answer.
        assertTrue(TestServers.idleUntil(() -> "5679".equals(text(activity, R.id.tweet_num))));
        assertTrue(TestServers.requests().contains("/live/live.like/"));
    }

    @Test
    public void goodsOnScreenListStaysFiveSecondsAfterTheLatestUpdateAndAfterAFollow() {
        GoodsOnScreenLayout goods = new GoodsOnScreenLayout(openLoaded());
        goods.onItemRemoved("4001");
        List<LiveGoodsBean> list = Arrays.asList(goodsBean("4001"), goodsBean("4002"));
        goods.setOnScreenData(list);
        idleFor(3000);
        goods.setOnScreenData(list);
        idleFor(3000);
        assertEquals(View.VISIBLE, goods.getVisibility());
        idleFor(2100);
        assertEquals(View.GONE, goods.getVisibility());

        // With 4001 marked current and a follow shown, the list is still visible after 5100 ms,
        // and its first slot is hidden.
        goods.updateCurrentGoods(goodsBean("4001"), false);
        goods.setOnScreenData(list);
        goods.showFollowed(false);
        idleFor(5100);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.onscreen_goods1).getVisibility());
    }

    private static LiveGoodsBean goodsBean(String itemId) {
        LiveGoodsBean bean = new LiveGoodsBean();
        bean.setItemId(itemId);
        bean.setItemName("商品" + itemId);
        return bean;
    }

    @Test
    public void theRoomLoadsReportsPinnedCommentAdsRedPacketDrawCouponsAndFanState() throws Exception {
        // The fan check answers qualified; duid d7 enters only through the route query.
        TestServers.answer("live", "live.isLivingShopFan", "{\"status\":{\"code\":0},\"result\":{\"qualified\":true}}");
        WDBLivePullActivity activity = open("id=1001&source=x&duid=d7");
        // Waits for all the separately loaded pieces at once: the pinned comment, a coupon count
        // of 2, a like count of 5680 and the hidden follow button.
        assertTrue(TestServers.idleUntil(() -> "八点整点抽奖，记得关注".equals(text(activity, R.id.live_msg_top_content))
                && "2".equals(text(activity, R.id.coupon_num)) && "5680".equals(text(activity, R.id.tweet_num))
                && activity.findViewById(R.id.shop_follow).getVisibility() == View.GONE));
        assertEquals("主播3001", text(activity, R.id.live_msg_top_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_packet_rl).getVisibility());
        assertEquals("正在疯抢", text(activity, R.id.red_packet_time));
        assertTrue(text(activity, R.id.draw_in_text).endsWith("小时后开奖"));
        activity.findViewById(R.id.ad_gif1).performClick();
        assertTrue(WDBRoute.routes().contains("webview http://127.0.0.1/ad/1"));
        String requests = TestServers.requests();
        // The assert message names the call missing from the request log.
        for (String call : new String[]{"live.reportcpc", "live.report/", "live.realTimeData", "live.isLivingShopFan"}) {
            assertTrue(call, requests.contains(call));
        }
        // (?s) lets .* cross line breaks, so d7 must appear anywhere after the report call in the
        // log.
        assertTrue(requests.matches("(?s).*live.funRecommendReport.*d7.*"));
    }

    @Test
    public void theHeaderFollowsTheFollowStateFollowsOnTheRemindTickAndOpensTheShop() {
        WDBLivePullActivity activity = openLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_follow).getVisibility());
        // A true remind state hides the follow button; the logo then routes to shop detail for
        // shop 2001.
        LiveManager.getInstance().getRemindState().setValue(true);
        assertTrue(TestServers.idleUntil(() -> activity.findViewById(R.id.shop_follow).getVisibility() == View.GONE));
        activity.findViewById(R.id.shop_logo).performClick();
        assertTrue(WDBRoute.routes().contains("shopDetail {shop_id=2001}"));
    }

    @Test
    public void buttonsOpenRoomDialogs() {
        WDBLivePullActivity activity = openLoaded();
        // buttons and tags are parallel. Clicking buttons[i] must add a dialog fragment tagged
        // tags[i] to the room fragment's child manager, and idle runs that commit.
        int[] buttons = {R.id.goods_layout, R.id.live_coupon, R.id.draw_in, R.id.live_activity_sort, R.id.live_help_sort};
        String[] tags = {"LiveGoodsListDialog", "LiveCouponListDialog", "DrawListDialog", "ActivitySortDialog", "HelpSortDialog"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(tags[i], room(activity).getChildFragmentManager().findFragmentByTag(tags[i]));
        }
        activity.findViewById(R.id.img_share).performClick();
        // The share dialog appears asynchronously, so it is polled rather than checked after one
        // idle.
        assertTrue(TestServers.idleUntil(() -> room(activity).getChildFragmentManager().findFragmentByTag("ShareBottomDialog") != null));
    }

    @Test
    public void pullUpOnLastPageReturnsToRestAndHintsAgain() throws Exception {
        TestServers.answer("live", "live.index", new String(Files.readAllBytes(Paths.get("stubs/data/live/live.index.json")),
                "UTF-8").replace("\"officialRec\": 0", "\"officialRec\": 1"));
        // listLivingIds answers code 1, so no further room is found.
        TestServers.answer("live", "live.listLivingIds", "{\"status\":{\"code\":1,\"message\":\"none\"}}");
        com.scwang.smart.refresh.layout.SmartRefreshLayout layout = openLoaded().findViewById(R.id.smart_refresh);
        for (int pull = 0; pull < 2; pull++) {
            // Clearing toasts first keeps the second pass from passing on the first pass's toast.
            ShadowToast.reset();
            // A drag from y 400 up to 100 in steps of 20 pulls up on the last page.
            for (int y = 400; y >= 100; y -= 20) {
                layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
            idleFor(3000);
            assertEquals("没有更多的直播啦~", ShadowToast.getTextOfLatestToast());
            // Each pass must end back in RefreshState.None, so the second pull proves the layout
            // recovered after the first.
            assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, layout.getState());
        }
    }
}
