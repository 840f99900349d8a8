package melrelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveManager's room state as its callers (dialogs, tracker) read it. */
@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    private final LiveManager manager = LiveManager.getInstance();

    @Before
    public void setUp() {
        manager.reset();
        manager.setCurrentLiveId("1001");
    }

    private void index(String liveInfo) {
        manager.getLiveIndex().setValue(JSON.parseObject("{\"shopInfo\":{\"shopId\":\"2001\"},\"liveInfo\":" + liveInfo
                + ",\"replay\":{\"replayUrl\":\"r\"},\"liveRank\":{\"rankType\":3}}", LiveIndexBean.class));
    }

    @Test
    public void followStateStartsUnfollowedAndIsOneValueUnderAllNames() {
        assertFalse(manager.getShopFollowed().getValue());
        manager.getFollowStatus().setValue(true);
        assertTrue(manager.getFollowState().getValue());
        assertSame(manager.getShopFocused(), manager.getFollowLiveData());
    }

    @Test
    public void roomDataComesFromTheLoadedIndex() {
        index("{\"liveNewStatus\":300}");
        assertEquals("1001", manager.getRoomId());
        assertEquals("2001", manager.getAnchorId());
        assertEquals("2001", manager.getSessionId());
        assertEquals(3, manager.getLiveRankType());
        assertTrue(manager.isReplay());
        index("{\"liveNewStatus\":100}");
        assertFalse(manager.isReplay());
    }

    @Test
    public void slideIsTrackedOnlyForOfficialRecommendations() {
        int before = WDUT.events().size();
        index("{\"officialRec\":0,\"liveNewStatus\":100}");
        EventTracker.trackSwitch(manager, 1);
        assertEquals(before, WDUT.events().size());
        index("{\"officialRec\":1,\"liveNewStatus\":100}");
        EventTracker.trackSwitch(manager, 1);
        String event = WDUT.events().get(WDUT.events().size() - 1);
        assertTrue(event, event.startsWith("click slide") && event.contains("slideType=1") && event.contains("liveId=1001"));
    }
}
