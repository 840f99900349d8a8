package melrelor.live;

import static melrelor.live.LiveDialogHost.dialog;
import static melrelor.live.LiveDialogHost.idleFor;
import static melrelor.live.LiveDialogHost.last;
import static melrelor.live.LiveDialogHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity;
import com.jalnelix.android.wdb.melrelor.floatwindow.LiveFloatUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.LinkServer;
import standin.TestServers;

/** Issue 7: share, passphrase and poster; the floating mini player; routes out of the room (sample room 1001). */
@RunWith(RobolectricTestRunner.class)
public class LiveShareFloatRouteTest {
    /**
     * Host activity from LiveDialogHost.open(), made anew for every test; the share and poster
     * dialogs are looked up by tag in its fragment manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServers.startApi();
        // The recorders are cleared before the activity opens, so the indexes passed to panel()
        // and the last() checks see only this test's routes and shares.
        WDBRoute.routes().clear();
        Nav.routes().clear();
        WDBShareManager.shared().clear();
        activity = LiveDialogHost.open();
    }

    @After
    public void tearDown() {
        // The chat room is left and the float dismissed before the servers stop; a float still
        // showing would make isShowing() true at the start of the next test.
        ChatRoomManager.getInstance().leaveRoom();
        LiveFloatUtil.getInstance().dismiss();
        TestServers.stopAll();
    }

    /**
     * Asks the dialog manager for the share panel and idles until the fragment tagged
     * ShareBottomDialog exists, failing the test after the 5 s limit of idleUntil. Each share
     * target below calls it again before clicking.
     */
    private DialogFragment openShare() {
        LiveDialogManager.getInstance().showShareDialog(activity.getSupportFragmentManager(), activity);
        assertTrue(TestServers.idleUntil(() -> dialog(activity, "ShareBottomDialog") != null));
        return dialog(activity, "ShareBottomDialog");
    }

    /**
     * Content of the first panel of the index-th share that WDBShareManager recorded, cast to
     * ShareLinkPanelBean: in the first test, 0 is the friends card and 1 the moments share.
     */
    private static ShareLinkPanelBean.LinkPanel panel(int index) {
        return ((ShareLinkPanelBean) WDBShareManager.shared().get(index).panelList.get(0)).content;
    }

    @Test
    public void shareCardMomentsPassphraseAndPoster() throws Exception {
        // A real 75x133 PNG in the data copy; its file URI is served as longImg, so the moments
        // share and the poster dialog must both carry exactly this URI.
        File poster = new File(TestServers.dataDir(), "poster1001.png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(75, 133, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String posterUrl = poster.toURI().toString();
        // The answer is written before any share so the luna richText.get call made for the poster
        // returns this body.
        TestServers.answer("luna", "richText.get", "{\"status\":{\"code\":0,\"message\":\"ok\"},\"result\":"
                + "{\"completed\":true,\"data\":{\"success\":true,\"longImg\":\"" + posterUrl + "\"}}}");
        // The card is drawn from the room's cover and named after its shop.
        LiveManager.getInstance().setLiveCover("http://127.0.0.1/img/post1001.png");
        LiveManager.getInstance().setShopName("示例小店");
        // The chat is entered before sharing; the link it returns is later checked by
        // tipSent(link, 8) once the friends share is done.
        LinkServer link = LiveDialogHost.enterChat(activity);

        view(openShare(), R.id.dialog_share_friends).performClick();
        // The friends share first asks the API for the live status; the log line carries a
        // trailing space before the body.
        assertTrue(TestServers.requests().contains("/live/live.getLiveStatus/1.0 "));
        // Exactly one share is recorded; its title is built from the shop name set above, and
        // directScene is "1".
        assertTrue(TestServers.idleUntil(() -> WDBShareManager.shared().size() == 1));
        assertEquals("推荐@示例小店 的直播，快来看看！", panel(0).title);
        assertEquals("1", panel(0).directScene);
        assertTrue(LiveDialogHost.tipSent(link, 8));

        view(openShare(), R.id.dialog_share_circel).performClick();
        assertTrue(TestServers.idleUntil(() -> WDBShareManager.shared().size() == 2));
        assertEquals(posterUrl, panel(1).imageUrl);
        String requests = TestServers.requests();
        // The poster behind the moments share is made in three calls in this order:
        // getRichTextAndSatue, then richText.commit, then richText.get.
        assertTrue(requests.indexOf("/live/live.getRichTextAndSatue/1.0 ") < requests.indexOf("/luna/richText.commit/1.0 "));
        assertTrue(requests.indexOf("/luna/richText.commit/1.0 ") < requests.indexOf("/luna/richText.get/1.0 "));

        view(openShare(), R.id.dialog_copy_word).performClick();
        // The passphrase share shows an AlertDialog; the clipboard then holds the passphrase and
        // the log shows the growth.passphase.create request.
        assertTrue(TestServers.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥SAMPLE1001￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(TestServers.requests().contains("/growth/growth.passphase.create/1.0 "));

        // Write permission and mounted storage are set up before the poster is opened so that its
        // save can succeed.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view(openShare(), R.id.dialog_poster).performClick();
        // The poster dialog is looked up straight after the click, with no idling, so it has to be
        // shown at once.
        DialogFragment posterDialog = dialog(activity, "livePosterDialog");
        assertNotNull(posterDialog);
        assertEquals(posterUrl, ((WdImageView) view(posterDialog, R.id.poster_img)).getUrl());
        view(posterDialog, R.id.poster_save).performClick();
        assertTrue(TestServers.idleUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast())));

        // Nothing to save, or a media store that takes no image: the save fails.
        ImageSaver.startSave(activity, "");
        assertTrue(TestServers.idleUntil(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast())));
        // Both failures show the same text, so the toast is reset here; otherwise the first
        // failure's toast would satisfy the second wait.
        ShadowToast.reset();
        // Registers FullMediaStore under the "media" authority, so the second save reaches the
        // store, gets a row uri and then cannot open it.
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        ImageSaver.startSave(activity, posterUrl);
        assertTrue(TestServers.idleUntil(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A media store that opens no image to write. */
    public static class FullMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Gives a row uri such as <uri>/1, so the save gets past insert and fails only when it
         * opens the file.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // This exception is what turns the second save into the failure toast.
            throw new FileNotFoundException("full: " + uri);
        }
        /**
         * The remaining operations answer nothing; only insert and openFile are reached by the
         * save.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void floatingWindowShowsOverNextPageDragsMutesAndCloses() {
        // Overlay permission is granted, so leaving the room for a product page shows the float
        // instead of a prompt.
        ShadowSettings.setCanDrawOverlays(true);
        LiveFloatUtil.getInstance().setWdId("1001");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", "4001");
        LiveRouter.openGoodsDetail(activity, params);
        idleFor(3100);
        assertTrue(LiveFloatUtil.getInstance().isShowing());
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        // The float is found among the window manager's views as the one holding live_small_view;
        // the last match wins.
        for (View added : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (added.findViewById(R.id.live_small_view) != null) window = added;
        }
        assertNotNull(window);
        WindowManager.LayoutParams before = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = before.x;
        // A drag on the player: the finger moves 40 px left on the screen, the window follows it, so
        // the finger stays put in the view; the drag opens no room.
        MotionEvent[] drag = {MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0), MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0)};
        for (MotionEvent event : drag) {
            // Makes each event's view x 50 while its raw x stays as obtained: DOWN raw 50 gets
            // offset 0, MOVE and UP raw 10 get offset 40, so the finger sits still in the view
            // while it moves 40 px on screen.
            event.offsetLocation(50 - event.getRawX(), 0);
            window.dispatchTouchEvent(event);
        }
        // The 40 px drag, from raw 50 to 10, must raise the window's LayoutParams.x by exactly 40.
        assertEquals(x + 40, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        // After the UP, idling 100 ms must leave the float showing: the drag counts as no tap.
        idleFor(100);
        assertTrue(LiveFloatUtil.getInstance().isShowing());

        // Mute is set on the showing float; dismiss must then both clear isShowing() and remove
        // the view from the window manager.
        LiveFloatUtil.getInstance().setMute(true);
        LiveFloatUtil.getInstance().dismiss();
        assertFalse(LiveFloatUtil.getInstance().isShowing());
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(window));
    }

    @Test
    public void withoutOverlayPermissionLeavingPromptsOnce() throws Exception {
        // lastDialogTime is static (set with a null target) and reset to 0, so a prompt raised in
        // an earlier test cannot hold this one back.
        Field lastPrompt = LiveRouter.class.getDeclaredField("lastDialogTime");
        lastPrompt.setAccessible(true);
        lastPrompt.set(null, 0L);
        // Without overlay permission, leaving the room must prompt instead of showing the float.
        ShadowSettings.setCanDrawOverlays(false);
        LiveRouter.openShop("2001", activity);
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the shop page the route opened
        idleFor(1100);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertFalse(LiveFloatUtil.getInstance().isShowing());
        // Declines the prompt; the second route below then leaves within the window counted from
        // lastDialogTime.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        LiveRouter.openWebView(activity, "http://127.0.0.1/h5", null, null);
        idleFor(1100);
        // The latest dialog is still the first prompt, so the second route out raised none.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shopHeaderAndClickTrackingBeforeTheLiveInfoLoadsSendNothing() {
        // Clears the live info from the room's current index data, so the route and trackers below
        // run with none.
        LiveManager.getInstance().getLiveIndexLiveData().getValue().setLiveInfo(null);
        WDUT.events().clear();
        LiveRouter.openShopFromHeader();
        // The header route still goes out, to shop 2001.
        assertEquals("shopDetail {shop_id=2001}", last(WDBRoute.routes()));
        EventTracker.trackFollowClick(LiveManager.getInstance());
        EventTracker.trackItemIconClick(LiveManager.getInstance());
        EventTracker.trackCouponFetched(LiveManager.getInstance(), 1);
        // Only the header click was tracked; the follow, item icon and coupon trackers sent
        // nothing without live info.
        assertEquals("[click 店铺头像 {}]", WDUT.events().toString());
    }

    @Test
    public void routesReachTheRouter() {
        Map<String, String> shop = new HashMap<>();
        shop.put("shop_id", "2001");
        // Maps its arguments to product_id=4001, adsk=ad1 and wfr=live_1001: the room id gets the
        // live_ prefix.
        LiveRouter.openProductDetail(activity, "4001", "ad1", "1001");
        LiveRouter.openShopDetail(activity, shop);
        LiveRouter.openShopFromHeader();
        LiveRouter.openWebView(activity, "http://127.0.0.1/h5", null, null);
        // Four routes in call order; openShopDetail and the header route both give shopDetail for
        // shop 2001, and a webview route with no headers prints only its url.
        assertEquals("[goodsDetail {adsk=ad1, product_id=4001, wfr=live_1001}, shopDetail {shop_id=2001}, "
                + "shopDetail {shop_id=2001}, webview http://127.0.0.1/h5]", WDBRoute.routes().toString());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://127.0.0.1/live/1001");
        LiveRouter.openWebView(activity, "http://127.0.0.1/h5", null, headers);
        // Headers, when given, are printed after the url of the webview route.
        assertEquals("webview http://127.0.0.1/h5 {Referer=http://127.0.0.1/live/1001}", last(WDBRoute.routes()));

        LiveRouter.openVideoLive("1002");
        // The video room goes through Nav, not WDBRoute, as a weidianbuyer uri whose host and path
        // join to wdb/video_live.
        assertEquals("weidianbuyer://wdb/video_live?id=1002", last(Nav.routes()));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WDBLivePullActivity.class.getName(), started.getComponent().getClassName());
    }
}
