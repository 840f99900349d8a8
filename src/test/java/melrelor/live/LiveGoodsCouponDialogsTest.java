/*
 * Robolectric tests drive the goods and coupon dialogs that LiveDialogManager opens on a host
 * activity from LiveDialogHost.open, against API servers that answer with sample JSON and record
 * each request. Every test opens a dialog through a manager method, finds it again by its fragment
 * tag, reads views and clicks buttons, then checks what came out: routes recorded by WDBRoute,
 * request bodies, toasts, SKU requests or chat tips. LiveDialogManager, LiveManager,
 * ChatRoomManager and the route list are process-wide, so setUp and tearDown reset the parts that
 * would otherwise leak into the next test. An answer overridden with TestServers.answer stays in
 * force until the servers are stopped.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.activity.LazyFragment;
import com.jalnelix.android.wdb.melrelor.activity.LiveFragment;
import com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveGoodsListDialog;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.transaction.WdTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.LiveGoodsAdapter;
import melrelor.api.ApiCallback;
import melrelor.viewmodel.CouponViewModel;
import standin.LinkServer;
import standin.TestServers;

/** Issue 5: the goods and coupon dialogs the room opens through LiveDialogManager, on sample room 1001. */
@RunWith(RobolectricTestRunner.class)
public class LiveGoodsCouponDialogsTest {
    private FragmentActivity activity;
    private FragmentManager fm;
    /**
     * The manager comes from getInstance, so every test drives the same instance, and the
     * FragmentManager passed to each show call decides where the dialog is added.
     */
    private final LiveDialogManager dialogs = LiveDialogManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Fresh servers per test drop any answers an earlier test overrode.
        TestServers.startApi();
        // The route list is static, so clearing it lets last(...) see only navigation made by this
        // test.
        WDBRoute.routes().clear();
        activity = LiveDialogHost.open();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        // The chat room joined through enterChat lives in a singleton, so it is left here to keep
        // it out of later tests.
        ChatRoomManager.getInstance().leaveRoom();
        TestServers.stopAll();
    }

    /**
     * Parses the entry at index of liveItems in the item.getItemsForBuyer sample into a new bean,
     * so a test may change the bean it gets without touching other tests; index 0 is product 4001
     * and index 1 is 4002, as the route and SKU checks show.
     */
    private LiveGoodsBean goods(int index) throws Exception {
        return sample("live", "item.getItemsForBuyer").getJSONArray("liveItems").getObject(index, LiveGoodsBean.class);
    }

    /**
     * The couponInfo of the coupon.getCouponToPop sample, which later asserts show as coupon 5001
     * of shop 2001.
     */
    private LiveCouponBean popCoupon() throws Exception {
        return sample("live", "coupon.getCouponToPop").getObject("couponInfo", LiveCouponBean.class);
    }

    /**
     * Pull-to-refresh lists wrap their RecyclerView in a WdRecyclerView, so the inner view is
     * taken from getRefreshableView; other lists are cast directly. The 100 ms idle lets layout
     * run, and the result is null until the row at position has been laid out, which the idleUntil
     * loops below rely on.
     */
    private static RecyclerView.ViewHolder row(DialogFragment dialog, int id, int position) {
        RecyclerView list = view(dialog, id) instanceof WdRecyclerView
                ? ((WdRecyclerView) view(dialog, id)).getRefreshableView() : (RecyclerView) view(dialog, id);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void goodsCardShowsBuysAndClosesItself() throws Exception {
        dialogs.showGoodsDialog(fm, goods(0));
        // The goods card is found by its fragment tag, so the tag is part of what the test checks.
        DialogFragment card = dialog(activity, "liveItemWindowDialog");
        assertEquals("示例商品一", text(card, R.id.item_name));
        assertEquals("￥79.00", text(card, R.id.item_price));
        assertEquals("￥99", text(card, R.id.item_price1));
        assertEquals("限时八折", text(card, R.id.goods_tag));
        view(card, R.id.buy_btn).performClick();
        // The buy route carries the product id and a wfr built from the room id 1001, and the card
        // dismisses itself afterwards.
        assertEquals("goodsDetail {product_id=4001, wfr=live_1001}", last(WDBRoute.routes()));
        assertNull(dialog(activity, "liveItemWindowDialog"));

        dialogs.showGoodsDialog(fm, goods(1));
        assertTrue(text(dialog(activity, "liveItemWindowDialog"), R.id.item_end_time).endsWith("秒后关闭"));
        // The card closes itself when its 8 s run out.
        LiveManager.getInstance().getCurrentGoods().setEndTime(System.currentTimeMillis());
        idleFor(300);
        assertNull(dialog(activity, "liveItemWindowDialog"));
    }

    @Test
    public void goodsCardOfAnotherRoomIsNotShownAndH5ItemOpensItsPage() throws Exception {
        LiveGoodsBean other = goods(0);
        // Room 9999 is not the host's room 1001, so the manager shows no card at all.
        other.setRoomId("9999");
        dialogs.showGoodsDialog(fm, other);
        assertNull(dialog(activity, "liveItemWindowDialog"));

        LiveGoodsBean h5 = goods(0);
        // With item type 4 and an H5 URL, the buy button opens a webview route to that URL in
        // place of goodsDetail.
        h5.setItemType(4);
        h5.setH5ItemUrl("http://127.0.0.1/h5/item/4001");
        dialogs.showGoodsDialog(fm, h5);
        view(dialog(activity, "liveItemWindowDialog"), R.id.buy_btn).performClick();
        assertEquals("webview http://127.0.0.1/h5/item/4001", last(WDBRoute.routes()));
    }

    @Test
    public void goodsCardAndCouponPopupCloseWhenTheRoomChangesAfterTheStateWasSaved() throws Exception {
        dialogs.showGoodsDialog(fm, goods(0));
        dialogs.showCouponDialog(fm, popCoupon());
        idleFor(100);
        // Changing the live info's group id makes the room differ from the one the open dialogs
        // belong to.
        LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().setGroupid("9999");
        // Saving state right after the change means the dismissals happen after
        // onSaveInstanceState, the case where a plain fragment commit would throw.
        new Instrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        idleFor(300);
        assertNull(dialog(activity, "liveItemWindowDialog"));
        assertNull(dialog(activity, "liveRedPacketDialog"));
    }

    @Test
    public void goodsListPagesRedPacketCartAndDetail() throws Exception {
        // The returned LinkServer records the chat messages the dialogs send, which tipSent checks
        // below.
        LinkServer link = LiveDialogHost.enterChat(activity);
        dialogs.showGoodsListDialog(fm);
        DialogFragment list = dialog(activity, "LiveGoodsListDialog");
        RecyclerView.Adapter<?> goods = ((WdRecyclerView) view(list, R.id.recycler_view)).getRefreshableView().getAdapter();
        // The first page of the sample holds three items, and the wait also covers the list
        // finishing layout.
        assertTrue(TestServers.idleUntil(() -> row(list, R.id.recycler_view, 1) != null && goods.getItemCount() == 3));
        ((LiveGoodsListDialog) list).onPullUpToRefresh();
        assertTrue(TestServers.idleUntil(() -> goods.getItemCount() == 6));
        assertTrue(TestServers.requests().contains("\"currentPage\":2"));
        assertTrue(TestServers.requests().contains("\"liveId\":\"1001\""));
        // A next page with no body reaches the caller as no data for that page.
        JSONObject page = sample("live", "item.getItemsForBuyer");
        TestServers.answer("live", "item.getItemsForBuyer", "{\"status\":{\"code\":0},\"result\":null}");
        List<String> empty = new ArrayList<>();
        // After the pull-up the view model's page counter is at 2, so this load reports page index
        // 3; with a null result the callback gets null data and the adapter keeps its 6 rows.
        ViewModelProviders.of(activity).get(CouponViewModel.class).loadGoods(false, true, new ApiCallback<LiveGoodsListBean>() {
            @Override
            public void onSuccess(LiveGoodsListBean data, int pageIndex, ThorStatus status) {
                empty.add(pageIndex + " " + data);
            }

            @Override
            public void onError(int pageIndex, ThorException e) {
            }
        });
        assertTrue(TestServers.idleUntil(() -> !empty.isEmpty()));
        assertEquals("3 null", empty.get(0));
        assertEquals(6, goods.getItemCount());
        // Restores a full answer so that later requests in this test get goods again.
        TestServers.answer("live", "item.getItemsForBuyer", "{\"status\":{\"code\":0},\"result\":" + page.toJSONString() + "}");
        assertEquals("当前红包: 8.88元", text(list, R.id.redpacket_text));
        assertEquals("示例商品二", text(row(list, R.id.recycler_view, 1).itemView, R.id.item_name));

        // Add-to-cart on row 1 records a SKU request with item 4002 and the same wfr.
        row(list, R.id.recycler_view, 1).itemView.findViewById(R.id.add_cart).performClick();
        assertEquals("4002 live_1001", last(WdTransaction.skuRequests()));
        // The cart broadcasts the added item; the dialog sends the cart tip (type 9) to the chat.
        assertTrue(LiveDialogHost.tipSent(link, 9));

        // A row click opens goodsDetail with an empty adsk, dismisses the list and sends a chat
        // tip of type 10.
        row(list, R.id.recycler_view, 0).itemView.performClick();
        assertEquals("goodsDetail {adsk=, product_id=4001, wfr=live_1001}", last(WDBRoute.routes()));
        assertNull(dialog(activity, "LiveGoodsListDialog"));
        assertTrue(LiveDialogHost.tipSent(link, 10));
    }

    @Test
    public void goodsRowsCountDownToThePromotionEndOnlyWhileTheListShows() throws Exception {
        JSONObject page = sample("live", "item.getItemsForBuyer");
        for (int i = 0; i < 2; i++) {
            // Promotions that end ten minutes ahead make the first two rows show their countdown.
            page.getJSONArray("liveItems").getJSONObject(i).put("promotionExpire", System.currentTimeMillis() + 600_000);
        }
        TestServers.answer("live", "item.getItemsForBuyer", "{\"status\":{\"code\":0},\"result\":" + page.toJSONString() + "}");
        dialogs.showGoodsListDialog(fm);
        DialogFragment list = dialog(activity, "LiveGoodsListDialog");
        assertTrue(TestServers.idleUntil(() -> row(list, R.id.recycler_view, 1) != null));
        // The adapter's data holds the same beans the rows read, so changing a bean changes what
        // the next tick shows.
        List<?> goods = ((LiveGoodsAdapter) ((WdRecyclerView) view(list, R.id.recycler_view)).getRefreshableView().getAdapter()).getData();
        View first = row(list, R.id.recycler_view, 0).itemView.findViewById(R.id.position_time);
        View second = row(list, R.id.recycler_view, 1).itemView.findViewById(R.id.position_time);
        assertEquals(View.VISIBLE, second.getVisibility());
        ((LiveGoodsBean) goods.get(1)).setPromotionExpire(System.currentTimeMillis());
        idleFor(1100);
        assertEquals(View.GONE, second.getVisibility());

        // Closed, the list ticks no more.
        ((LiveGoodsBean) goods.get(0)).setPromotionExpire(System.currentTimeMillis());
        list.dismiss();
        idleFor(1100);
        // The first row's promotion has also expired, yet its countdown stays visible, because
        // dismissing the list stopped the ticks.
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void goodsListReloadsAfterFailure() throws Exception {
        // A failed answer makes the list show its reload layout in place of the goods layout.
        TestServers.answer("live", "item.getItemsForBuyer", FAILED);
        dialogs.showGoodsListDialog(fm);
        DialogFragment list = dialog(activity, "LiveGoodsListDialog");
        assertTrue(TestServers.idleUntil(() -> visible(list, R.id.reload_ll)));
        assertFalse(visible(list, R.id.goods_ll));

        // Restarting the servers drops the FAILED override, so the reload gets the sample page.
        TestServers.stopAll();
        TestServers.startApi();
        // Goods that arrive while the index has no live info yet are listed as they are.
        LiveManager.getInstance().getLiveIndexLiveData().getValue().setLiveInfo(null);
        // The reload succeeds when the goods layout shows and at least row 0 is laid out.
        view(list, R.id.goods_reload_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(list, R.id.goods_ll) && row(list, R.id.recycler_view, 0) != null));
    }

    @Test
    public void couponPopupClaimsThenShowsSoldOut() throws Exception {
        dialogs.showCouponDialog(fm, popCoupon());
        DialogFragment popup = dialog(activity, "liveRedPacketDialog");
        // The popup shows the coupon amount with two decimals and the threshold it needs.
        assertEquals("10.00", text(popup, R.id.packet_num));
        assertTrue(text(popup, R.id.full_reduce).contains("100.00"));
        // Claiming sends fetchShopCoupon with coupon 5001 and shop 2001; on success the claimed
        // text appears and the state image is selected.
        view(popup, R.id.get_packet_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(popup, R.id.get_packet_btn_text)));
        assertTrue(view(popup, R.id.coupon_state_img).isSelected());
        assertTrue(TestServers.requests().contains("/vmpcoupon/fetchShopCoupon/1.0 "));
        assertTrue(TestServers.requests().contains("\"couponId\":\"5001\""));
        assertTrue(TestServers.requests().contains("\"shopId\":\"2001\""));
        popup.dismiss();

        // A buyer_coupon_status of 2 makes the popup show the state image unselected and keep the
        // claim button visible.
        TestServers.answer("vmpcoupon", "fetchShopCoupon",
                "{\"status\":{\"code\":0,\"message\":\"ok\"},\"result\":{\"buyer_coupon_status\":2}}");
        dialogs.showCouponDialog(fm, popCoupon());
        DialogFragment soldOut = dialog(activity, "liveRedPacketDialog");
        view(soldOut, R.id.get_packet_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(soldOut, R.id.coupon_state_img)));
        assertFalse(view(soldOut, R.id.coupon_state_img).isSelected());
        assertTrue(visible(soldOut, R.id.get_packet_btn));
    }

    @Test
    public void roomOpenedWithAdskPopsTheAdCouponAndClaimsIt() throws Exception {
        // The adsk parameter of the deep link makes the room ask getCouponToPop with adsk and id,
        // and the answer opens the ad coupon dialog.
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/video_live?id=1001&source=x&adsk=ad1"));
        // setup() runs the activity through its lifecycle, so the room's fragments load as they
        // would in the app.
        WDBLivePullActivity room = Robolectric.buildActivity(WDBLivePullActivity.class, route).setup().get();
        assertTrue(TestServers.idleUntil(() -> adCoupon(room) != null));
        DialogFragment ad = adCoupon(room);
        assertTrue(TestServers.requests().contains("/live/coupon.getCouponToPop/1.0 {\"adsk\":\"ad1\",\"id\":\"1001\"}"));
        assertEquals("10.00", text(ad, R.id.ad_coupon_main_money));
        assertEquals("满100.00元可用，店铺券", text(ad, R.id.ad_coupon_main_requirement_money));
        view(ad, R.id.ad_coupon_main_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(ad, R.id.ad_coupon_main_cue)));
        assertEquals("优惠券已存入你的卡券包", text(ad, R.id.ad_coupon_main_cue));
        assertTrue(TestServers.requests().contains("\"couponId\":\"5001\""));
        assertTrue(TestServers.requests().contains("\"shopId\":\"2001\""));
    }

    /**
     * The ad coupon is shown inside the LiveFragment's child manager, so it is looked up there.
     * Every fragment of the activity is taken to be a LazyFragment, and the result is null until
     * one has created its LiveFragment, which keeps idleUntil waiting.
     */
    private static DialogFragment adCoupon(WDBLivePullActivity room) {
        for (Fragment page : room.getSupportFragmentManager().getFragments()) {
            LiveFragment screen = ((LazyFragment) page).getLiveFragment();
            if (screen != null) return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("liveAdCouponDialog");
        }
        return null;
    }

    @Test
    public void adCouponShowsSoldOutAndAlreadyClaimed() throws Exception {
        // Codes and cues pair up by index: answer code 120 gives the first cue and 122 the second.
        String[] codes = {"120", "122"};
        String[] cues = {"券已领完，下次早点来吧", "已领过该优惠券，不要贪心"};
        for (int i = 0; i < codes.length; i++) {
            TestServers.answer("vmpcoupon", "fetchShopCoupon", "{\"status\":{\"code\":" + codes[i] + ",\"message\":\"x\"},\"result\":null}");
            dialogs.showAdCouponDialog(fm, popCoupon());
            DialogFragment ad = dialog(activity, "liveAdCouponDialog");
            view(ad, R.id.ad_coupon_main_btn).performClick();
            assertTrue(TestServers.idleUntil(() -> visible(ad, R.id.ad_coupon_main_cue)));
            assertEquals(cues[i], text(ad, R.id.ad_coupon_main_cue));
            // Each round dismisses its dialog so the next round finds the newly shown one by the
            // same tag.
            ad.dismiss();
        }
    }

    @Test
    public void couponListOpensOwnCouponAndFollowsBeforeClaim() throws Exception {
        dialogs.showCouponListDialog(fm);
        DialogFragment list = dialog(activity, "LiveCouponListDialog");
        // The dialog fills two lists from one couponInfosForBuyer request, and the wait needs rows
        // in both.
        assertTrue(TestServers.idleUntil(() -> row(list, R.id.recycler1, 1) != null && row(list, R.id.recycler, 0) != null));
        assertTrue(TestServers.requests().contains("/live/live.couponInfosForBuyer/1.0 "));

        // The detail button on row 0 of recycler opens a webview of the items of coupon 5002.
        row(list, R.id.recycler, 0).itemView.findViewById(R.id.detail).performClick();
        assertEquals("webview http://127.0.0.1/coupon/5002/items", last(WDBRoute.routes()));

        RecyclerView.ViewHolder followFirst = row(list, R.id.recycler1, 1);
        assertEquals("关注领取", text(followFirst.itemView, R.id.coupon_get));
        // The follow-to-claim button follows shop 2001 and claims coupon 5003, then shows the
        // combined success toast.
        followFirst.itemView.findViewById(R.id.coupon_get).performClick();
        assertTrue(TestServers.idleUntil(() -> "关注并领取成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(LiveDialogHost.followed("2001"));
        assertTrue(TestServers.requests().contains("\"couponId\":\"5003\""));
    }

    @Test
    public void couponListReloadsAfterFailure() throws Exception {
        // Same pattern as the goods list: the first answer fails, and after the servers restart
        // the reload button fetches the sample.
        TestServers.answer("live", "live.couponInfosForBuyer", FAILED);
        dialogs.showCouponListDialog(fm);
        DialogFragment list = dialog(activity, "LiveCouponListDialog");
        assertTrue(TestServers.idleUntil(() -> visible(list, R.id.reload_ll)));

        TestServers.stopAll();
        TestServers.startApi();
        view(list, R.id.reload_btn).performClick();
        assertTrue(TestServers.idleUntil(() -> visible(list, R.id.have_data) && row(list, R.id.recycler1, 0) != null));
    }
}
