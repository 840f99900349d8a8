/*
 * Builds the card and small-player screens with liveId 1001 and source feed, then checks what each
 * shows as the server's live.index answer changes. TestServers.answer overrides that endpoint
 * before the activity is built, because the screen requests it during setup. Nav.routes is cleared
 * in setUp, so route assertions see only what the test tapped. shows needs both visibility and
 * exact text, so a hidden view holding the right text still fails the check.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.melrelor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import standin.TestServers;

/** The card and small-player screens against the API stand-in (sample room 1001 is living). */
@RunWith(RobolectricTestRunner.class)
public class CardAndSmallViewTest {
    /**
     * A status code 500 body with a null result, used to drive the error path of both screens.
     */
    private static final String FAILED = "{\"status\":{\"code\":500,\"message\":\"down\"},\"result\":null}";

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        Nav.routes().clear();
    }

    @After
    public void tearDown() {
        TestServers.stopAll();
    }

    /**
     * Both screens read liveId and source from the extras. setup runs create, start and resume, so
     * the index request is already under way when this returns.
     */
    private static <T extends Activity> T start(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("liveId", "1001").putExtra("source", "feed");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shows(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE && text.contentEquals(view.getText());
    }

    @Test
    public void cardPlaysLivingRoomAndTapOpensRoomRoute() throws Exception {
        WDBLiveCardViewActivity activity = start(WDBLiveCardViewActivity.class);
        View video = activity.findViewById(R.id.video_view_tx);
        assertTrue(TestServers.idleUntil(() -> video.getVisibility() == View.VISIBLE));
        // requests() is searched as plain text, so this only proves that the card path was served.
        assertTrue(TestServers.requests().contains("/live/live.index/4.0 "));

        activity.findViewById(R.id.live_card_view).performClick();

        // A tap on a living room records exactly one route built from liveId and source. That
        // route resolves to the room pager activity with id 1001.
        assertEquals(Collections.singletonList("weidianbuyer://wdb/video_live?id=1001&source=feed"), Nav.routes());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WDBLivePullActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getData().getQueryParameter("id"));
    }

    @Test
    public void cardTapWhileRoomPausedOpensNothing() throws Exception {
        // The index answer carries a liveInfo whose liveNewStatus is 150. For it the card shows
        // the host-away text, and a tap then neither routes nor starts an activity.
        TestServers.answer("live", "live.index",
                "{\"status\":{\"code\":0,\"message\":\"ok\"},\"result\":{\"liveInfo\":{\"liveNewStatus\":150}}}");
        WDBLiveCardViewActivity activity = start(WDBLiveCardViewActivity.class);
        assertTrue(TestServers.idleUntil(() -> shows(activity, R.id.card_view_text, "主播暂时离开，请稍后")));

        activity.findViewById(R.id.live_card_view).performClick();

        assertTrue(Nav.routes().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cardShowsNetworkErrorWhenIndexCallFails() throws Exception {
        TestServers.answer("live", "live.index", FAILED);
        WDBLiveCardViewActivity activity = start(WDBLiveCardViewActivity.class);
        assertTrue(TestServers.idleUntil(() -> shows(activity, R.id.card_view_text, "网络连接失败，请稍后重试")));
        // On failure only the error text shows; the video view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.video_view_tx).getVisibility());
    }

    @Test
    public void smallViewShowsLivingState() {
        WDBLiveSmallViewActivity activity = start(WDBLiveSmallViewActivity.class);
        assertTrue(TestServers.idleUntil(() -> shows(activity, R.id.small_view_bar_text, "直播中")));
    }

    @Test
    public void smallViewRetryAfterFailedIndexCallPlaysAgain() throws Exception {
        // The sample living answer is read before the failure is installed, so the retry can
        // restore it. The path is relative to the working directory of the test run.
        String living = new String(Files.readAllBytes(Paths.get("stubs/data/live/live.index.json")), "UTF-8");
        TestServers.answer("live", "live.index", FAILED);
        WDBLiveSmallViewActivity activity = start(WDBLiveSmallViewActivity.class);
        View retry = activity.findViewById(R.id.small_view_btn);
        assertTrue(TestServers.idleUntil(() -> shows(activity, R.id.small_view_bar_text, "连接出错")
                && retry.getVisibility() == View.VISIBLE));

        // Swapping the answer back before the tap means only a fresh index request can show the
        // living state.
        TestServers.answer("live", "live.index", living);
        retry.performClick();

        assertTrue(TestServers.idleUntil(() -> shows(activity, R.id.small_view_bar_text, "直播中")));
    }
}
