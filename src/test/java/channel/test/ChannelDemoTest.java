/*
 * Drives the channel demo screen end to end under Robolectric, against API and link servers that
 * setUp starts and tearDown stops. A LinkPeer joined to the same room plays the other socket, and
 * the link server's member count shows when the screen has joined or left. Buttons and logs are
 * reached by child index in the content root: 0 init, 1 send, 2 leave, 3 the message log, 4 the
 * status log. Every step polls with idleUntil, because connecting, delivery and leaving finish
 * asynchronously.
 */
package channel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.link.api.LinkError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LinkPeer;
import standin.LinkServer;
import standin.TestServers;

/** The channel demo screen: init connects and joins the room, send is acknowledged, another socket's message shows, leave quits and says so. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDemoTest {
    private static final String ROOM = "room_user_a57799df_b3b2";
    private LinkServer link;
    private LinkPeer peer;

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        link = TestServers.startLink();
    }

    @After
    public void tearDown() {
        // peer is assigned only in initSendReceiveLeave, so it is still null after the error-text
        // test.
        if (peer != null) peer.close();
        TestServers.stopAll();
    }

    private static String text(ViewGroup root, int index) {
        return ((TextView) root.getChildAt(index)).getText().toString();
    }

    @Test
    public void aClientParameterErrorOfTheLinkHasItsText() {
        assertEquals("数据包参数错误", LinkError.getErrMsg(40001));
    }

    @Test
    public void initSendReceiveLeave() throws Exception {
        TestDemoActivity activity = Robolectric.buildActivity(TestDemoActivity.class).setup().get();
        ViewGroup views = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        peer = new LinkPeer(link, ROOM);
        // The peer joins first, so a count of 1 here is the peer alone; after init the count must
        // reach 2, proving the screen joined the same room.
        assertTrue(TestServers.idleUntil(() -> link.members(ROOM) == 1));

        views.getChildAt(0).performClick();
        assertTrue(TestServers.idleUntil(() -> text(views, 4).contains("enterLiveRoomSession success") && link.members(ROOM) == 2));
        assertTrue(text(views, 4).contains("onConnected"));
        views.getChildAt(1).performClick();
        // The first send carries the text "send msg 0", and the peer must receive that same text.
        assertTrue(TestServers.idleUntil(() -> text(views, 3).equals("12345  send msg 0   OK  \n")));
        assertTrue(TestServers.idleUntil(() -> peer.got("send msg 0")));

        peer.send("{\"text\":\"hello demo\"}");
        assertTrue(TestServers.idleUntil(() -> text(views, 3).equals("hello demo\n")));
        views.getChildAt(2).performClick();
        // Leaving drops the count back to 1, the peer only.
        assertTrue(TestServers.idleUntil(() -> link.members(ROOM) == 1 && text(views, 4).contains("leave success")));
    }
}
