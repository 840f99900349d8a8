/*
 * Every method builds a new parameter map and makes one WDUT call with it: trackExposure for
 * exposures, mostly under the page "livePage", or trackClickEvent for clicks named by the caller
 * or fixed here. Most methods read shopId, liveId and the live title from the room state passed
 * in. Many also add a status code mapped from getLiveNewStatus() and an is_replay flag from
 * isLiveActive(). Each method from trackSwitch to the end forwards to one method above with the
 * same arguments. No state is kept between calls, so their order does not matter.
 */
package melrelor.live;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that build tracking parameters from the live room state and pass them to WDUT.
 * Most of them send nothing, and throw nothing, while the room state, its live index value or the
 * index's live info is still null. An event fired before the index loads is therefore dropped, not
 * queued.
 */
public class EventTracker {

    /**
     * Attaches a single liveId entry to the fragment's page properties through
     * WDUT.appendPageProperty. No room state is read, so nothing gates the call, and no event is
     * sent; trackLiveStreamExposure attaches a fuller map the same way.
     */
    public static void appendLivePageProperty(Fragment fragment, String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        WDUT.appendPageProperty(fragment, params);
    }

    /**
     * Sends the "livePage" exposure when the given view is visible, or when no view is passed at
     * all. A non-null view that is GONE or INVISIBLE sends nothing.
     */
    public static void trackLiveExposureIfVisible(LiveManager liveRoomState, View v, String page) {
        // The view must be non-null and VISIBLE here. The null-view case is handled by the next
        // block.
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null && v != null && v.getVisibility() == View.VISIBLE) {
            // Visible-view branch. For example, a VISIBLE view with page "goods" ends in
            // trackExposure(params, "livePage", "goods"), with shopId, liveId and liveName in
            // params.
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, "livePage", page);
        }
        // The two conditions are mutually exclusive on v, so one call sends at most one exposure.
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null && v == null) {
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, "livePage", page);
        }
    }

    /**
     * Caller-named click with only shopId, liveId and liveName; no status or is_replay is added.
     * trackHelpEvent and the String overload of trackCouponClick both end here.
     */
    public static void trackLiveClick(LiveManager liveRoomState, String name) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            // Click events use NullMap, and exposures use Map<String, String>. Some click helpers
            // below put int or boolean values into a NullMap, which a Map<String, String> would
            // not accept at compile time.
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackClickEvent(name, params);
        }
    }

    /**
     * Sends the same exposure as trackLiveExposureIfVisible does for a null view, so no visibility
     * is consulted here.
     */
    public static void trackLiveExposure(LiveManager liveRoomState, String page) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, "livePage", page);
        }
    }

    /**
     * Fixed "follow" click: the basic keys plus the go_follow action with followType "1", the
     * mapped status and is_replay. status is read once into a local and used only for the status
     * key.
     */
    public static void trackFollowClick(LiveManager liveRoomState) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("actionName", "go_follow");
            params.put("followType", "1");
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            // Live status mapping shared by every method below: 200 -> "0", 100 -> "1", 300 ->
            // "2", and any other value, including 0 for an unset int, -> "-1". For example,
            // getLiveNewStatus() == 300 reports status "2". The same ternary is repeated in each
            // method, so a change to the mapping has to be made in every copy.
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            // is_replay is "1" exactly when isLiveActive() returns true, and "0" otherwise; the
            // same expression is repeated in every method that sends is_replay.
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            WDUT.trackClickEvent("follow", params);
        }
    }

    /**
     * Same keys as trackFollowClick without actionName and followType, sent under the event
     * "shopHead"; report() calls this and nothing else.
     */
    public static void trackShopHeadClick(LiveManager liveRoomState) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            WDUT.trackClickEvent("shopHead", params);
        }
    }

    /**
     * The parameters match trackShopHeadClick key for key; only the event name "itemIcon" differs.
     */
    public static void trackItemIconClick(LiveManager liveRoomState) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            WDUT.trackClickEvent("itemIcon", params);
        }
    }

    /**
     * There is no null guard here. Every value, including status and is_replay, comes from the
     * bean as it stands rather than from the room state's status mapping.
     */
    public static void trackGoodsClick(LiveGoodsBean liveGoodsBean) {
        // Every value is read from the bean, so liveGoodsBean must be non-null, or the first
        // getter throws. No room state is consulted, and trackItemClick forwards here.
        NullMap params = new NullMap();
        params.put("shopId", liveGoodsBean.getShopId());
        params.put("liveId", liveGoodsBean.getLiveId());
        params.put("liveName", liveGoodsBean.getLiveName());
        params.put("status", liveGoodsBean.getLiveStatus());
        params.put("itemId", liveGoodsBean.getItemId());
        params.put("is_replay", liveGoodsBean.getIsReplay());
        WDUT.trackClickEvent("itemClick", params);
    }

    /**
     * Share click under the caller's name st. spreadType is "1" while isShowingPoster() is true
     * and "0" otherwise, and share_click carries the same fixed text on every call. trackShare
     * forwards here.
     */
    public static void trackShareClick(LiveManager liveRoomState, String st) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("share_click", "0/1/2");
            params.put("spreadType", liveRoomState.isShowingPoster() ? "1" : "0");
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            WDUT.trackClickEvent(st, params);
        }
    }

    /**
     * Reports the chosen share channel under st, with no status or is_replay. The three-argument
     * trackLiveClick overload forwards here, so trackLiveClick(m, n) and trackLiveClick(m, n, c)
     * send different keys.
     */
    public static void trackShareChannelClick(LiveManager liveRoomState, String st, String channel) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("shareChannel", channel);
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackClickEvent(st, params);
        }
    }

    /**
     * Like trackShareClick without spreadType and is_replay: the basic keys, the fixed share_click
     * text and the mapped status.
     */
    public static void trackShareStatusClick(LiveManager liveRoomState, String st) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("share_click", "0/1/2");
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackClickEvent(st, params);
        }
    }

    /**
     * Adds only spreadType, "1" while the poster is showing, to shopId, liveId and liveName; no
     * status is sent.
     */
    public static void trackSpreadClick(LiveManager liveRoomState, String st) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("spreadType", liveRoomState.isShowingPoster() ? "1" : "0");
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackClickEvent(st, params);
        }
    }

    /**
     * Sends the fixed "earn" exposure only while v is VISIBLE. Because && stops at the first false
     * test, v is read only once the live info is loaded; from then on v must be non-null, as it
     * has no null check of its own.
     */
    public static void trackEarnExposure(LiveManager liveRoomState, View v) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null && v.getVisibility() == View.VISIBLE) {
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("spreadType", liveRoomState.isShowingPoster() ? "1" : "0");
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, "livePage", "earn");
        }
    }

    /**
     * Fixed "to_coupon" exposure with the mapped status and liveName; is_replay is not sent.
     */
    public static void trackCouponExposure(LiveManager liveRoomState) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, "livePage", "to_coupon");
        }
    }

    /**
     * The keys and arguments cross over: toCoupon comes from hasCoupon and myCoupon from hasGet,
     * each "1" for true. For example, hasCoupon = true and hasGet = false give toCoupon "1" and
     * myCoupon "0". trackCouponListShow forwards here.
     */
    public static void trackCouponStatusExposure(LiveManager liveRoomState, boolean hasCoupon, boolean hasGet) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("myCoupon", hasGet ? "1" : "0");
            params.put("toCoupon", hasCoupon ? "1" : "0");
            WDUT.trackExposure(params, "livePage", "coupon");
        }
    }

    /**
     * Caller-named click with the basic keys and mapped status, but without is_replay.
     */
    public static void trackStatusClick(LiveManager liveRoomState, String st) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackClickEvent(st, params);
        }
    }

    /**
     * Sends the "live_stream" exposure and then attaches the same parameter map to the fragment
     * through appendPageProperty. The same keys and values therefore go to both calls.
     */
    public static void trackLiveStreamExposure(Fragment fragment, LiveManager liveRoomState) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            // "liveStatus" and "is_replay" are both taken from isLiveActive(), so they always
            // carry the same value.
            params.put("liveStatus", liveRoomState.isLiveActive() ? "1" : "0");
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            // This WDUT overload takes the event name "live_stream" first and no page argument,
            // unlike the three-argument exposures elsewhere here. The map is sent before it is
            // attached to the fragment.
            WDUT.trackExposure("live_stream", params);
            WDUT.appendPageProperty(fragment, params);
        }
    }

    /**
     * position is sent as its decimal string. For example, 3 becomes "3".
     */
    public static void trackBannerClick(LiveManager liveRoomState, String url, int position) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("url", url);
            params.put("position", position + "");
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            // Sent under the fixed name "banner"; url goes in as passed, beside the position text
            // and the usual keys.
            WDUT.trackClickEvent("banner", params);
        }
    }

    /**
     * Sends only when getOfficialRec() is exactly 1. Any other value returns without tracking.
     */
    public static void trackSlideClick(LiveManager liveRoomState, int type) {
        // These early returns read the shared getInstance() state. The values sent below are read
        // from the liveRoomState argument.
        if (LiveManager.getInstance().getLiveIndexLiveData() == null) {
            return;
        }
        if (LiveManager.getInstance().getLiveIndexLiveData().getValue() == null) {
            return;
        }
        if (LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() == null) {
            return;
        }
        if(LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getOfficialRec() != 1){
            return;
        }
        // liveRoomState must be non-null, with its index and live info loaded. The checks above
        // read only the shared getInstance() state, while this line reads the argument's index
        // directly; the checks cover it only when both are the same instance.
        int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
        NullMap params = new NullMap();
        // type is sent as its decimal string, for example 2 -> "2".
        params.put("slideType", type + "");
        // A slide carries no shopId or liveName, only slideType, liveId, status and is_replay.
        // trackSwitch forwards here.
        params.put("liveId", liveRoomState.getLiveId());
        params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
        params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
        WDUT.trackClickEvent("slide", params);
    }

    /**
     * The caller chooses the page name. The third argument to trackExposure is always the empty
     * string here.
     */
    public static void trackPositionExposure(LiveManager liveRoomState, String pageName, int position) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            Map<String, String> params = new HashMap<>();
            params.put("shopId", liveRoomState.getShopId());
            // position is sent as decimal text, for example 0 becomes "0", as in trackBannerClick.
            params.put("position", position + "");
            params.put("liveId", liveRoomState.getLiveId());
            params.put("is_replay", liveRoomState.isLiveActive() ? "1" : "0");
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            WDUT.trackExposure(params, pageName, "");
        }
    }

    /**
     * No room state is needed. Only rankName is sent, under the caller's click name.
     */
    public static void trackRankClick(String clickName, String rankName) {
        NullMap params = new NullMap();
        params.put("rankName", rankName);
        WDUT.trackClickEvent(clickName, params);
    }

    /**
     * Only a null room state is checked, so liveId goes out under "toRank" even before the index
     * loads; rankName is whatever the caller passes.
     */
    public static void trackRankEntryClick(LiveManager liveRoomState, String rankName) {
        if (liveRoomState != null) {
            NullMap params = new NullMap();
            params.put("rankName", rankName);
            params.put("liveId", liveRoomState.getLiveId());
            WDUT.trackClickEvent("toRank", params);
        }
    }

    /**
     * clickName must not be null, because equals is called on it directly. shopId is put in both
     * branches. Only "recommendFollow" also adds the go_follow action keys.
     */
    public static void trackRankTabClick(LiveManager liveRoomState, String clickName, String rankName, String tabName, boolean isMain, String shopId) {
        if (liveRoomState != null) {
            NullMap params = new NullMap();
            params.put("rankName", rankName);
            params.put("tabName", tabName);
            // isMain is put as a boolean, not as a string.
            params.put("isMain", isMain);
            if (clickName.equals("recommendFollow")) {
                params.put("actionName", "go_follow");
                params.put("followType", "1");
                params.put("shopId", shopId);
            } else {
                params.put("shopId", shopId);
            }
            WDUT.trackClickEvent(clickName, params);
        }
    }

    /**
     * Sends the click "tab" with the rank and tab names and needs no room state. trackRankShow
     * forwards here, so that call sends this click event too.
     */
    public static void trackTabClick(String rankName, String tabName) {
        NullMap params = new NullMap();
        params.put("rankName", rankName);
        params.put("tabName", tabName);
        WDUT.trackClickEvent("tab", params);
    }

    /**
     * Fixed "rankLayer" exposure under "livePage". The rankName value is read from getLiveUrl(),
     * and nothing else is sent. Only a null room state is checked. trackRankDialogShow forwards
     * here.
     */
    public static void trackRankExposure(LiveManager liveRoomState) {
        if (liveRoomState != null) {
            Map<String, String> params = new HashMap<>();
            params.put("rankName", liveRoomState.getLiveUrl());
            WDUT.trackExposure(params, "livePage", "rankLayer");
        }
    }

    /**
     * Like the methods above, it sends nothing until the index's live info, which status and
     * liveName come from, is loaded.
     */
    public static void trackCouponClick(LiveManager liveRoomState, int flag) {
        if (liveRoomState != null && liveRoomState.getLiveIndexLiveData().getValue() != null && liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            int status = liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
            NullMap params = new NullMap();
            params.put("shopId", liveRoomState.getShopId());
            params.put("liveId", liveRoomState.getLiveId());
            params.put("liveName", liveRoomState.getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
            params.put("status", status == 200 ? "0" : (status == 100 ? "1" : (status == 300 ? "2" : "-1")));
            // flag is put as an int. Only flag == 1 also adds the go_follow action keys.
            params.put("type", flag);
            if (flag == 1) {
                params.put("actionName", "go_follow");
                params.put("followType", "1");
            }
            // For example, flag 0 sends type 0 without the follow keys, and flag 1 sends type 1
            // with them. trackCouponFetched forwards here.
            WDUT.trackClickEvent("get_coupon", params);
        }
    }

    /**
     * Calling equals on the constant means a null clickName does not throw here. liveId is added
     * only for "toLottery". Every other click name sends an empty parameter map.
     */
    public static void trackLotteryClick(LiveManager liveRoomState, String clickName){
        if(liveRoomState != null){
            NullMap params = new NullMap();
            if("toLottery".equals(clickName)){
                params.put("liveId", liveRoomState.getLiveId());
            }
            // clickName is passed to WDUT as given, so the same name picks both the event and
            // whether liveId is added. trackClickEvent, trackClick and trackEvent(LiveManager,
            // String) forward here.
            WDUT.trackClickEvent(clickName, params);
        }
    }

    /**
     * Caller-named click with the go_follow keys and shopId only. Only a null room state is
     * checked, so it sends before the index loads, and no liveId is included. trackFollowEvent
     * forwards here.
     */
    public static void trackFollowActionClick(LiveManager liveRoomState, String clickName) {
        if (liveRoomState != null) {
            NullMap params = new NullMap();
            params.put("actionName", "go_follow");
            params.put("followType", "1");
            params.put("shopId", liveRoomState.getShopId());
            WDUT.trackClickEvent(clickName, params);
        }
    }

    /**
     * Same rule as trackLotteryClick: only the "toLottery" page carries liveId, and the other
     * pages send empty parameters.
     */
    public static void trackLotteryExposure(LiveManager liveRoomState, String page) {
        if (liveRoomState != null) {
            Map<String, String> params = new HashMap<>();
            if("toLottery".equals(page)){
                params.put("liveId", liveRoomState.getLiveId());
            }
            // The caller's page is also the element name, so "toLottery" yields
            // trackExposure({liveId}, "livePage", "toLottery"). trackPageEvent and trackExposure
            // forward here.
            WDUT.trackExposure(params, "livePage", page);
        }
    }

    /**
     * Which extra keys are sent depends on clickName. "bagFollow" adds only type, from flag.
     * "getRedBag" adds getType and followType. Any other name sends an empty map. Arguments that
     * do not match the branch are ignored.
     */
    public static void trackRedBagClick(LiveManager liveRoomState, String clickName, int flag, int fromType, int followType) {
        if (liveRoomState != null) {
            NullMap params = new NullMap();
            if("bagFollow".equals(clickName)){
                // The int arguments are put as ints, not strings. For example, clickName
                // "bagFollow" with flag 1 sends only type = 1.
                params.put("type", flag);
            }else if("getRedBag".equals(clickName)){
                params.put("getType", fromType);
                params.put("followType", followType);
            }
            WDUT.trackClickEvent(clickName, params);
        }
    }

    /**
     * Sends an exposure with no parameters. It is sent only when the shared instance exists and
     * its clean-screen state is false, so nothing is exposed while the screen is cleared.
     */
    public static void trackPageExposure(String name) {
        Map<String, String> params = new HashMap<>();
        // The map is made before the check and never filled, so the exposure always carries no
        // parameters. trackEvent(String) forwards here.
        if (LiveManager.getInstance() != null && !LiveManager.getInstance().getCleanScreenState().getValue()) {
            WDUT.trackExposure(params, "livePage", name);
        }
    }

    /**
     * Same clean-screen rule as trackPageExposure, with the fixed name "topComment".
     */
    public static void trackTopCommentExposure() {
        if (LiveManager.getInstance() != null && !LiveManager.getInstance().getCleanScreenState().getValue()) {
            // A new empty map is passed on each call, as in trackPageExposure.
            WDUT.trackExposure(new HashMap<>(), "livePage", "topComment");
        }
    }

    /**
     * Same checks and event as trackSlideClick, so nothing is sent unless the shared instance's
     * getOfficialRec() is 1.
     */
    public static void trackSwitch(LiveManager liveManager, int type) {
        trackSlideClick(liveManager, type);
    }

    /**
     * Sends the "shopHead" click built by trackShopHeadClick; nothing else is sent.
     */
    public static void report(LiveManager liveManager) {
        trackShopHeadClick(liveManager);
    }

    /**
     * Forwards to trackGoodsClick, so the bean must be non-null here too.
     */
    public static void trackItemClick(LiveGoodsBean liveGoodsBean) {
        trackGoodsClick(liveGoodsBean);
    }

    /**
     * Three-argument overload: name becomes the event and channel becomes shareChannel through
     * trackShareChannelClick; the two-argument trackLiveClick sends no channel.
     */
    public static void trackLiveClick(LiveManager liveManager, String name, String channel) {
        trackShareChannelClick(liveManager, name, channel);
    }

    /**
     * Forwards to trackRankExposure: a "rankLayer" exposure with getLiveUrl() as rankName.
     */
    public static void trackRankDialogShow(LiveManager liveManager) {
        trackRankExposure(liveManager);
    }

    /**
     * Forwards unchanged to trackRankTabClick, so clickName must be non-null.
     */
    public static void trackRankShopClick(LiveManager liveManager, String clickName, String rankName, String tabName, boolean isMain, String shopId) {
        trackRankTabClick(liveManager, clickName, rankName, tabName, isMain, shopId);
    }

    /**
     * Sends the same click as trackRankClick, with rankName as the only parameter.
     */
    public static void trackRankButtonClick(String clickName, String rankName) {
        trackRankClick(clickName, rankName);
    }

    /**
     * Forwards to trackTabClick, which sends the "tab" click event.
     */
    public static void trackRankShow(String rankName, String tabName) {
        trackTabClick(rankName, tabName);
    }

    /**
     * Forwards to trackLotteryExposure, so only page "toLottery" carries liveId.
     */
    public static void trackPageEvent(LiveManager liveManager, String page) {
        trackLotteryExposure(liveManager, page);
    }

    /**
     * Also forwards to trackLotteryExposure, with the same "toLottery" rule for liveId.
     */
    public static void trackExposure(LiveManager liveManager, String page) {
        trackLotteryExposure(liveManager, page);
    }

    /**
     * Forwards to trackLotteryClick: liveId is added only for "toLottery".
     */
    public static void trackClickEvent(LiveManager liveManager, String clickName) {
        trackLotteryClick(liveManager, clickName);
    }

    /**
     * Same forwarding as trackClickEvent, to trackLotteryClick.
     */
    public static void trackClick(LiveManager liveManager, String clickName) {
        trackLotteryClick(liveManager, clickName);
    }

    /**
     * Same forwarding to trackLotteryClick; the String-only trackEvent overload below sends an
     * exposure instead.
     */
    public static void trackEvent(LiveManager liveManager, String clickName) {
        trackLotteryClick(liveManager, clickName);
    }

    /**
     * Single-string overload: a parameterless page exposure through trackPageExposure, gated on
     * the clean-screen state.
     */
    public static void trackEvent(String name) {
        trackPageExposure(name);
    }

    /**
     * Sends the go_follow click of trackFollowActionClick under clickName.
     */
    public static void trackFollowEvent(LiveManager liveManager, String clickName) {
        trackFollowActionClick(liveManager, clickName);
    }

    /**
     * Plain caller-named click through the two-argument trackLiveClick, with shopId, liveId and
     * liveName.
     */
    public static void trackHelpEvent(LiveManager liveManager, String name) {
        trackLiveClick(liveManager, name);
    }

    /**
     * Forwards to trackCouponStatusExposure; hasCoupon fills toCoupon and hasGet fills myCoupon.
     */
    public static void trackCouponListShow(LiveManager liveManager, boolean hasCoupon, boolean hasGet) {
        trackCouponStatusExposure(liveManager, hasCoupon, hasGet);
    }

    /**
     * String overload of trackCouponClick: sends a plain click named name through trackLiveClick,
     * not the "get_coupon" event of the int overload.
     */
    public static void trackCouponClick(LiveManager liveManager, String name) {
        trackLiveClick(liveManager, name);
    }

    /**
     * Forwards flag to the int overload, so the "get_coupon" click goes out, with the go_follow
     * keys when flag is 1.
     */
    public static void trackCouponFetched(LiveManager liveManager, int flag) {
        trackCouponClick(liveManager, flag);
    }

    /**
     * Forwards to trackRedBagClick, where clickName decides which of flag, fromType and followType
     * are sent.
     */
    public static void trackEventWithParams(LiveManager liveManager, String clickName, int flag, int fromType, int followType) {
        trackRedBagClick(liveManager, clickName, flag, fromType, followType);
    }

    /**
     * Forwards to trackShareClick with st as the event name.
     */
    public static void trackShare(LiveManager liveManager, String st) {
        trackShareClick(liveManager, st);
    }
}
