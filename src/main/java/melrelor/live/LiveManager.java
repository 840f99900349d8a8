/*
 * Holds the state of the live room on screen in one object that the whole process shares through
 * getInstance. Plain fields hold flags, ids, urls, the selected goods and coupon, and the latest
 * room messages. MutableLiveData fields hold the values that screens observe: the live index, the
 * counts, and the follow, subscribe, remind and praise states. A room screen calls reset first,
 * because reset creates the room's LiveData objects, and only then sets the live id and counts.
 * Several getters derive their answer from the loaded live index, and getShopId falls back to it.
 * The class also turns raw chat messages into comment rows and opens the buy page with the room's
 * wfr.
 */
package melrelor.live;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.lib.wdaccount.export.ACHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.IntentModel;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDTextMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.login.WdLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state for the current live room. It is shared across rooms, so reset must run
 * before a room's values are reused.
 */
public class LiveManager {

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation
     * guarantees that exactly one instance is created, with no explicit locking.
     */
    private static class InstanceHolder {
        /**
         * getInstance returns whatever this field holds when it is called.
         */
        public static LiveManager INSTANCE = new LiveManager();
    }

    /**
     * Every caller gets this one shared object, so a value written by one screen is the value the
     * next screen reads.
     */
    public static LiveManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The LiveData fields start out null and are created only here, so setGoodsCount, setCouponCount
     * and the state getters must not be used before the first reset. reset replaces each LiveData
     * with a new object instead of clearing it. Observers attached to the old objects stop
     * receiving updates, so callers must fetch them again from the getters.
     * MutableLiveData.setValue must run on the main thread, which makes reset a main-thread call
     * as well.
     */
    public void reset() {
        // The plain flags and ids go first. They are ordinary fields, so their order among
        // themselves does not matter.
        setPlaying(false);
        setMuted(false);
        setLikeTimes(0);
        setPageIndex(0);
        setAutoPlay(false);
        // Puts back -1, the value that hasLiveStatus reads as unknown and isLiveActive reads as
        // inactive.
        setLiveStatus(-1);
        setRecording(false);
        setShowingPoster(false);
        setLoading(false);
        setCommentOpen(false);
        setRedPacketShown(false);
        setGoodsOpen(false);
        // An empty shop id makes getShopId fall back to the shop of the live index.
        setShopId("");
        setLiveCover("");
        setLiveTitle("");
        setLiveUrl("");
        // After this the live id is "", so getLiveId, getRoomId and openBuyPage see "" until
        // setCurrentLiveId runs again.
        setCurrentLiveId("");
        setPosterUrl("");
        setPending(false);
        // reset leaves several fields unchanged: playState, tags, pendingTags, entryUrl, fromPage,
        // intentModel, the coupons, the award and red packet messages, the player heights.
        shopName = "";
        sourceTag = "";
        mode = 0;
        // liveIndex, comments, fansCount, shareCount and likeBean come back with no value at all.
        // Only the counts and flags set below get a starting value.
        liveIndex = new MutableLiveData<>();
        comments = new MutableLiveData<>();
        goodsCount = new MutableLiveData<>();
        fansCount = new MutableLiveData<>();
        couponCount = new MutableLiveData<>();
        cleanScreenState = new MutableLiveData<>();
        shareCount = new MutableLiveData<>();
        followState = new MutableLiveData<>();
        subscribedState = new MutableLiveData<>();
        remindState = new MutableLiveData<>();
        praisedState = new MutableLiveData<>();
        likeBean = new MutableLiveData<>();
        // These calls must follow the re-creation above, because they write into the new objects.
        // Called earlier, they would hit a null field or the discarded instance.
        setGoodsCount(0);
        setCouponCount(0);
        // These four flags have no setters, so reset writes them through their getters, which now
        // return the new objects.
        getCleanScreenState().setValue(false);
        getSubscribedState().setValue(false);
        getRemindState().setValue(false);
        getPraisedState().setValue(false);
        // Not followed until the room says otherwise; the dialogs and coupon rows unbox it.
        getFollowState().setValue(false);
    }

    /**
     * Returned by both getGoodsBean and getCurrentGoods, so both always give the same goods.
     */
    private LiveGoodsBean goodsBean;

    private LiveCouponBean selectedCoupon;

    /**
     * Each message is replaced whole by its setter; nothing here merges an old message with a new
     * one.
     */
    private WDAwardMsg awardMsg;
    private WDAwardMsg winnerMsg;
    private WDAwardInfoMsg awardInfo;
    private WDRedPacketNewMsg redPacketMsg;

    /**
     * An empty string means the shop id is not set, and getShopId then uses getAnchorId instead.
     */
    private String shopId = "";
    private String liveUrl = "";

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    private String liveTitle = "";
    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    private String liveCover = "";
    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public String getLiveCover() {
        return liveCover;
    }

    /**
     * -1 is the starting value. reset does not restore it.
     */
    private int playState = -1;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int state) {
        playState = state;
    }

    /**
     * These are plain booleans with no observers. Readers poll them through the is getters, and
     * reset sets each of them back to false.
     */
    private boolean playing = false;
    private boolean muted = false;
    private boolean recording = false;
    private boolean showingPoster = false;
    private boolean loading = false;

    private boolean commentOpen = false;
    private boolean goodsOpen = false;
    private boolean redPacketShown = false;

    /**
     * Holds a server status code. isLiveActive lists the codes that count as active.
     */
    private int liveStatus = -1;
    private boolean autoPlay = false;

    /**
     * Created at construction, unlike the room's LiveData, so getTags and getPendingTags never
     * return null.
     */
    private MutableLiveData<List<String>> tags = new MutableLiveData<>();
    private MutableLiveData<List<String>> pendingTags = new MutableLiveData<>();

    public MutableLiveData<List<String>> getPendingTags() {
        return pendingTags;
    }

    public MutableLiveData<List<String>> getTags() {
        return tags;
    }

    /**
     * Creates the list on first use and ignores a tag that is already present, so each tag appears
     * once. The list is changed in place without calling setValue, so observers of tags are not
     * notified.
     */
    public void addTag(String tag) {
        // tags is never reassigned, so these checks only guard its value. The list is created
        // through setValue, which must run on the main thread.
        if (tags != null) {
            if (tags.getValue() == null)
                tags.setValue(new ArrayList<>());
        }
        if (tags != null && tags.getValue() != null) {
            // contains compares with equals, so two equal strings count as one tag, and a null tag
            // is stored at most once as well.
            if (!tags.getValue().contains(tag))
                tags.getValue().add(tag);
        }
    }

    private MutableLiveData<ArrayList<CommentBean>> comments;

    /**
     * Holds the loaded live index. getAnchorId, getLiveRankType, isReplay and, through its
     * fallback, getShopId all read its current value.
     */
    private MutableLiveData<LiveIndexBean> liveIndex;
    private MutableLiveData<Integer> goodsCount;
    private MutableLiveData<Integer> fansCount;
    private MutableLiveData<Integer> couponCount;

    /**
     * The parameter is boxed, so null can be stored, and readers that unbox the value must allow
     * for that.
     */
    public void setCouponCount(Integer couponCount) {
        this.couponCount.setValue(couponCount);
    }

    public MutableLiveData<Integer> getCouponCountLiveData() {
        return couponCount;
    }

    private int pageIndex = 0;
    private boolean hasInit = false;

    /**
     * Starts as "" and is what both getLiveId and getRoomId return.
     */
    private String liveId = "";
    /**
     * A public field that reset sets to 0 through setLikeTimes.
     */
    public int likeTimes;


    private IntentModel intentModel;

    public IntentModel getIntentModel() {
        return intentModel;
    }

    public void setIntentModel(IntentModel intentModel) {
        this.intentModel = intentModel;
    }

    /**
     * The room's shop id (trackers, coupon claims); nothing sets it, so until set it is the shop of
     * the loaded live index.
     */
    public String getShopId() {
        // For example, with shopId "" and a loaded index whose shop id is "42", this returns "42".
        // With no index loaded it returns "".
        return TextUtils.isEmpty(shopId) ? getAnchorId() : shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public MutableLiveData<Boolean> getCleanScreenState() {
        return cleanScreenState;
    }

    public MutableLiveData<Boolean> getSubscribedState() {
        return subscribedState;
    }

    public MutableLiveData<Boolean> getRemindState() {
        return remindState;
    }

    public MutableLiveData<Boolean> getPraisedState() {
        return praisedState;
    }

    /**
     * These stay null until reset creates them, and each one holds false straight after reset.
     */
    private MutableLiveData<Boolean> cleanScreenState;
    private MutableLiveData<Boolean> subscribedState;
    private MutableLiveData<Boolean> remindState;
    private MutableLiveData<Boolean> praisedState;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    private MutableLiveData<Integer> shareCount;
    private MutableLiveData<Boolean> followState;

    private MutableLiveData<LiveLikeBean> likeBean;

    public MutableLiveData<Integer> getShareCountLiveData() {
        return shareCount;
    }

    public MutableLiveData<Boolean> getFollowState() {
        return followState;
    }

    public MutableLiveData<LiveLikeBean> getLikeBeanLiveData() {
        return likeBean;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * reset calls this with 0. likeTimes is also public, so other code can change it without going
     * through this setter.
     */
    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public LiveCouponBean getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(LiveCouponBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public void setAwardMsg(WDAwardMsg awardMsg) {
        this.awardMsg = awardMsg;
    }

    public void setWinnerMsg(WDAwardMsg winnerMsg) {
        this.winnerMsg = winnerMsg;
    }

    public WDAwardInfoMsg getAwardInfo() {
        return awardInfo;
    }

    public void setAwardInfo(WDAwardInfoMsg awardInfo) {
        this.awardInfo = awardInfo;
    }

    public WDRedPacketNewMsg getRedPacketMsg() {
        return redPacketMsg;
    }

    public void setRedPacketMsg(WDRedPacketNewMsg redPacketMsg) {
        this.redPacketMsg = redPacketMsg;
    }

    public LiveGoodsBean getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(LiveGoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isCommentOpen() {
        return commentOpen;
    }

    public void setCommentOpen(boolean commentOpen) {
        this.commentOpen = commentOpen;
    }

    public boolean isGoodsOpen() {
        return goodsOpen;
    }

    public void setGoodsOpen(boolean goodsOpen) {
        this.goodsOpen = goodsOpen;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isRedPacketShown() {
        return redPacketShown;
    }

    public void setRedPacketShown(boolean redPacketShown) {
        this.redPacketShown = redPacketShown;
    }

    public boolean isShowingPoster() {
        return showingPoster;
    }

    public void setShowingPoster(boolean showingPoster) {
        this.showingPoster = showingPoster;
    }

    /**
     * -1 means no status is known yet; reset puts that value back.
     */
    public boolean hasLiveStatus() {
        return liveStatus != -1;
    }

    // status codes under which the live room counts as active
    public boolean isLiveActive() {
        // Only these six codes count as active. Any other value, including the -1 set by reset,
        // returns false.
        return liveStatus == 200
                || liveStatus == 250
                || liveStatus == 300
                || liveStatus == 400
                || liveStatus == -250
                || liveStatus == 100;
    }

    /**
     * Returns the raw code, which is -1 when no status is known.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Any int is accepted. Nothing checks the value against the codes that isLiveActive knows.
     */
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }


    /**
     * Returns null, never an empty list, when the input is null or empty, or when no message
     * survives. A message is kept only when it has a sender name and its content parses to
     * non-empty text.
     */
    public ArrayList<CommentBean> convertComments(ArrayList<WDMsg> wdMsgs) {
        // Stays null when the input is null or empty, so the loop and the empty-to-null step below
        // run only for a non-empty batch.
        ArrayList<CommentBean> comments = null;
        if (wdMsgs != null && wdMsgs.size() > 0) {
            comments = new ArrayList<>();
            for (WDMsg wdMsg : wdMsgs) {
                // Set back to null for each message, so a failed parse never reuses the text of
                // the previous message.
                WDTextMsg wdTextMsg = null;
                try {
                    // A parse failure is printed and leaves wdTextMsg null. That drops this one
                    // message instead of aborting the whole batch.
                    wdTextMsg = JSON.parseObject(wdMsg.getContent(), WDTextMsg.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, a message from sender "a" with content {"text":"hi"} passes and
                // becomes comment "hi" by "a". A message with an empty sender or an empty text is
                // skipped.
                if (!TextUtils.isEmpty(wdMsg.getFromUserName()) && wdTextMsg != null && !TextUtils.isEmpty(wdTextMsg.getText())) {
                    CommentBean comment = new CommentBean();
                    // debug builds append message metadata for specific accounts
                    if (BPluginDebugUtil.isDebug() && ("10000001".equals(WdLogin.getInstance().getUserId()) || "10000002".equals(WdLogin.getInstance().getUserId()))) {
                        // The extra fields are joined with "-". For example, text "hi" on platform
                        // p, version v and timestamp t gives "hi-p-v-t".
                        comment.setComment(wdTextMsg.getText() + "-" + wdMsg.getPlatform() + "-" + wdMsg.getVersion() + "-" + wdMsg.getTimeStamp());
                    } else {
                        comment.setComment(wdTextMsg.getText());
                    }
                    // Only the comment text and the name are set on the new bean.
                    comment.setName(wdMsg.getFromUserName());
                    comments.add(comment);
                }
            }
            // An empty result becomes null, so callers only need to check for null.
            if (comments.size() <= 0)
                comments = null;
        }
        return comments;
    }

    private String posterUrl = "";

    public void setPosterUrl(String url) {
        posterUrl = url;
    }

    /**
     * Returns null until reset or setLiveIndex has created it, so callers must check for null.
     */
    public MutableLiveData<LiveIndexBean> getLiveIndexLiveData() {
        return liveIndex;
    }

    /**
     * Unlike the other setters, this creates the LiveData if it is missing, so it works even
     * before the first reset.
     */
    public void setLiveIndex(LiveIndexBean liveIndex) {
        if (this.liveIndex == null) {
            this.liveIndex = new MutableLiveData<>();
        }
        // setValue delivers the new index to active observers at once and must run on the main
        // thread.
        this.liveIndex.setValue(liveIndex);
    }

    public MutableLiveData<Integer> getGoodsCountLiveData() {
        return goodsCount;
    }

    public void setGoodsCount(Integer goodsCount) {
        this.goodsCount.setValue(goodsCount);
    }

    /**
     * reset creates it with no value, so its observers get nothing until a value is set.
     */
    public MutableLiveData<Integer> getFansCountLiveData() {
        return fansCount;
    }

    /**
     * Falls back in this order: nickname, then masked phone, then the fixed prefix plus the user
     * id, then "". It never returns null.
     */
    public String getUserNickname() {
        // The user info is read again on every call, so the result follows the current login.
        AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
        if (fenvolinUserInfo == null) {
            return "";
        }
        String nickName = fenvolinUserInfo.loginResponse.info.nickName;
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        String phone = fenvolinUserInfo.loginResponse.user.phone;
        // Values shorter than 11 characters skip masking and fall through to the user id. For
        // example, "12345678901" becomes "123****8901". substring(7) keeps everything after the
        // seventh character, so a longer value shows more than four trailing digits.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) { // 11位手机号码
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        String userid = fenvolinUserInfo.loginResponse.userId;
        // Shows the last six characters. For example, "1234567890" ends in "567890".
        if (!TextUtils.isEmpty(userid) && userid.length() >= 6) {
            return "微店用户" + userid.substring(userid.length() - 6, userid.length());
        }
        // Reached when the user id is empty or shorter than six characters.
        return "";
    }

    public String getUserAvatarUrl() {
        // Reads the same login info as getUserNickname, again on every call.
        AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
        if (fenvolinUserInfo == null) {
            return "";
        }
        String headUrl = fenvolinUserInfo.loginResponse.info.headImgUrl;
        // Returns "" instead of null when no avatar is set.
        return !TextUtils.isEmpty(headUrl) ? headUrl : "";
    }

    public String getDeviceUid() {
        // Returns "" instead of null when no device uid is available.
        String uid = ACHelper.getDUid(AppUtil.getAppContext());
        return !TextUtils.isEmpty(uid) ? uid : "";
    }

    /**
     * The passed context is used only to read the string resource; navigation uses the application
     * context. Because reset clears the live id, the formatted wfr gets an empty live id after a
     * reset.
     */
    public void openBuyPage(String itemId, Context context) {
        Map params = new NullMap();
        params.put("product_id", itemId);
        // The resource text is a format string that takes the live id as its only argument. For
        // example, live id "123" is put in place of that argument.
        params.put("wfr", String.format(context.getResources().getString(R.string.wdb_live_buy_wfr), getLiveId()));
        LiveRouter.openGoodsDetail(AppUtil.getAppContext(), params);
    }

    /**
     * shopName and sourceTag are null until the first reset and "" afterwards.
     */
    private String shopName;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    private String sourceTag;

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Only reset and setPending write it, and reset writes false.
     */
    private boolean pending;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * entryUrl and fromPage start as null and are written only by their setters.
     */
    private String entryUrl;

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    private String fromPage;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * Returned by both getLiveCoupon and getCoupon, so both always give the same coupon.
     */
    private LiveCouponBean liveCoupon;

    public LiveCouponBean getLiveCoupon() {
        return liveCoupon;
    }

    public void setLiveCoupon(LiveCouponBean liveCoupon) {
        this.liveCoupon = liveCoupon;
    }

    /**
     * The player heights start at 0 and change only through their setters. No rule such as min <=
     * default <= max is enforced here.
     */
    private int defaultPlayerHeight;

    public int getDefaultPlayerHeight() {
        return defaultPlayerHeight;
    }

    public void setDefaultPlayerHeight(int defaultPlayerHeight) {
        this.defaultPlayerHeight = defaultPlayerHeight;
    }

    private int minPlayerHeight;

    public int getMinPlayerHeight() {
        return minPlayerHeight;
    }

    public void setMinPlayerHeight(int minPlayerHeight) {
        this.minPlayerHeight = minPlayerHeight;
    }

    private int maxPlayerHeight;

    public int getMaxPlayerHeight() {
        return maxPlayerHeight;
    }

    public void setMaxPlayerHeight(int maxPlayerHeight) {
        this.maxPlayerHeight = maxPlayerHeight;
    }

    private int playerHeight;

    public void setPlayerHeight(int playerHeight) {
        this.playerHeight = playerHeight;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    /**
     * The live id of the room on screen. reset clears it, so a room screen calls reset first and
     * then this.
     */
    public void setCurrentLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Returns "" after reset until setCurrentLiveId runs again.
     */
    public String getLiveId() {
        return liveId;
    }

    /**
     * Always returns the same value as getLiveId.
     */
    public String getRoomId() {
        return getLiveId();
    }

    /**
     * The shop of the room, from the live index; "" until the index is loaded.
     */
    public String getAnchorId() {
        // Each missing level gives "": no LiveData, no value, no shop info or no shop id.
        LiveIndexBean bean = liveIndex == null ? null : liveIndex.getValue();
        return bean == null || bean.getShopInfo() == null || bean.getShopInfo().getShopId() == null ? "" : bean.getShopInfo().getShopId();
    }

    /**
     * The rank type of the room's live index, 0 until the index (or its rank) is loaded.
     */
    public int getLiveRankType() {
        LiveIndexBean bean = liveIndex == null ? null : liveIndex.getValue();
        // For example, an index whose rank has type 2 gives 2, and an index with no rank gives 0.
        return bean == null || bean.getLiveRank() == null ? 0 : bean.getLiveRank().getRankType();
    }

    /**
     * True when the room's live has ended (liveNewStatus 300) and the index carries a replay.
     */
    public boolean isReplay() {
        LiveIndexBean bean = liveIndex == null ? null : liveIndex.getValue();
        // All four conditions must hold. An ended live without a replay gives false, and so does a
        // replay while the status is 200.
        return bean != null && bean.getLiveInfo() != null && bean.getLiveInfo().getLiveNewStatus() == 300 && bean.getReplay() != null;
    }

    /**
     * The coupon the coupon and ad coupon dialogs show; stored with setLiveCoupon.
     */
    public LiveCouponBean getCoupon() {
        return liveCoupon;
    }

    /**
     * The goods the goods dialog shows; stored with setGoodsBean.
     */
    public LiveGoodsBean getCurrentGoods() {
        return goodsBean;
    }

    /**
     * Opens the same route as openBuyPage, with the same parameters.
     */
    public void openItemDetail(String itemId, Context context) {
        openBuyPage(itemId, context);
    }

    /**
     * The poster url is stored with setPosterUrl (LiveDialogManager.fetchPoster).
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    // The ad entry (id and key) of the room pager, kept for the room.
    private String adLiveId;
    private String adsk;

    public void setAdLiveId(String adLiveId) {
        this.adLiveId = adLiveId;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

    public String getAdLiveId() {
        return adLiveId;
    }

    public String getAdsk() {
        return adsk;
    }

    // Entry state of the room pager; unlike the room's LiveData these exist from the start.
    private MutableLiveData<List<String>> playHistory = new MutableLiveData<>();
    private MutableLiveData<List<String>> recommendList = new MutableLiveData<>();
    private MutableLiveData<Boolean> guideShowing = new MutableLiveData<>();
    /**
     * reset does not touch these four, so their values carry over from one room to the next.
     */
    private MutableLiveData<Integer> redPacketStatus = new MutableLiveData<>();

    public MutableLiveData<List<String>> getPlayHistory() {
        return playHistory;
    }

    public MutableLiveData<List<String>> getRecommendList() {
        return recommendList;
    }

    public MutableLiveData<Boolean> getGuideShowing() {
        return guideShowing;
    }

    public MutableLiveData<Integer> getRedPacketStatus() {
        return redPacketStatus;
    }

    /**
     * Debug builds: the number of comments received in the last second (MsgAnalyseTool).
     */
    public void updateMsgRate(int rate) {
        // Only logs the rate. Nothing is stored, and nothing is posted to observers.
        DebugLog.debugLog("msg rate " + rate);
    }
}
