/*
 * Gives dialog tests a FragmentActivity with room 1001 loaded the way the room screen loads it.
 * open resets LiveManager, sets room 1001, fetches the live index through CouponViewModel, and
 * waits until that index is stored in LiveManager's live data. enterChat reads the live info from
 * that live data, so it must come after open. The remaining helpers poll LinkServer frames or the
 * API request log, read sample answers from the data folder, and look up dialogs, their views and
 * texts.
 */
package melrelor.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import melrelor.api.ApiCallback;
import melrelor.viewmodel.CouponViewModel;
import standin.LinkServer;
import standin.TestServers;

/** Hosts the room's dialogs: a FragmentActivity with room 1001 loaded into LiveManager as the room screen does. */
final class LiveDialogHost {
    /**
     * Answer body with status code 500 and a null result, for tests to install as a failing reply.
     */
    static final String FAILED = "{\"status\":{\"code\":500,\"message\":\"down\"},\"result\":null}";

    static FragmentActivity open() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the not yet created activity, so it is already in place when setup
        // inflates the views.
        controller.get().setTheme(R.style.wdb_live_FullScreen);
        FragmentActivity activity = controller.setup().get();
        // Resetting first keeps an earlier test's room or index out of this one.
        LiveManager.getInstance().reset();
        LiveManager.getInstance().setCurrentLiveId("1001");
        ViewModelProviders.of(activity).get(CouponViewModel.class).loadLiveIndex(new ApiCallback<LiveIndexBean>() {
            @Override
            public void onSuccess(LiveIndexBean bean, int i, ThorStatus status) {
                LiveManager.getInstance().getLiveIndexLiveData().setValue(bean);
            }

            @Override
            public void onError(int i, ThorException e) {
            }
        });
        assertTrue(TestServers.idleUntil(() -> LiveManager.getInstance().getLiveIndexLiveData().getValue() != null));
        return activity;
    }

    /** Enters the room's chat on the link stand-in (started here), as the room screen does. */
    static LinkServer enterChat(FragmentActivity activity) throws Exception {
        LinkServer link = TestServers.startLink();
        // getValue() is set by open(); called without it, the chain hits a null live index.
        ChatRoomManager.getInstance().enterRoom(LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo(), activity, "viewer", "");
        assertTrue(TestServers.idleUntil(() -> link.members("1001") > 0));
        return link;
    }

    /** Whether the chat sent a message of this type (a tip such as 8 share, 9 cart, 10 goods) to the link stand-in. */
    static boolean tipSent(LinkServer link, int type) {
        // Only frames with op "data" count. Their content is URL-decoded and parsed, and its type
        // is compared; for example, content "%7B%22type%22%3A8%7D" decodes to {"type":8} and
        // matches type 8. Content that fails to decode or parse counts as no match.
        return TestServers.idleUntil(() -> link.frames.stream().anyMatch(frame -> {
            JSONObject json = JSON.parseObject(frame);
            try {
                return "data".equals(json.getString("op")) && JSON.parseObject(
                        URLDecoder.decode(json.getString("content"), "UTF-8")).getIntValue("type") == type;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** Whether a follow of this shop reached the API stand-in (its requests.log); waits up to 5 s. */
    static boolean followed(String shopId) {
        return TestServers.idleUntil(() -> {
            try {
                // The match is literal, so the path, the key order and the spacing of the body
                // must be exactly as logged.
                return TestServers.requests().contains("/collect/updateShopToClassify/1.0 {\"shopId\":\"" + shopId + "\"}");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The "result" of a sample answer in the API stand-in's data, e.g. ("live", "coupon.getCouponToPop"). */
    static JSONObject sample(String scope, String name) throws Exception {
        // Reads dataDir/scope/name.json; for example, ("live", "coupon.getCouponToPop") reads
        // live/coupon.getCouponToPop.json.
        File file = new File(new File(TestServers.dataDir(), scope), name + ".json");
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONObject("result");
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        // Idling first lets pending fragment transactions commit before the lookup. The unchecked
        // cast fails only where the caller uses the result as the wrong type.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View view(DialogFragment dialog, int id) {
        // Searches the dialog's own window, so it needs a dialog that has been created.
        return dialog.getDialog().findViewById(id);
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean visible(DialogFragment dialog, int id) {
        return view(dialog, id).getVisibility() == View.VISIBLE;
    }

    static <T> T last(java.util.List<T> list) {
        // Returns null for an empty list instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
