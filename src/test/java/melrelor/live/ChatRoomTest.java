package melrelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNumMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import melrelor.adapter.CommentAdapter;
import melrelor.comment.CommentDialogManager;
import melrelor.comment.CommentListener;
import standin.LinkPeer;
import standin.LinkServer;
import standin.TestServers;

/** The room's chat through ChatRoomManager, the link channel and the stand-in servers (issue 4, jobs 1-4). */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    private LinkServer link;
    private LinkPeer peer;
    /** Each listener call: method name, then its arguments. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private final LiveMessageListener listener = (LiveMessageListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{LiveMessageListener.class}, (proxy, method, args) -> {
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

    private void enter() {
        LiveInfoBean info = new LiveInfoBean();
        info.setId(1001);
        info.setGroupid("1001");
        ChatRoomManager.getInstance().setListener(listener);
        ChatRoomManager.getInstance().enterRoom(info, RuntimeEnvironment.getApplication(), "我", "");
        assertTrue(TestServers.idleUntil(() -> link.members("1001") > (peer == null ? 0 : 1)));
    }

    private List<Object> got(String method) {
        List<Object> args = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                args.add(call[1]);
            }
        }
        return args;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<WDMsg> comments() {
        ArrayList<WDMsg> all = new ArrayList<>();
        for (Object list : got("onMsgList")) {
            all.addAll((List<WDMsg>) list);
        }
        return all;
    }

    @Test
    public void enteringShowsReplayedCommentsInTheListWithOneMergedEnterTipAndTheCounter() {
        enter();
        assertTrue(TestServers.idleUntil(() -> comments().size() == 2 && got("onStatusChanged").size() == 1
                && got("onNumMsg").size() == 1));
        assertEquals("观众C等2人 来了", got("onStatusChanged").get(0));
        assertEquals(1240, ((WDNumMsg) got("onNumMsg").get(0)).getPv());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CommentAdapter adapter = new CommentAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.addComments(LiveManager.getInstance().convertComments(comments()));
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("观众C：刚来，主播在讲哪件？", ((TextView) list.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        assertEquals("观众D：已下单，期待", ((TextView) list.getChildAt(1).findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void aSentCommentShowsAtOnceAndReachesTheOtherViewer() throws Exception {
        peer = new LinkPeer(link, "1001");
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 1));
        enter();
        ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg("hello all", 1));
        assertTrue(TestServers.idleUntil(() -> peer.got("hello%20all")));
        assertTrue(comments().stream().anyMatch(m -> "我".equals(m.getFromUserName())));
        assertTrue(TestServers.requests().contains("liveUser.permissionToSend"));
    }

    @Test
    public void aMutedUserGetsTheToastAndSendsNothing() throws Exception {
        TestServers.answer("livemessage", "liveUser.permissionToSend", "{\"status\":{\"code\":5014,\"message\":\"muted\"},\"result\":null}");
        enter();
        ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg("mutedtext", 1));
        assertTrue(TestServers.idleUntil(() -> "您已被禁言，无法评论".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(link.frames.toString().contains("mutedtext"));
        assertTrue(comments().isEmpty());
    }

    @Test
    public void theCommentInputSendsNoEmptyComment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> sent = new ArrayList<>();
        CommentDialogManager.getInstance().show(activity, new CommentListener() {
            @Override
            public void onSend(String message) {
                sent.add(message);
            }

            @Override
            public void onCommentDismiss(String inputMsg) {
            }
        }, "", "");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("请先输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_comment_input)).setText("你好");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("[你好]", sent.toString());
    }

    @Test
    public void messagesThatOpenSomethingReachTheRoomListener() throws Exception {
        String msgs = "[{'groupid':'1001','type':2,'msgId':'g','content':{'itemId':'501'}},"
                + "{'groupid':'1001','type':3,'msgId':'c','content':{'couponId':7}},"
                + "{'groupid':'1001','type':21,'msgId':'r','content':{'hongbaoId':'h1','status':1}},"
                + "{'groupid':'1001','type':18,'msgId':'a','content':{'itemName':'奖品'}},"
                + "{'groupid':'1001','type':13,'msgId':'n','content':{}},"
                + "{'groupid':'1001','type':17,'msgId':'v','content':{}}]";
        Files.write(new File(TestServers.dataDir(), "link/1001.json").toPath(), msgs.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        enter();
        String[] opened = {"onGoodsMsg", "onCouponMsg", "onRedPacketNewMsg", "onAwardMsg", "onNoticeMsg", "onActivityMsg"};
        assertTrue(TestServers.idleUntil(() -> {
            for (String method : opened) {
                if (got(method).size() != 1) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void leavingTheRoomQuitsTheGroup() {
        enter();
        ChatRoomManager.getInstance().leaveRoom();
        assertTrue(TestServers.idleUntil(() -> link.members("1001") == 0));
    }
}
