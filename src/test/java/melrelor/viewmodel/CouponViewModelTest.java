package melrelor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import melrelor.api.ApiCallback;
import melrelor.live.LiveManager;
import standin.TestServers;

/** CouponViewModel's calls through LiveApi to the API stand-in (sample room 1001, shop 2001). */
@RunWith(RobolectricTestRunner.class)
public class CouponViewModelTest {
    private final CouponViewModel viewModel = new CouponViewModel();
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        LiveManager.getInstance().reset();
        LiveManager.getInstance().setCurrentLiveId("1001");
    }

    @After
    public void tearDown() {
        TestServers.stopAll();
    }

    private <T> ApiCallback<T> record() {
        return new ApiCallback<T>() {
            public void onSuccess(T result, int i, ThorStatus thorStatus) {
                got.add(i);
                got.add(result);
            }

            public void onError(int i, ThorException thorException) {
                got.add(i);
                got.add(thorException);
            }
        };
    }

    private void await(int size) {
        assertTrue(TestServers.idleUntil(() -> got.size() >= size));
    }

    @Test
    public void goodsPagesCountOnAndStoreTheTotal() throws Exception {
        viewModel.loadGoods(false, false, record());
        await(2);
        viewModel.loadGoods(false, true, record());
        await(4);
        assertEquals(1, got.get(0));
        assertEquals(2, got.get(2));
        assertEquals(3, ((LiveGoodsListBean) got.get(3)).getTotal());
        assertEquals(Integer.valueOf(3), LiveManager.getInstance().getLikeCountLiveData().getValue());
        String requests = TestServers.requests();
        assertTrue(requests, requests.contains("/live/item.getItemsForBuyer/1.0"));
        assertTrue(requests, requests.contains("\"currentPage\":2") && requests.contains("\"liveId\":\"1001\""));
    }

    @Test
    public void couponListErrorStatusReachesOnErrorAndClearsTheCount() throws Exception {
        TestServers.answer("live", "live.couponInfosForBuyer", "{\"status\":{\"code\":7,\"message\":\"busy\"}}");
        LiveManager.getInstance().setWatchCount(5);
        viewModel.loadCouponList(this.<LiveCouponListBean>record());
        await(2);
        assertEquals(7, ((ThorException) got.get(1)).getCode());
        assertEquals(Integer.valueOf(0), LiveManager.getInstance().getWatchCountLiveData().getValue());
    }

    @Test
    public void followShopFollowsTheShopOfTheLoadedRoom() throws Exception {
        viewModel.loadLiveIndex(this.<LiveIndexBean>record());
        await(2);
        LiveManager.getInstance().getLiveIndex().setValue((LiveIndexBean) got.get(1));
        assertTrue(TestServers.requests().contains("\"tag\":\"Stream_1\""));
        viewModel.followShop(this.<Boolean>record());
        await(4);
        assertEquals(Boolean.TRUE, got.get(3));
        assertEquals("2001", SyveVanControlCenter.collectedShops().get(SyveVanControlCenter.collectedShops().size() - 1));
    }
}
