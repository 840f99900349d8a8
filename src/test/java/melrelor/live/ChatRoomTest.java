/*
 * Drives room 1001's chat against ApiServer and LinkServer, which TestServers starts before each
 * test and stops after it. Tests either open WDBLivePullActivity through a deep-link intent or
 * enter the chat directly through ChatRoomManager. In the direct case a proxy listener records
 * every callback into calls, and got and comments read them back. Results arrive on other threads,
 * so every check polls with TestServers.idleUntil. Message scripts are written into the data
 * folder's link/1001.json before the room opens. tearDown clears the listener and leaves the room,
 * because the instance returned by getInstance outlives each test.
 */
package melrelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.link.api.LinkHelper;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.activity.LazyFragment;
import com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import melrelor.msg.MsgCallback;
import melrelor.msg.MsgDistributeTool;

import melrelor.comment.CommentDialogManager;
import standin.LinkPeer;
import standin.LinkServer;
import standin.TestServers;

/** Issue 4, jobs 1-4: the room's chat through the room screen, ChatRoomManager, the link channel and the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Assigned in setUp. Tests read its per-group member counts, which show whether the chat has
     * joined or left a group, and its frames, which hold what the chat sent.
     */
    private LinkServer link;
    /**
     * Only the comment-bar test creates a peer, so tearDown closes it only when it is non-null.
     */
    private LinkPeer peer;
    /** Each listener call: method name, then its first argument. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /**
     * A dynamic proxy implements every LiveMessageListener method at once. It records each call
     * and returns null, which the proxy accepts for void methods.
     */
    private final LiveMessageListener listener = (LiveMessageListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{LiveMessageListener.class}, (proxy, method, args) -> {
                // Calls without arguments arrive with args null and are recorded with a null
                // argument.
                calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                return null;
            });

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        link = TestServers.startLink();
    }

    @After
    public void tearDown() {
        ChatRoomManager.getInstance().setListener(null);
        ChatRoomManager.getInstance().leaveRoom();
        if (peer != null) {
            peer.close();
        }
        TestServers.stopAll();
    }

    private static ActivityController<WDBLivePullActivity> openRoom() {
        // The id=1001 query picks room 1001, whose group is the one the tests count members in.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/video_live?id=1001&source=x"));
        return Robolectric.buildActivity(WDBLivePullActivity.class, intent).setup();
    }

    /** Whether a row of the room's comment list shows the text. */
    private static boolean listShows(WDBLivePullActivity room, String text) {
        // Only rows that are currently attached as children of the RecyclerView are checked.
        // endsWith lets callers pass only the tail of a row, such as "：hello all" after an unknown
        // sender name.
        RecyclerView list = room.findViewById(R.id.recycler_view_interaction);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView comment = list.getChildAt(i).findViewById(R.id.comment);
            if (comment != null && comment.getText().toString().endsWith(text)) return true;
        }
        return false;
    }

    /** Enters room 1001's chat directly, with the recording listener in place of the room screen's. */
    private void enter() {
        // The groupid "1001" is the link group whose membership the wait below checks.
        LiveInfoBean info = new LiveInfoBean();
        info.setId(1001);
        info.setGroupid("1001");
        ChatRoomManager.getInstance().setListener(listener);
        ChatRoomManager.getInstance().enterRoom(info, RuntimeEnvironment.getApplication(), "我", "");
        // A member count above zero on LinkServer means the chat has joined the group.
        assertTrue(TestServers.idleUntil(() -> link.members("1001") > 0));
    }

    /**
     * Returns the first argument of each recorded call to the named method, in the order the calls
     * arrived.
     */
    private List<Object> got(String method) {
        List<Object> args = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) args.add(call[1]);
        }
        return args;
    }

    @SuppressWarnings("unchecked")
    private List<WDMsg> comments() {
        // Flattens every onMsgList batch into one list, so a test can count comments however they
        // were batched.
        List<WDMsg> all = new ArrayList<>();
        for (Object list : got("onMsgList")) all.addAll((List<WDMsg>) list);
        return all;
    }

    @Test
    public void theRoomShowsHistoryAndArrivingCommentsAndTheCounter() throws Exception {
        WDBLivePullActivity room = openRoom().get();
        // All three checks must hold in the same poll: a history row, an arriving comment, and the
        // viewer counter showing 1240.
        assertTrue(TestServers.idleUntil(() -> listShows(room, "主播3001：欢迎大家来到直播间")
                && listShows(room, "观众C：刚来，主播在讲哪件？")
                && ((TextView) room.findViewById(R.id.live_pv)).getText().toString().contains("1240")));
        assertTrue(TestServers.requests().contains("/livemessage/livemessage.historyMessage/"));
    }

    @Test
    public void enterTipsMergeIntoOneTipOutsideTheCommentList() {
        enter();
        // Waits until there is exactly one status change and two comments. The enter tips have to
        // be merged into a single status text and kept out of the comment list.
        assertTrue(TestServers.idleUntil(() -> got("onStatusChanged").size() == 1 && comments().size() == 2));
        assertEquals("观众C等2人 来了", got("onStatusChanged").get(0));
    }

    @Test
    public void messagesDispatchedWhileOthersAreDeliveredAreDeliveredLater() throws Exception {
        // Resets LiveManager so state from an earlier test doesn't affect the merger. The 200
        // messages are dispatched 5 ms apart while each onOverflow delivery blocks for 50 ms. The
        // test passes only if the sizes counted in onOverflow add up to all 200 messages.
        LiveManager.getInstance().reset();
        AtomicInteger delivered = new AtomicInteger();
        MsgDistributeTool merger = new MsgDistributeTool(new HashMap<>(), 1000, "1001");
        merger.setCallback(new MsgCallback() {
            public void onBatchReady(ArrayList<WDMsg> msgs, String groupId) {
            }

            public void onOverflow(ArrayList<WDMsg> msgs, String groupId) {
                delivered.addAndGet(msgs.size());
                try {
                    Thread.sleep(50); // a delivery that takes a while, as on a busy device
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            public void onForeignGroup(String groupId) {
            }
        });
        for (int i = 0; i < 200; i++) {
            merger.dispatch(new WDMsg());
            Thread.sleep(5);
        }
        assertTrue(TestServers.idleUntil(() -> delivered.get() == 200));
        // Stopped only after all 200 messages are counted, so no delivery is still pending.
        merger.stop();
    }

    @Test
    public void theCommentBarSendsNoEmptyCommentAndShowsAndRelaysAComment() throws Exception {
        // The peer joins group 1001 first, so the count is 1 before the room opens and 2 after it
        // joins.
        peer = new LinkPeer(link, "1001");
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 1));
        WDBLivePullActivity room = openRoom().get();
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 2));
        room.findViewById(R.id.layout_comment_bar).performClick();
        // Clicking the comment bar shows a dialog, which ShadowDialog returns as the latest one.
        Dialog bar = ShadowDialog.getLatestDialog();
        // Sending with empty input must show the prompt toast.
        bar.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("请先输入评论", ShadowToast.getTextOfLatestToast());

        ((EditText) bar.findViewById(R.id.edt_comment_input)).setText("hello all");
        bar.findViewById(R.id.tv_comment_send).performClick();
        // The peer's check uses "hello%20all" because the text reaches it URL-encoded.
        assertTrue(TestServers.idleUntil(() -> listShows(room, "：hello all") && peer.got("hello%20all")));
        // The send has to pass through the permission check request.
        assertTrue(TestServers.requests().contains("liveUser.permissionToSend"));
        // The sent comment closed the bar, and the manager keeps it no more.
        Field shown = CommentDialogManager.class.getDeclaredField("dialog");
        shown.setAccessible(true);
        assertNull(shown.get(CommentDialogManager.getInstance()));
    }

    @Test
    public void aMutedUserGetsTheToastAndSendsNothing() throws Exception {
        // The permission check is answered with status 5014. The test expects the muted toast, no
        // link frame containing the text, and no comment from "我", the nickname that enter()
        // passed.
        TestServers.answer("livemessage", "liveUser.permissionToSend", "{\"status\":{\"code\":5014,\"message\":\"muted\"},\"result\":null}");
        enter();
        ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg("mutedtext", 1));
        assertTrue(TestServers.idleUntil(() -> "您已被禁言，无法评论".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(link.frames.toString().contains("mutedtext"));
        assertTrue(comments().stream().noneMatch(m -> "我".equals(m.getFromUserName())));
    }

    @Test
    public void aSignThatKeepsFailingIsRetriedFiveTimesThenReported() throws Exception {
        // Every initInfo request fails with status 500.
        TestServers.answer("live", "im.initInfo", "{\"status\":{\"code\":500,\"message\":\"down\"},\"result\":null}");
        // Clears earlier events so that only this test's failure report can match.
        WDUT.events().clear();
        LiveInfoBean info = new LiveInfoBean();
        info.setGroupid("1001");
        ChatRoomManager.getInstance().enterRoom(info, RuntimeEnvironment.getApplication(), "我", "");
        assertTrue(TestServers.idleUntil(() -> {
            // Each poll also advances the main looper by 100 ms, so retries scheduled with a delay
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return WDUT.events().toString().contains("Live IM connect fail 0");
        }));
        // Six requests: the first attempt and five retries, after which the failure event is
        // reported.
        assertEquals(6, signs());
    }

    private static int signs() {
        try {
            // The -1 limit keeps trailing empty parts, so the number of parts minus one is the
            // number of occurrences; for example "x im.initInfo y im.initInfo" splits into 3
            // parts, giving 2.
            return TestServers.requests().split("im.initInfo", -1).length - 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void messagesThatOpenSomethingOpenTheRoomsDialogs() throws Exception {
        // The JSON is written with single quotes and turned into double quotes at 338, so message
        // texts here can't contain an apostrophe.
        String msgs = "[{'groupid':'1001','type':2,'msgId':'g','content':{'itemId':'501'}},"
                + "{'groupid':'1001','type':3,'msgId':'c','content':{'couponId':7}},"
                + "{'groupid':'1001','type':21,'msgId':'r','content':{'hongbaoId':'h1','status':1}},"
                + "{'groupid':'1001','type':18,'msgId':'a','content':{'itemName':'奖品'}}]";
        Files.write(new File(TestServers.dataDir(), "link/1001.json").toPath(), msgs.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        WDBLivePullActivity room = openRoom().get();
        // The dialogs are looked up in the live fragment's child fragment manager, not the
        // activity's. The two red packet tags differ only in case, and both must be present.
        String[] tags = {"liveItemWindowDialog", "liveRedPacketDialog", "LiveRedPacketDialog", "LiveAwardDialog"};
        assertTrue(TestServers.idleUntil(() -> {
            FragmentManager dialogs = roomScreen(room).getChildFragmentManager();
            for (String tag : tags) {
                if (dialogs.findFragmentByTag(tag) == null) return false;
            }
            return true;
        }));
    }

    @Test
    public void theRoomShowsTipsNoticeCountersHelpStatusGoodsChangesOperationsAndALostDraw() throws Exception {
        // The draw status check answers awardStatus 100, and the test expects the
        // LiveUnAwardDialog while the LiveAwardDialog stays absent.
        TestServers.answer("live", "award.checkStatusForBuyer", "{\"status\":{\"code\":0},\"result\":{\"awardStatus\":100}}");
        String msgs = "[{'delay':300,'groupid':'1001','type':7,'msgId':'f','fromUserName':'观众E','content':{}},"
                + "{'groupid':'1001','type':13,'msgId':'n','content':{'notice':'九点抽奖'}},"
                + "{'groupid':'1001','type':16,'msgId':'p','content':{'pv':4321,'like':4390}},"
                + "{'groupid':'1001','type':14,'msgId':'h','content':{'status':0}},"
                + "{'groupid':'1001','type':15,'msgId':'r','content':{}},"
                + "{'delay':500,'groupid':'1001','type':6,'msgId':'o','content':{'liveOperate':'2'}},"
                + "{'groupid':'1001','type':18,'msgId':'a','content':{'itemName':'奖品'}}]";
        Files.write(new File(TestServers.dataDir(), "link/1001.json").toPath(), msgs.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        WDBLivePullActivity room = openRoom().get();
        // Waits for both the dialog and the welcome text; once they are there, the remaining
        // effects are checked at once without polling.
        assertTrue(TestServers.idleUntil(() -> roomScreen(room).getChildFragmentManager().findFragmentByTag("LiveUnAwardDialog") != null
                && "观众E 关注了主播".equals(text(room, R.id.live_welcome))));
        assertEquals("九点抽奖", text(room, R.id.notice_text));
        assertTrue(text(room, R.id.live_pv).contains("4321"));
        assertEquals("4390", text(room, R.id.tweet_num));
        assertEquals(View.GONE, room.findViewById(R.id.live_help_sort).getVisibility());
        assertEquals("主播暂时离开，请稍等", text(room, R.id.live_play_txt_notify_message));
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_play_ll_notify).getVisibility());
        // Counts the occurrences in the request log with the same split as signs(); exactly two
        // item requests are expected.
        assertEquals(2, TestServers.requests().split("item.getItemsForBuyer", -1).length - 1);
        assertTrue(roomScreen(room).getChildFragmentManager().findFragmentByTag("LiveAwardDialog") == null);
    }

    private static String text(WDBLivePullActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void swipingToTheNextRoomMovesTheChatThere() throws Exception {
        // The textual replace depends on the exact spacing "\"officialRec\": 0" in the file;
        // without a match the answer stays unchanged and the pager never gets a second page.
        TestServers.answer("live", "live.index", new String(Files.readAllBytes(new File("stubs/data/live/live.index.json").toPath()),
                StandardCharsets.UTF_8).replace("\"officialRec\": 0", "\"officialRec\": 1"));
        WDBLivePullActivity room = openRoom().get();
        ViewPager pager = room.findViewById(R.id.viewPager);
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 1));
        // The shown room starts the recommendation timer, whose first fetch waits 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(TestServers.idleUntil(() -> pager.getAdapter().getCount() == 2));
        // Moving to page 1 must join group 1002, leave group 1001, and show a comment from room
        // 1002.
        pager.setCurrentItem(1);
        assertTrue(TestServers.idleUntil(() -> link.members("1002") == 1 && link.members("1001") == 0
                && listShows(room, "观众F：这款茶叶是今年的新茶吗？")));
    }

    @Test
    public void closingTheLinkAfterTheNetworkWentStopsWatchingTheNetwork() {
        // The permission is granted before entering; the test then expects exactly one network
        // callback to be registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        enter();
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        assertEquals(1, network.getNetworkCallbacks().size());
        // Calls onLost directly on the registered callback to simulate losing the network, and
        // only then closes the link.
        network.getNetworkCallbacks().iterator().next().onLost(null);
        LinkHelper.getInstance().close();
        assertTrue(network.getNetworkCallbacks().isEmpty()); // so onAvailable opens no link again
    }

    @Test
    public void leavingTheRoomQuitsTheGroup() {
        // The controller is kept so that the lifecycle can be driven through to destroy.
        ActivityController<WDBLivePullActivity> room = openRoom();
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 1));
        room.pause().stop().destroy();
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 0));
    }

    private static Fragment roomScreen(WDBLivePullActivity activity) {
        // Returns the live fragment of the first page that has one, or null. Every fragment in the
        // activity's manager is cast to LazyFragment.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (((LazyFragment) page).getLiveFragment() != null) return ((LazyFragment) page).getLiveFragment();
        }
        return null;
    }
}
