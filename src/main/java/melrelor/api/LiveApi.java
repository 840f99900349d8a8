/*
 * Declares the remote calls a live-streaming client makes, as one interface with no implementation
 * shown. Each method carries a ThorApi annotation giving an endpoint name, a scope and a version,
 * and pairs a request bean with a ThorCallback typed to the expected response bean. Every method
 * returns void, so any result reaches the caller only through its callback. The calls cover room
 * data, chat messages, prize draws, red packets, coupons, posters, fans and reporting. Nothing in
 * the interface requires calls to happen in a particular order.
 */
package melrelor.api;

import channel.httpsend.KickOffRequest;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.melrelor.bean.request.ActivitySortRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.AdCouponRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.AdNoticeRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.CheckMsgRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.FetchShopCouponReqDTO;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveDrawDeailRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveDrawJoinRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveGetRedPacketRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveGoodsRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveIdRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveLiveIdRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveRedPacketRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveTopMsgRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.PosterParamRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.PosterTextRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.PosterUrlRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqBeFansBean;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqHelpSortListBean;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqLiveAdBean;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqLiveTweetRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqPassphaseBean;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqReportRecommendBean;
import com.jalnelix.android.wdb.melrelor.bean.request.WDHistoryMsgsRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.AdNoticeResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.BeFansBean;
import com.jalnelix.android.wdb.melrelor.bean.result.CopyWordBean;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawJionResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawStatusResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.GetRedPacketResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortBean;
import com.jalnelix.android.wdb.melrelor.bean.result.HistoryListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveAdCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LivePvBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveStatusBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveWatchCheckBean;
import com.jalnelix.android.wdb.melrelor.bean.result.MsgCheckResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterParamBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterTextBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterUrlBean;
import com.jalnelix.android.wdb.melrelor.bean.result.RecommendListResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketInfoResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.SignResponse;

/**
 * Java method names often differ from the annotation names. For example, getLiveRankList is
 * declared as live.liveRankList and getDrawDetail as award.detailForBuyer. To trace a method to
 * its server-side endpoint, search by the annotation name rather than the method name. Scopes vary
 * too: most are live, but livemessage, vmpcoupon, promotion, luna and growth also appear. Keep the
 * name, scope and version together when editing an entry.
 */
public interface LiveApi {
    @ThorApi(name = "live.getPublicityPositions", scope = "live", version = "1.0")
    void getPublicityPositions(AdNoticeRequest request, ThorCallback<AdNoticeResponse> callback);

    @ThorApi(name = "live.like", scope = "live", version = "1.0")
    void likeLive(ReqLiveTweetRequest request, ThorCallback<LiveLikeBean> callback);

    /**
     * Takes no request object, only the callback. The endpoint prefix im does not match its scope
     * live, so the scope cannot be derived from the name prefix.
     */
    @ThorApi(name = "im.initInfo", scope = "live", version = "1.0")
    void initInfo(ThorCallback<SignResponse> thorCallback);

    /**
     * The request type comes from the channel.httpsend package rather than the bean.request
     * package used by the other calls. The response is a plain String, not a bean.
     */
    @ThorApi(name = "livemessage.maybeKickOffUser", scope = "livemessage", version = "1.0")
    void maybeKickOffUser(KickOffRequest request, ThorCallback<String> callback);

    @ThorApi(name = "live.liveRankList", scope = "live", version = "1.0")
    void getLiveRankList(ActivitySortRequest request, ThorCallback<ActivitySortResponse> callback);

    /**
     * The only entry declared with version 4.0. Every other entry in this interface uses 1.0, so
     * do not normalise the versions when copying an annotation.
     */
    @ThorApi(name = "live.index", scope = "live", version = "4.0")
    void getLiveIndex(LiveIdRequest request, ThorCallback<LiveIndexBean> callback);

    @ThorApi(name = "coupon.getCouponToPop", scope = "live", version = "1.0")
    void getCouponToPop(AdCouponRequest request, ThorCallback<LiveAdCouponBean> callback);

    /**
     * Registered under the livemessage scope although its name prefix is liveUser. A caller would
     * read the MsgCheckResponse to decide whether a chat message may be sent.
     */
    @ThorApi(name = "liveUser.permissionToSend", scope = "livemessage", version = "1.0")
    void checkSendPermission(CheckMsgRequest request, ThorCallback<MsgCheckResponse> callback);

    /**
     * The endpoint name has no dotted prefix, unlike every other entry, and it uses the vmpcoupon
     * scope. Its request and response types are the DTO-suffixed classes.
     */
    @ThorApi(name = "fetchShopCoupon", scope = "vmpcoupon", version = "1.0")
    void fetchShopCoupon(FetchShopCouponReqDTO request, ThorCallback<FetchShopCouponRespDTO> callback);

    /**
     * Like initInfo, this call has no request parameter. It returns the recommendation list
     * response type.
     */
    @ThorApi(name = "live.listLivingIds", scope = "live", version = "1.0")
    void getLivingIds(ThorCallback<RecommendListResponse> callback);

    @ThorApi(name = "award.detailForBuyer", scope = "live", version = "1.0")
    void getDrawDetail(LiveDrawDeailRequest request, ThorCallback<DrawListItem> callback);

    @ThorApi(name = "award.apply", scope = "live", version = "1.0")
    void applyDraw(LiveDrawJoinRequest request, ThorCallback<DrawJionResponse> callback);

    @ThorApi(name = "hongbao.pick", scope = "live", version = "1.0")
    void pickRedPacket(LiveGetRedPacketRequest request, ThorCallback<GetRedPacketResponse> callback);

    @ThorApi(name = "item.getItemsForBuyer", scope = "live", version = "1.0")
    void getGoodsList(LiveGoodsRequest request, ThorCallback<LiveGoodsListBean> callback);

    /**
     * The draw list, red-packet query and draw status calls take LiveLiveIdRequest. The room
     * status calls further down take LiveIdRequest instead. The two request types are distinct, so
     * a caller must build the one the signature names.
     */
    @ThorApi(name = "award.listForBuyer", scope = "live", version = "1.0")
    void getDrawList(LiveLiveIdRequest request, ThorCallback<DrawListResponse> callback);

    /**
     * This is the shop red packet lookup under the promotion scope. It is separate from the
     * hongbao calls under the live scope.
     */
    @ThorApi(name = "shopredpacket.buyer.queryShopRedPacketInfo", scope = "promotion", version = "1.0")
    void getRedPacketInfo(LiveRedPacketRequest request, ThorCallback<RedPacketInfoResponse> callback);

    @ThorApi(name = "hongbao.queryForBuyer", scope = "live", version = "1.0")
    void queryRedPacket(LiveLiveIdRequest request, ThorCallback<RedPacketResponse> callback);

    /**
     * The callback receives an untyped fastjson JSONObject, so callers read the top message fields
     * by key. No bean checks their shape.
     */
    @ThorApi(name = "livemessage.getTopCommentMsg", scope = "livemessage", version = "1.0")
    void getTopCommentMsg(LiveTopMsgRequest request, ThorCallback<JSONObject> callback);

    /**
     * commitPoster and getPosterUrl both use the luna scope and richText names. getPosterText,
     * between them, is under the live scope, so the three poster calls span two scopes.
     */
    @ThorApi(name = "richText.commit", scope = "luna", version = "1.0")
    void commitPoster(PosterParamRequest request, ThorCallback<PosterParamBean> callback);

    @ThorApi(name = "live.getRichTextAndSatue", scope = "live", version = "1.0")
    void getPosterText(PosterTextRequest request, ThorCallback<PosterTextBean> callback);

    @ThorApi(name = "richText.get", scope = "luna", version = "1.0")
    void getPosterUrl(PosterUrlRequest request, ThorCallback<PosterUrlBean> callback);

    @ThorApi(name = "live.isLivingShopFan", scope = "live", version = "1.0")
    void isShopFan(ReqBeFansBean request, ThorCallback<BeFansBean> callback);

    // 获取助力列表
    @ThorApi(name = "live.getAssistList", scope = "live", version = "1.0")
    void getAssistList(ReqHelpSortListBean request, ThorCallback<HelpSortBean> callback);

    // 广告cpc上报
    @ThorApi(name = "live.reportcpc", scope = "live", version = "1.0")
    void reportAdClick(ReqLiveAdBean request, ThorCallback<String> callback);

    // 获取直播口令
    @ThorApi(name = "growth.passphase.create", scope = "growth", version = "1.0")
    void createPassphrase(ReqPassphaseBean request, ThorCallback<CopyWordBean> callback);

    // 上报推荐直播间
    @ThorApi(name = "live.funRecommendReport", scope = "live", version = "1.0")
    void reportRecommend(ReqReportRecommendBean request, ThorCallback<Boolean> callback);

    /**
     * History messages come from the livemessage scope, the same scope as the kick-off and
     * top-comment calls.
     */
    @ThorApi(name = "livemessage.historyMessage", scope = "livemessage", version = "1.0")
    void getHistoryMessages(WDHistoryMsgsRequest request, ThorCallback<HistoryListBean> callback);

    /**
     * This and the next three calls share LiveIdRequest and differ only in the endpoint and the
     * response bean. Watch permission, status, coupon list and page-view report all key on the
     * same room request.
     */
    @ThorApi(name = "live.canWatchLive", scope = "live", version = "1.0")
    void canWatchLive(LiveIdRequest request, ThorCallback<LiveWatchCheckBean> callback);

    @ThorApi(name = "live.getLiveStatus", scope = "live", version = "1.0")
    void getLiveStatus(LiveIdRequest request, ThorCallback<LiveStatusBean> callback);

    @ThorApi(name = "live.couponInfosForBuyer", scope = "live", version = "1.0")
    void getCouponInfos(LiveIdRequest request, ThorCallback<LiveCouponListBean> callback);

    /**
     * The page-view report returns a LivePvBean rather than the String or Boolean used by the
     * other reporting calls above.
     */
    @ThorApi(name = "live.report", scope = "live", version = "1.0")
    void reportPv(LiveIdRequest request, ThorCallback<LivePvBean> callback);

    @ThorApi(name = "award.checkStatusForBuyer", scope = "live", version = "1.0")
    void checkDrawStatus(LiveLiveIdRequest request, ThorCallback<DrawStatusResponse> callback);

    /**
     * Real-time room data is delivered as a LiveLikeBean, the same response type as likeLive. Any
     * change to that bean affects both calls.
     */
    @ThorApi(name = "live.realTimeData", scope = "live", version = "1.0")
    void getRealTimeData(LiveIdRequest request, ThorCallback<LiveLikeBean> callback);
}
