/*
 * Robolectric tests for the red packet, lucky draw, award, activity rank and help rank dialogs,
 * opened through LiveDialogManager on the host activity from LiveDialogHost.open, with sample JSON
 * answers from per-test API servers that also record requests. Each test shows a dialog, finds it
 * by tag, waits with idleUntil for the network answer, then checks views, toasts, routes and
 * follows. Two tests build DrawDetailLayout and ActivityTop3Layout directly to check their own
 * countdown and visibility rules without a dialog. Overridden answers last until tearDown stops
 * the servers.
 */
package melrelor.live;

import static melrelor.live.LiveDialogHost.FAILED;
import static melrelor.live.LiveDialogHost.dialog;
import static melrelor.live.LiveDialogHost.idleFor;
import static melrelor.live.LiveDialogHost.last;
import static melrelor.live.LiveDialogHost.sample;
import static melrelor.live.LiveDialogHost.text;
import static melrelor.live.LiveDialogHost.view;
import static melrelor.live.LiveDialogHost.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortItem;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.android.wdb.melrelor.widget.ActivityTop3Layout;
import com.jalnelix.android.wdb.melrelor.widget.DrawDetailLayout;
import com.jalnelix.android.wdb.route.WDBRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melrelor.adapter.DrawListAdapter;
import standin.TestServers;

/** Issue 6: red packet, lucky draw, award, activity rank and help rank dialogs the room opens through LiveDialogManager. */
@RunWith(RobolectricTestRunner.class)
public class LiveRedPacketDrawRankDialogsTest {
    /**
     * Passed as a start time that the tests treat as not yet reached, so the red packet shows its
     * countdown rather than opening.
     */
    private static final long FUTURE = 4102444800000L;
    /**
     * Name of the red packet info method, used both to read its sample and to override its answer.
     */
    private static final String RED_PACKET = "shopredpacket.buyer.queryShopRedPacketInfo";
    private FragmentActivity activity;
    private FragmentManager fm;
    private final LiveDialogManager dialogs = LiveDialogManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        WDBRoute.routes().clear();
        activity = LiveDialogHost.open();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        TestServers.stopAll();
    }

    /**
     * Waits 100 ms for layout, then returns the row's item view, or null while that position has
     * not been laid out, which lets idleUntil poll on it.
     */
    private static View row(DialogFragment dialog, int id, int position) {
        idleFor(100);
        RecyclerView.ViewHolder holder = ((RecyclerView) view(dialog, id)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Wraps a result in the status code 0 envelope the server answers with, so a changed sample
     * can be served as a success.
     */
    private static void answerOk(String scope, String name, JSONObject result) throws Exception {
        TestServers.answer(scope, name, "{\"status\":{\"code\":0,\"message\":\"ok\"},\"result\":" + result.toJSONString() + "}");
    }

    @Test
    public void redPacketCountsDownThenGrabsFollowsAndShowsDrawnOrNoneLeft() throws Exception {
        // A packet that has not started yet still loads its info, sent with the activity id, but
        // its grab button only toasts and never sends hongbao.pick.
        dialogs.showRedPacketDialog(fm, "7001", FUTURE, FUTURE + 1);
        DialogFragment early = dialog(activity, "LiveRedPacketDialog");
        assertTrue(TestServers.idleUntil(() -> "示例小店 送你".equals(text(early, R.id.redpacket_name))));
        assertTrue(visible(early, R.id.redpacket_time_ll));
        view(early, R.id.redpacket_get_btn).performClick();
        assertEquals("红包还没开抢，请等待片刻", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServers.requests().contains("\"red_packet_biz_activity_id\":\"7001\""));
        assertFalse(TestServers.requests().contains("hongbao.pick"));
        early.dismiss();

        JSONObject info = sample("promotion", RED_PACKET);
        // A start of 0 has already passed, so the packet is open and shows its status.
        dialogs.showRedPacketDialog(fm, "7001", 0, FUTURE);
        DialogFragment open = dialog(activity, "LiveRedPacketDialog");
        assertTrue(TestServers.idleUntil(() -> visible(open, R.id.redpacket_status)));
        // With has_draw set, grabbing sends hongbao.pick with the packet and room ids, follows
        // shop 2001 and shows the amount drawn.
        answerOk("promotion", RED_PACKET, info.fluentPut("has_draw", true));
        view(open, R.id.redpacket_get_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(open, R.id.redpacket_get_rl)));
        assertTrue(visible(open, R.id.redpacket_get_have_rl));
        assertEquals("1.88元", text(open, R.id.redpacket_get_have_money));
        assertTrue(TestServers.requests().contains("/live/hongbao.pick/1.0 {\"hongbaoId\":\"7001\",\"liveId\":\"1001\"}"));
        assertTrue(LiveDialogHost.followed("2001"));
        open.dismiss();

        // fluentPut changes the same info object, and this time the result layout appears without
        // a click, showing the none-left branch.
        answerOk("promotion", RED_PACKET, info.fluentPut("has_draw", false).fluentPut("can_not_draw_reason_code", 200301));
        dialogs.showRedPacketDialog(fm, "7001", 0, FUTURE);
        DialogFragment none = dialog(activity, "LiveRedPacketDialog");
        assertTrue(TestServers.idleUntil(() -> visible(none, R.id.redpacket_get_rl)));
        assertTrue(visible(none, R.id.redpacket_get_unhave_rl));
        assertFalse(visible(none, R.id.redpacket_get_have_rl));
    }

    @Test
    public void redPacketClosedOrBackgroundedBeforeItsInfoArrivesCountsNoMoreAndClosesQuietly() throws Exception {
        dialogs.showRedPacketDialog(fm, "7001", FUTURE, FUTURE + 1);
        // show commits asynchronously, so pending transactions run first to get a fragment with
        // views.
        fm.executePendingTransactions();
        DialogFragment closed = (DialogFragment) fm.findFragmentByTag("LiveRedPacketDialog");
        // References to the views are kept because the dialog can no longer be found by tag once
        // it is dismissed.
        TextView name = (TextView) view(closed, R.id.redpacket_name);
        TextView minutes = (TextView) view(closed, R.id.redpacket_time1);
        String shown = minutes.getText().toString();
        closed.dismiss();
        fm.executePendingTransactions();
        assertTrue(TestServers.idleUntil(() -> "示例小店 送你".equals(name.getText().toString())));
        idleFor(1100);
        // The info still fills the name after the dismissal, but the minutes text stays as it was
        // across a full second, so the countdown stopped when the dialog closed.
        assertEquals(shown, minutes.getText().toString());

        // The info request fails once the activity has saved its state.
        TestServers.answer("promotion", RED_PACKET, FAILED);
        dialogs.showRedPacketDialog(fm, "7001", 0, FUTURE);
        // Saving state right after show means the failed info request has to close the dialog
        // after onSaveInstanceState; the wait ends only once its tag is gone.
        new Instrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        assertTrue(TestServers.idleUntil(() -> fm.findFragmentByTag("LiveRedPacketDialog") == null));
    }

    @Test
    public void drawListOpensDetailFollowsAnchorAndJoins() throws Exception {
        dialogs.showDrawListDialog(fm, activity);
        DialogFragment draw = dialog(activity, "DrawListDialog");
        assertTrue(TestServers.idleUntil(() -> row(draw, R.id.draw_recycler, 1) != null));
        // The list request carries room id 1001; row 0 is a draw still open to join and row 1 one
        // the buyer has won.
        assertTrue(TestServers.requests().contains("/live/award.listForBuyer/1.0 {\"liveId\":\"1001\"}"));
        assertEquals("参与抽奖", text(row(draw, R.id.draw_recycler, 0), R.id.draw_btn));
        assertEquals("恭喜中奖啦", text(row(draw, R.id.draw_recycler, 1), R.id.draw_draw_result));
        row(draw, R.id.draw_recycler, 1).findViewById(R.id.draw_draw_get).performClick();
        assertEquals("webview http://127.0.0.1/award/1001", last(WDBRoute.routes()));

        // A row click loads detail 6001 and shows it inside the same dialog.
        row(draw, R.id.draw_recycler, 0).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(draw, R.id.detail_in)));
        assertTrue(TestServers.requests().contains("\"id\":\"6001\""));
        assertEquals("示例商品一", text(draw, R.id.detail_name));
        assertEquals("中奖人数：3人", text(draw, R.id.detail_num));
        assertEquals("去关注", text(draw, R.id.detail_foucus));
        // A follow answer with code 1 shows the failure toast; the success answer then follows
        // shop 2001.
        TestServers.answer("collect", "updateShopToClassify", "{\"status\":{\"code\":1,\"message\":\"no\"},\"result\":null}");
        view(draw, R.id.detail_foucus).performClick();
        assertTrue(TestServers.idleUntil(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast())));
        TestServers.answer("collect", "updateShopToClassify", "{\"status\":{\"code\":0},\"result\":{\"success\":true}}");
        view(draw, R.id.detail_foucus).performClick();
        assertTrue(TestServers.idleUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(LiveDialogHost.followed("2001"));
        // Joining sends award.apply with the draw id 6001.
        view(draw, R.id.detail_jion).performClick();
        assertTrue(TestServers.idleUntil(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServers.requests().contains("/live/award.apply/1.0 "));
        assertTrue(TestServers.requests().contains("\"liveAwardId\":\"6001\""));
    }

    @Test
    public void aPendingDrawCountsDownOnlyWhileTheListShows() {
        dialogs.showDrawListDialog(fm, activity);
        DialogFragment draw = dialog(activity, "DrawListDialog");
        assertTrue(TestServers.idleUntil(() -> row(draw, R.id.draw_recycler, 0) != null));
        View pending = row(draw, R.id.draw_recycler, 0);
        // The adapter's item is the same object the row reads, so changing its award time changes
        // the next tick.
        DrawListItem item = ((DrawListAdapter) ((RecyclerView) view(draw, R.id.draw_recycler)).getAdapter()).getItem(0);
        item.setAwardTime(System.currentTimeMillis() + 30_000);
        idleFor(1000);
        // With 30 s left, the first time field reads 00 and the label reads as seconds.
        assertEquals("00", text(pending, R.id.draw_draw_time1));
        assertEquals("秒后开奖", text(pending, R.id.draw_draw_time4));

        // Closed, the list ticks no more.
        draw.dismiss();
        idleFor(100);
        // 630 s ahead would change the first field if the list still ticked, so a 00 after two
        // seconds shows the countdown stopped at dismiss.
        item.setAwardTime(System.currentTimeMillis() + 630_000);
        idleFor(2000);
        assertEquals("00", text(pending, R.id.draw_draw_time1));
    }

    @Test
    public void drawListReloadsAfterFailureListsAPendingDrawAndShowsAResult() throws Exception {
        JSONObject list = sample("live", "award.listForBuyer");
        TestServers.answer("live", "award.listForBuyer", FAILED);
        dialogs.showDrawListDialog(fm, activity);
        DialogFragment draw = dialog(activity, "DrawListDialog");
        assertTrue(TestServers.idleUntil(() -> visible(draw, R.id.have_errordata)));

        // Status 200 on the first draw makes its row click toast that the draw is no longer valid.
        list.getJSONArray("list").getJSONObject(0).put("status", 200);
        // A draw of a status the list has no row style for gets an empty row.
        list.getJSONArray("list").add(((JSONObject) list.getJSONArray("list").getJSONObject(1).clone()).fluentPut("status", 0));
        answerOk("live", "award.listForBuyer", list);
        // The detail answer reuses the won draw, so clicking row 1 shows the result view.
        answerOk("live", "award.detailForBuyer", list.getJSONArray("list").getJSONObject(1));
        view(draw, R.id.reload_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(draw, R.id.have_data) && row(draw, R.id.draw_recycler, 1) != null));
        // The extra draw with status 0 still fills position 2, as an empty row.
        assertTrue(TestServers.idleUntil(() -> row(draw, R.id.draw_recycler, 2) != null));
        row(draw, R.id.draw_recycler, 0).performClick();
        assertEquals("该抽奖已失效", ShadowToast.getTextOfLatestToast());

        row(draw, R.id.draw_recycler, 1).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(draw, R.id.detail_res)));
        assertEquals("恭喜中奖啦!", text(draw, R.id.reward_title));
        view(draw, R.id.reward_get).performClick();
        assertEquals("webview http://127.0.0.1/award/1001", last(WDBRoute.routes()));
    }

    @Test
    public void drawDetailTellsOnceWhenEachDrawsCountdownEnds() throws Exception {
        List<String> ended = new ArrayList<>();
        DrawDetailLayout detail = new DrawDetailLayout(activity);
        detail.setOnItemClickListener(new DrawDetailLayout.DrawClickListener() {
            @Override public void onBackClick() {}
            @Override public void onFocusClick(DrawListItem item) {}
            @Override public void onShareClick() {}
            @Override public void onJoinClick(DrawListItem item) {}
            @Override public void onCountdownEnd(DrawListItem item) {
                ended.add(item.getLiveAwardId());
            }
        });
        JSONArray draws = sample("live", "award.listForBuyer").getJSONArray("list");
        // Both draws are set to status 100 with an award time of 1000 ms, long before the clock,
        // so a countdown ends on its first tick.
        for (int i = 0; i < 2; i++) draws.getJSONObject(i).fluentPut("status", 100).put("awardTime", 1000L);
        detail.setDrawListItem(draws.getJSONObject(0).toJavaObject(DrawListItem.class));
        // Setting the same draw twice and then ticking still reports it once, and switching to the
        // second draw reports that one; the exact list proves each draw is reported once, in
        // order.
        detail.setDrawListItem(draws.getJSONObject(0).toJavaObject(DrawListItem.class));
        idleFor(1100);
        detail.setDrawListItem(draws.getJSONObject(1).toJavaObject(DrawListItem.class));
        // stopCountdown ends ticking so no further ends are reported once the list has been
        // checked.
        detail.stopCountdown();
        assertEquals(Arrays.asList("6001", "6002"), ended);
    }

    @Test
    public void awardDialogsShowThePrizeAndWinOpensItsLink() throws Exception {
        // The award message is built by hand, setting only what the dialogs read here.
        WDAwardMsg award = new WDAwardMsg();
        award.setItemName("示例商品一");
        award.setHeadImg("http://127.0.0.1/img/item4001.png");
        award.setLink("http://127.0.0.1/award/6001");
        dialogs.showAwardDialog(fm, award);
        DialogFragment won = dialog(activity, "LiveAwardDialog");
        assertEquals("示例商品一", text(won, R.id.reward_name));
        // The win dialog opens the award link in a webview and dismisses itself.
        view(won, R.id.reward_get).performClick();
        assertEquals("webview http://127.0.0.1/award/6001", last(WDBRoute.routes()));
        assertNull(dialog(activity, "LiveAwardDialog"));

        dialogs.showUnAwardDialog(fm, award);
        DialogFragment lost = dialog(activity, "LiveUnAwardDialog");
        assertEquals("示例商品一", text(lost, R.id.reward_name));
        // The lose dialog's button only dismisses it; it adds no route.
        view(lost, R.id.reward_get).performClick();
        assertNull(dialog(activity, "LiveUnAwardDialog"));
    }

    @Test
    public void activityRankShowsTabsTop3ListAndOwnRowAndFollowsAndOpensARoom() throws Exception {
        dialogs.showActivitySortDialog(fm, activity);
        DialogFragment rank = dialog(activity, "ActivitySortDialog");
        assertTrue(TestServers.idleUntil(() -> row(rank, R.id.activity_sort_recycleview, 1) != null));
        // The rank request asks for rankType 2 of room 1001, and the own shop row comes from the
        // same answer.
        assertTrue(TestServers.requests().contains("/live/live.liveRankList/1.0 {\"id\":\"1001\",\"rankType\":2}"));
        assertEquals("人气榜", text(rank, R.id.sort_title));
        assertEquals("带货榜", text(rank, R.id.activity_tab2_name));
        assertEquals("示例小店", text(rank, R.id.activity_my_name));
        // Row 0 of the list holds the top-three layout, which is why the second-place name is
        // found in it and the fourth entry is row 1.
        assertEquals("第二家店", text(row(rank, R.id.activity_sort_recycleview, 0), R.id.activity_top2_name));
        View fourth = row(rank, R.id.activity_sort_recycleview, 1);
        assertEquals("第四家店", text(fourth, R.id.item_name));

        fourth.findViewById(R.id.item_focus).performClick();
        // Following from a row changes that row's button text once the request succeeds; the row
        // is looked up again because it is rebound.
        assertTrue(TestServers.idleUntil(() -> "已关注".equals(text(row(rank, R.id.activity_sort_recycleview, 1), R.id.item_focus))));
        assertTrue(LiveDialogHost.followed("2004"));
        // A row click navigates through Nav to the room of that entry, 1004.
        row(rank, R.id.activity_sort_recycleview, 1).performClick();
        assertTrue(last(Nav.routes()).contains("video_live?id=1004"));
    }

    @Test
    public void activityRankWithAnEmptyListShowsNoDataAndOwnRowStillFollows() throws Exception {
        JSONObject empty = sample("live", "live.liveRankList");
        // An empty rank list hides the list and shows the no-data view, while the own row still
        // works and follows shop 2001.
        empty.getJSONArray("rankList").clear();
        answerOk("live", "live.liveRankList", empty);
        dialogs.showActivitySortDialog(fm, activity);
        DialogFragment rank = dialog(activity, "ActivitySortDialog");
        assertTrue(TestServers.idleUntil(() -> visible(rank, R.id.activity_nodata)));
        assertFalse(visible(rank, R.id.activity_sort_recycleview));
        view(rank, R.id.activity_my_focus).performClick();
        assertTrue(TestServers.idleUntil(() -> "已关注".equals(text(rank, R.id.activity_my_focus))));
        assertTrue(LiveDialogHost.followed("2001"));
    }

    @Test
    public void activityTop3ShowsItsEntriesAgainAfterAnEmptyList() throws Exception {
        ActivitySortResponse response = sample("live", "live.liveRankList").toJavaObject(ActivitySortResponse.class);
        List<ActivitySortItem> entries = response.getRankList();
        // Built directly to check that it switches its container's visibility both ways.
        ActivityTop3Layout top3 = new ActivityTop3Layout(activity);
        response.setRankList(new ArrayList<>());
        // An empty list hides the top-three container.
        top3.setActivityData(response);
        assertEquals(View.GONE, top3.findViewById(R.id.activity_sort_top3all_ll).getVisibility());
        response.setRankList(entries);
        // Filling the list again must show the container once more, not leave it hidden from the
        // earlier empty call.
        top3.setActivityData(response);
        assertEquals(View.VISIBLE, top3.findViewById(R.id.activity_sort_top3all_ll).getVisibility());
        assertEquals("示例小店", ((TextView) top3.findViewById(R.id.activity_top1_name)).getText().toString());
    }

    @Test
    public void helpRankShowsCountsListAndOwnRowAndShareOpensTheShareDialog() throws Exception {
        // The runnable given here is what the share button runs, so it opens the share dialog on
        // the same fragment manager.
        dialogs.showHelpSortDialog(fm, () -> dialogs.showShareDialog(fm, activity));
        DialogFragment help = dialog(activity, "HelpSortDialog");
        assertTrue(TestServers.idleUntil(() -> row(help, R.id.recycler, 1) != null));
        // The assist list is asked for with role 2; counts, rows and the own row all come from
        // that one answer.
        assertTrue(TestServers.requests().contains("/live/live.getAssistList/1.0 {\"id\":\"1001\",\"role\":2}"));
        assertEquals("2", text(help, R.id.count_allin));
        assertEquals("5", text(help, R.id.count_ask));
        assertEquals("观众A", text(row(help, R.id.recycler, 0), R.id.item_title));
        assertEquals("3", text(row(help, R.id.recycler, 0), R.id.item_num));
        assertEquals("2", text(help, R.id.my_status));
        assertEquals("已邀请2人", text(help, R.id.my_subtitle));

        // Share runs the callback, which shows ShareBottomDialog, and the help dialog dismisses
        // itself.
        view(help, R.id.my_share).performClick();
        assertTrue(TestServers.idleUntil(() -> fm.findFragmentByTag("ShareBottomDialog") != null));
        assertNull(dialog(activity, "HelpSortDialog"));
    }
}
