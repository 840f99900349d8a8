/*
 * Sends the live room's network requests and routes each reply either to the caller's ApiCallback
 * or into shared state on the LiveManager singleton. Each request method builds a request bean and
 * passes it, with an anonymous ThorCallback, to LiveApiFactory.getLiveApi(), or to
 * SyveVanControlCenter for following a shop. That callback's onSuccess forwards to a local
 * handleResult that filters or reshapes the data. State written here includes the goods count, the
 * coupon count, the like LiveData, the like tap counter and the intent model's report flag.
 * Methods that need live or shop info depend on LiveManager's live index LiveData being set first.
 */
package melrelor.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.bean.model.IntentModel;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDTextMsg;
import com.jalnelix.android.wdb.melrelor.bean.request.ActivitySortRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.AdNoticeRequest;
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
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.android.wdb.melrelor.bean.result.CopyWordBean;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawJionResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawStatusResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.GetRedPacketResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortBean;
import com.jalnelix.android.wdb.melrelor.bean.result.HistoryListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveHisCommentListDO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LivePvBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveShopBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveStatusBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveUpdateState;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterParamBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterTextBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterUrlBean;
import com.jalnelix.android.wdb.melrelor.bean.result.RecommendListResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketInfoResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketResponse;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import melrelor.api.ApiCallback;
import melrelor.api.LiveApiFactory;
import melrelor.live.LiveManager;

/**
 * View model for the live room screen. It keeps no room data of its own apart from the goods page
 * counter; every id and bean is read from the LiveManager singleton when each call runs. Most
 * handlers below return quietly when the response is null, so a caller's callback may never fire,
 * and callers must not wait on it. Unpaged results always report page 0.
 */
public class CouponViewModel extends ViewModel {

    /**
     * Returns LiveManager's live id, which every request in this class sends.
     */
    public String getLiveId() {
        // Read again on every call, so a live id changed in LiveManager between calls is picked up
        // by the next request without recreating this view model.
        return LiveManager.getInstance().getLiveId();
    }

    /**
     * Returns LiveManager's device uid, which is sent as the user id.
     */
    public String getUserId() {
        // The same uid forms the first half of the poster business id and the duid in the
        // passphrase redirect, so changing it changes both.
        return LiveManager.getInstance().getDeviceUid();
    }

    /**
     * Returns null until the live index has been loaded into LiveManager.
     */
    public LiveInfoBean getLiveInfo() {
        // The LiveData value is read twice, once for the test and once for the use.
        // loadHistoryComments and loadPassphrase rely on this method's null result as their guard.
        if (LiveManager.getInstance().getLiveIndexLiveData().getValue() != null) {
            return LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo();
        } else {
            return null;
        }
    }

    /**
     * Unlike getLiveInfo and getShopInfo, this returns the raw LiveData value, so callers such as
     * collectCurrentShop must check it for null themselves.
     */
    public LiveIndexBean getLiveIndexBean() {
        return LiveManager.getInstance().getLiveIndexLiveData().getValue();
    }

    /**
     * Returns null until the live index has been loaded into LiveManager.
     */
    public LiveShopBean getShopInfo() {
        // loadRedPacketInfo returns without sending a request when this is null, because it needs
        // the shop id from this bean.
        if (LiveManager.getInstance().getLiveIndexLiveData().getValue() != null) {
            return LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo();
        } else {
            return null;
        }
    }


    /**
     * Next goods page to ask for on load-more. It starts at 1, is reset to 1 by any call that is
     * not load-more, and moves on only when a non-reload call gets data, so it always names the
     * page after the last one delivered.
     */
    private int pageIndex = 1;

    /**
     * Pages through the goods list. A call that is not load-more starts again at page 1. A reload
     * requests page 1 and reports page 1 without touching the counter, because the pageIndex++ in
     * the ternary only runs when isReload is false.
     */
    public void loadGoods(boolean isReload, boolean isLoadMore, final ApiCallback<LiveGoodsListBean> callback) {
        // With isLoadMore false the counter is back at 1 before the request is built, so the page
        // sent is 1 whichever way isReload is set.
        if (!isLoadMore) {
            pageIndex = 1;
        }
        LiveGoodsRequest liveGoodsRequest = new LiveGoodsRequest();
        liveGoodsRequest.setLiveId(getLiveId());
        // Example: after pages 1 and 2 have loaded, pageIndex is 3 and a load-more sends 3; a call
        // with both flags true sends 1 and leaves pageIndex at 3.
        liveGoodsRequest.setPage(isReload ? 1 : pageIndex);
        LiveApiFactory.getLiveApi().getGoodsList(liveGoodsRequest, new ThorCallback<LiveGoodsListBean>() {

            @Override
            public void onSuccess(ThorStatus status, LiveGoodsListBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveGoodsListBean data) {
                // An empty page still reaches the caller, as a null result for that page; on page 1
                // the total is reset to 0. pageIndex is read when the response arrives, not when
                // the request was sent.
                if (data == null) {
                    if (pageIndex == 1) {
                        // Resetting the count only on page 1 keeps the total from an earlier page
                        // when a later load-more page comes back empty.
                        LiveManager.getInstance().setGoodsCount(0);
                    }
                    callback.onResult(null, isReload ? 1 : pageIndex, status);
                    return;
                }

                // Stores the response total through setGoodsCount. Observers of that count see the
                // goods total.
                LiveManager.getInstance().setGoodsCount(data.getTotal());
                // Post-increment: the callback gets the page that was just loaded, and the counter
                // then points at the next one. For example, a first load reports page 1 and leaves
                // pageIndex at 2, so the next load-more asks for page 2.
                callback.onResult(data, isReload ? 1 : pageIndex++, status);
            }

            @Override
            public void onFailure(ThorException e) {
                // Failure does not advance pageIndex, so the next load-more asks for the same page
                // again.
                callback.onError(isReload ? 1 : pageIndex, e);
            }
        });
    }

    /**
     * Reports an ad click for the room named by the intent model. It sends the intent's wd id, not
     * getLiveId(), and returns without a request when no intent model is stored.
     */
    public void sendAdReport() {

        IntentModel model = LiveManager.getInstance().getIntentModel();
        if (model == null) {
            return;
        }
        ReqLiveAdBean reqLiveAdBean = new ReqLiveAdBean();
        reqLiveAdBean.setId(model.getWdId());
        // With an adsk, the CPC content is the URL-encoded UTF-8 JSON of {"adsk": ..., "spoor":
        // ""}. Without one, it is the raw source string, not encoded.
        if (!TextUtils.isEmpty(model.getAdsk())) {
            try {
                JSONObject object = new JSONObject();
                object.put("adsk", model.getAdsk());
                object.put("spoor", "");
                reqLiveAdBean.setCpcContent(URLEncoder.encode(object.toJSONString(), StandardCharsets.UTF_8.toString()));
            } catch (Exception e) {
                // If building or encoding the JSON throws, the trace is printed and the request is
                // still sent, with the CPC content left unset.
                e.printStackTrace();
            }
        } else {
            reqLiveAdBean.setCpcContent(model.getSource());
        }

        LiveApiFactory.getLiveApi().reportAdClick(reqLiveAdBean, new ThorCallback<String>() {
            @Override
            public void onSuccess(ThorStatus status, String data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, String data) {
                // The "" + data concatenation logs the text null for a null reply instead of
                // throwing. The next line fetches the intent model from LiveManager again when the
                // reply arrives, rather than using the one read when the request was built.
                Log.i("", "" + data);
                // The model is flagged as reported only on success. After a failure the flag stays
                // unset.
                LiveManager.getInstance().getIntentModel().setReport(true);
            }

            @Override
            public void onFailure(ThorException error) {
                // Failure is only logged; nothing in this method retries the report.
                Log.i("", "" + error);
            }
        });
    }

    /**
     * 加载历史展示的评论
     */
    public void loadHistoryComments(Long timestamp, final ApiCallback<LiveHisCommentListDO> callback) {
        // The group id comes from the live info, so the live index must be in LiveManager before
        // this call returns anything but an empty result.
        WDHistoryMsgsRequest request = new WDHistoryMsgsRequest();
        // With no live info yet, the request goes out with an empty group id.
        request.setGroupId(getLiveInfo() == null ? "" : getLiveInfo().getGroupid());
        // Asks for at most 20 history messages per call.
        request.setLimit(20);
        // The next message index is sent empty on every call, so each call starts from the same
        // point and does not follow on from an earlier reply.
        request.setNextMsgIndex("");
        request.setShift("2");
        LiveApiFactory.getLiveApi().getHistoryMessages(request, new ThorCallback<HistoryListBean>() {

            @Override
            public void onSuccess(ThorStatus status, HistoryListBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, HistoryListBean data) {
                LiveHisCommentListDO liveHisCommentListDO = new LiveHisCommentListDO();
                List<CommentBean> beans = new ArrayList<>();
                if (data != null && data.getDataList() != null && data.getDataList().size() > 0) {
                    // Walks the list from last to first, so the comments come out in the reverse
                    // of the server's order.
                    for (int i = data.getDataList().size() - 1; i >= 0; i--) {
                        try {
                            // Each entry is URL-decoded, parsed as a WDMsg, and its content parsed
                            // again as a WDTextMsg. Any failure drops only that entry; the rest of
                            // the list is still delivered.
                            WDMsg wdMsg = JSON.parseObject(
                                    URLDecoder.decode(data.getDataList().get(i).getCont(), "UTF-8"),
                                    WDMsg.class);
                            WDTextMsg wdTextMsg = JSON.parseObject(wdMsg.getContent(), WDTextMsg.class);
                            CommentBean comment = new CommentBean();
                            // The comment text comes from the inner text message and the display
                            // name from the outer message.
                            comment.setComment(wdTextMsg.getText());
                            comment.setName(wdMsg.getFromUserName());
                            beans.add(comment);
                        } catch (Throwable throwable) {
                            // Catching Throwable also covers the IllegalArgumentException that
                            // URLDecoder throws on a malformed percent sequence, so that entry is
                            // printed and skipped like a JSON failure.
                            throwable.printStackTrace();
                        }
                    }
                }
                // With no data, the caller still gets a list object, holding an empty list rather
                // than null.
                liveHisCommentListDO.setData(beans);
                // Example: a reply of three entries whose middle one fails to parse gives a
                // two-item list, with the server's last entry first.
                callback.onResult(liveHisCommentListDO, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Claims one coupon for the shop given. Unlike the other request methods, the callback comes
     * first in the arguments. The shop id passed in and LiveManager's live shop id are sent as
     * separate fields.
     */
    public void receiveShopCoupon(ApiCallback<FetchShopCouponRespDTO> callback,String couponId,String shopId){
        FetchShopCouponReqDTO fetchShopCouponReqDTO = new FetchShopCouponReqDTO();
        fetchShopCouponReqDTO.setCouponId(couponId);
        fetchShopCouponReqDTO.setShopId(shopId);
        // The live id comes from getLiveId and the live shop id from getShopId, both read from
        // LiveManager.
        fetchShopCouponReqDTO.setLiveId(LiveManager.getInstance().getLiveId());
        fetchShopCouponReqDTO.setLiveShopId(LiveManager.getInstance().getShopId());
        ThorCallback<FetchShopCouponRespDTO> thorCallback = new ThorCallback<FetchShopCouponRespDTO>() {

            @Override
            public void onSuccess(ThorStatus status, FetchShopCouponRespDTO data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, FetchShopCouponRespDTO data) {
                // handleResult does not check data, so the success toast is shown and the callback
                // runs even for a null reply.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "已领取");
                // Success is reported as page 1 with a null status, after the toast is shown.
                callback.onResult(data, 1, null);
            }

            @Override
            public void onFailure(ThorException e) {
                // On failure the callback runs first, and then the exception message is shown as a
                // toast.
                callback.onError(1, e);
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getMessage());
            }
        };
        LiveApiFactory.getLiveApi().fetchShopCoupon(fetchShopCouponReqDTO, thorCallback);
    }

    /**
     * Fetches the room's index, which carries the live info and the shop info. The bean is only
     * handed to the caller; this method does not store it in the LiveManager LiveData that
     * getLiveInfo and getShopInfo read.
     */
    public void loadLiveIndex(final ApiCallback<LiveIndexBean> callback) {
        LiveIdRequest liveIdRequest = new LiveIdRequest();
        liveIdRequest.setId(getLiveId());
        liveIdRequest.setTag("Stream_1");
        LiveApiFactory.getLiveApi().getLiveIndex(liveIdRequest, new ThorCallback<LiveIndexBean>() {

            @Override
            public void onSuccess(ThorStatus status, LiveIndexBean data) {
                handleResult(status, data);
            }

            // An index without live info is dropped, and neither onResult nor onError is called. A
            // bean that passes is marked UPDATE_ALL before it is handed on.
            public void handleResult(ThorStatus status, LiveIndexBean bean) {
                // The same pattern holds here as in the draw, red packet, sort, help sort and fans
                // loaders: a null response is dropped without a callback.
                if (bean == null || bean.getLiveInfo() == null) {
                    return;
                }

                // The state is set on the received bean itself before the callback, so anyone who
                // reads that bean afterwards sees UPDATE_ALL.
                bean.setLiveUpdateState(LiveUpdateState.UPDATE_ALL);
                callback.onResult(bean, 0, status);

            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Counts one tap locally without a request; flushLikeTimes sends the total later. The counter
     * is a public field on the LiveManager singleton, so taps from any instance of this view model
     * add to the same count.
     */
    public void incrementLikeTimes() {
        LiveManager.getInstance().likeTimes++;
    }

    /**
     * Sends the taps gathered by incrementLikeTimes as one batched request. With no pending taps,
     * nothing is sent.
     */
    public void flushLikeTimes() {
        if (LiveManager.getInstance().likeTimes == 0) {
            return;
        }
        ReqLiveTweetRequest request = new ReqLiveTweetRequest();
        request.id = getLiveId();
        // Example: five taps since the last flush send times = 5 in a single request.
        request.times = LiveManager.getInstance().likeTimes;
        LiveApiFactory.getLiveApi().likeLive(request, new ThorCallback<LiveLikeBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveLikeBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveLikeBean data) {
                // A null reply leaves the shared like LiveData untouched.
                if (data == null) {
                    return;
                }
                // This response carries likes only. pv is set to -1 so that observers of the
                // shared like LiveData can tell the pv field is absent in this update.
                data.pv = -1;
                // LiveData.setValue must be called on the main thread, so this handler relies on
                // the reply being delivered there; the same holds for loadLivePv and loadLiveLike.
                LiveManager.getInstance().getLikeBeanLiveData().setValue(data);
            }

            @Override
            public void onFailure(ThorException e) {
            }
        });
        // The counter is cleared as soon as the request is sent, before any reply. A failed
        // request does not put the taps back, and taps made while it is in flight are counted
        // toward the next flush.
        LiveManager.getInstance().likeTimes = 0;
    }

    /**
     * Reports a page view for the room. The pv count from the reply is published through the same
     * like LiveData that the like methods use, so observers get pv and like updates from one
     * source.
     */
    public void loadLivePv() {
        LiveIdRequest liveIdRequest = new LiveIdRequest();
        liveIdRequest.setId(getLiveId());
        LiveApiFactory.getLiveApi().reportPv(liveIdRequest, new ThorCallback<LivePvBean>() {
            @Override
            public void onSuccess(ThorStatus status, LivePvBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LivePvBean data) {
                // A null reply leaves the shared like LiveData untouched.
                if (data == null) {
                    return;
                }
                LiveLikeBean liveLikeBean = new LiveLikeBean();
                liveLikeBean.pv = data.pv;
                // This update carries only pv, so like is set to -1. It uses the same marker that
                // flushLikeTimes uses for pv.
                liveLikeBean.like = -1;
                LiveManager.getInstance().getLikeBeanLiveData().setValue(liveLikeBean);
            }

            @Override
            public void onFailure(ThorException e) {
            }
        });
    }

    /**
     * Fetches the room's real-time data and publishes the bean as received, with both like and pv
     * set. flushLikeTimes and loadLivePv each mark one of the two as -1 instead.
     */
    public void loadLiveLike() {
        LiveIdRequest liveIdRequest = new LiveIdRequest();
        liveIdRequest.setId(getLiveId());
        LiveApiFactory.getLiveApi().getRealTimeData(liveIdRequest, new ThorCallback<LiveLikeBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveLikeBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveLikeBean data) {
                // A null reply leaves the shared like LiveData untouched.
                if (data == null) {
                    return;
                }
                LiveManager.getInstance().getLikeBeanLiveData().setValue(data);
            }

            @Override
            public void onFailure(ThorException e) {
            }
        });
    }

    /**
     * Requests a share passphrase for this room; the caller receives only the passphrase string
     * from the reply, not the whole bean.
     */
    public void loadPassphrase(final ApiCallback<String> callback) {
        ReqPassphaseBean.ExtendInfo extendInfo = new ReqPassphaseBean.ExtendInfo();
        // Without live info it returns with no callback.
        if (getLiveInfo() == null) {
            return;
        }
        extendInfo.setMain_title(getLiveInfo().getLiveTitle());
        // The subtitle is the shop name with a fixed suffix appended, so a shop named A gives A
        // followed by that suffix.
        extendInfo.setSub_title(getShopInfo().getShopName() + "正在直播，快去直播间抢购！");
        extendInfo.setButton_content("去直播间看看");
        extendInfo.setRec_user_id(getUserId());
        // Uses the pre-post image as the cover when it is set, and otherwise the live image.
        extendInfo.setCover_image(TextUtils.isEmpty(getLiveInfo().getPrePost()) ? getLiveInfo().getLiveImg() : getLiveInfo().getPrePost());
        extendInfo.setShop_id(getLiveInfo().getShopId());

        ReqPassphaseBean bean = new ReqPassphaseBean();
        // The redirect joins the live id and the user id without URL-encoding them.
        bean.setRedirectUrl("weidianbuyer://wdb/video_live?id=" + getLiveId() + "&duid=" + getUserId());
        // The live id is sent twice: inside the redirect and as the share content id.
        bean.setShare_content_id(getLiveId());
        bean.setType("passphase_live");
        bean.setExtend_info(extendInfo);
        LiveApiFactory.getLiveApi().createPassphrase(bean, new ThorCallback<CopyWordBean>() {

            @Override
            public void onSuccess(ThorStatus status, CopyWordBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, CopyWordBean bean) {
                // A null reply is dropped without a callback.
                if (bean == null) {
                    return;
                }
                callback.onResult(bean.getPassphase(), 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    public void collectCurrentShop(final ApiCallback<Boolean> callback) {
        // Returns with no callback when the index, the shop info or the shop id is missing.
        if (getLiveIndexBean() == null || getLiveIndexBean().getShopInfo() == null) {
            return;
        }
        if(TextUtils.isEmpty(getLiveIndexBean().getShopInfo().getShopId())){
            return;
        }
        // getLiveIndexBean() reads the LiveData on each call, so the id passed here is taken from
        // the value current at this line.
        collectShop(getLiveIndexBean().getShopInfo().getShopId(), callback);
    }

    /**
     * Follows the given shop through SyveVanControlCenter rather than the live API. An empty shop
     * id returns before any request or callback.
     */
    public void collectShop(String shopId, final ApiCallback<Boolean> callback) {

        if(TextUtils.isEmpty(shopId)){
            return;
        }

        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = shopId;

        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, MoveClassifyResponse data) {

                // The caller hears of success: either the shop was already collected or it
                // has now been collected. Other replies never reach the callback.
                if (data != null && (data.hasCollect || data.success)) {
                    // Success reports true with page 0 and a null status, so callers cannot read
                    // the ThorStatus on this path.
                    callback.onResult(true, 0, null);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        }, false);
    }

    /**
     * Fetches the assist list for this room, with role sent as 2 on every call; a non-null reply
     * goes to the caller unchanged.
     */
    public void loadHelpSort(final ApiCallback<HelpSortBean> callback) {
        ReqHelpSortListBean req = new ReqHelpSortListBean();
        req.setId(getLiveId());
        req.setRole(2);
        LiveApiFactory.getLiveApi().getAssistList(req, new ThorCallback<HelpSortBean>() {
            @Override
            public void onSuccess(ThorStatus status, HelpSortBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, HelpSortBean bean) {
                if (bean == null) {
                    return;
                }
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * 报告推荐人
     */
    public void reportRecommend() {

        // The empty id check comes first, so the intent model is never read for a room without an
        // id.
        if (TextUtils.isEmpty(getLiveId())) {
            return;
        }
        IntentModel model = LiveManager.getInstance().getIntentModel();
        if (model == null) {
            return;
        }

        // Reports only when the intent that opened the screen names this same live id. The
        // marketer from that intent is credited only for the room it launched.
        if (!model.getWdId().equals(getLiveId())) {
            return;
        }

        ReqReportRecommendBean bean = new ReqReportRecommendBean();
        bean.setId(model.getWdId());
        // The marketer credited is the duid carried by the intent, and the client type is always
        // 2.
        bean.setMarketer(model.getDuid());
        bean.setClientType(2);
        LiveApiFactory.getLiveApi().reportRecommend(bean, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus status, Boolean data) {
                handleResult(status, data);
            }

            // The reply is ignored and nothing records that the report went out, so each call to
            // reportRecommend sends it again.
            public void handleResult(ThorStatus status, Boolean data) {

            }

            @Override
            public void onFailure(ThorException e) {
            }
        });
    }

    /**
     * Sends the live id to the isShopFan endpoint and hands a non-null reply to the caller with
     * page 0.
     */
    public void loadBeFans(final ApiCallback<BeFansBean> callback) {
        ReqBeFansBean bean = new ReqBeFansBean();
        bean.setId(getLiveId());
        LiveApiFactory.getLiveApi().isShopFan(bean, new ThorCallback<BeFansBean>() {
            @Override
            public void onSuccess(ThorStatus status, BeFansBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, BeFansBean bean) {
                if (bean == null) {
                    return;
                }
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }


    public void loadPosterText(final ApiCallback<PosterTextBean> callback) {
        PosterTextRequest request = new PosterTextRequest();
        request.setId(getLiveId());
        // The version field is fixed at 1 for every poster text request.
        request.setV(1);
        LiveApiFactory.getLiveApi().getPosterText(request, new ThorCallback<PosterTextBean>() {
            @Override
            public void onSuccess(ThorStatus status, PosterTextBean data) {
                handleResult(status, data);
            }

            // A null bean is passed straight to the caller. The poster, status, notice, recommend
            // and top message loaders do the same.
            public void handleResult(ThorStatus status, PosterTextBean bean) {
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Submits a poster for this room and user. Its scope, version and business id must match those
     * in loadPosterUrl for that call to find the poster.
     */
    public void loadPosterParam(String imgUrl, int width, final ApiCallback<PosterParamBean> callback) {

        // An empty image URL returns with no callback.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        PosterParamRequest posterParamRequest = new PosterParamRequest();
        posterParamRequest.setScope("wdLiveBuyerPost");
        // The business id is "<userId>_<liveId>", for example "u1_9001". loadPosterUrl builds the
        // same key, so both calls refer to the same poster.
        posterParamRequest.setBusinessId(getUserId() + "_" + getLiveId());
        posterParamRequest.setVersion("1.0");
        // A long image is requested and a cut image is not, on every call.
        posterParamRequest.setNeedLongImg(true);
        posterParamRequest.setNeedCutImg(false);
        // The image URL given is sent in the html field of the request.
        posterParamRequest.setHtml(imgUrl);
        // The width goes to the request as a decimal string, for example 750 becomes "750".
        posterParamRequest.setWidth(Integer.toString(width));
        LiveApiFactory.getLiveApi().commitPoster(posterParamRequest, new ThorCallback<PosterParamBean>() {
            @Override
            public void onSuccess(ThorStatus status, PosterParamBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, PosterParamBean bean) {
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Fetches the poster under the key that loadPosterParam submits, so it finds that poster only
     * while the user id and live id match those used at submit time.
     */
    public void loadPosterUrl(final ApiCallback<PosterUrlBean> callback) {

        PosterUrlRequest posterUrlRequest = new PosterUrlRequest();
        posterUrlRequest.setScope("wdLiveBuyerPost");
        posterUrlRequest.setVersion("1.0");
        posterUrlRequest.setBusinessId(getUserId() + "_" + getLiveId());

        LiveApiFactory.getLiveApi().getPosterUrl(posterUrlRequest, new ThorCallback<PosterUrlBean>() {
            @Override
            public void onSuccess(ThorStatus status, PosterUrlBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, PosterUrlBean bean) {
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Passes the status bean, null included, to the caller with page 0.
     */
    public void loadLiveStatus(final ApiCallback<LiveStatusBean> callback) {
        final LiveIdRequest request = new LiveIdRequest();
        request.setId(getLiveId());
        LiveApiFactory.getLiveApi().getLiveStatus(request, new ThorCallback<LiveStatusBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveStatusBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveStatusBean bean) {
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Fetches the room's coupons and also keeps LiveManager's coupon count in step with the reply.
     */
    public void loadCouponList(final ApiCallback<LiveCouponListBean> callback) {
        final LiveIdRequest request = new LiveIdRequest();
        request.setId(getLiveId());

        LiveApiFactory.getLiveApi().getCouponInfos(request, new ThorCallback<LiveCouponListBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveCouponListBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveCouponListBean bean) {
                // The caller is notified first. The coupon count is then set to the number of
                // coupons that can still be taken, and it is 0 when the list is null or the
                // request fails.
                callback.onResult(bean, 0, status);
                if (bean == null || bean.getCanGetCoupons() == null) {
                    LiveManager.getInstance().setCouponCount(0);
                    return;
                }

                // Example: a reply with three coupons that can still be taken sets the count to 3;
                // other lists in the bean do not affect it.
                LiveManager.getInstance().setCouponCount(bean.getCanGetCoupons().size());
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
                LiveManager.getInstance().setCouponCount(0);
            }
        });
    }

    /**
     * Same request as loadCouponList, used only to update the coupon count. There is no callback.
     */
    public void refreshCouponCount() {
        final LiveIdRequest request = new LiveIdRequest();
        request.setId(getLiveId());

        LiveApiFactory.getLiveApi().getCouponInfos(request, new ThorCallback<LiveCouponListBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveCouponListBean data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, LiveCouponListBean bean) {
                if (bean == null || bean.getCanGetCoupons() == null) {
                    LiveManager.getInstance().setCouponCount(0);
                    return;
                }

                // Counts only the coupons that can still be taken, like loadCouponList, so both
                // methods leave the same count for the same reply.
                LiveManager.getInstance().setCouponCount(bean.getCanGetCoupons().size());
            }

            @Override
            public void onFailure(ThorException e) {
                LiveManager.getInstance().setCouponCount(0);
            }
        });
    }

    public void loadAdNotice(final ApiCallback<AdNoticeResponse> callback) {
        AdNoticeRequest request = new AdNoticeRequest();
        request.setId(getLiveId());
        // The client type here is the string android, while reportRecommend sends the number 2.
        request.setClientType("android");
        LiveApiFactory.getLiveApi().getPublicityPositions(request, new ThorCallback<AdNoticeResponse>() {

            @Override
            public void onSuccess(ThorStatus status, AdNoticeResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, AdNoticeResponse response) {
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * The only request in this class that sends no live id, because getLivingIds takes no request
     * bean.
     */
    public void loadRecommendList(final ApiCallback<RecommendListResponse> callback) {

        LiveApiFactory.getLiveApi().getLivingIds(new ThorCallback<RecommendListResponse>() {
            @Override
            public void onSuccess(ThorStatus status, RecommendListResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, RecommendListResponse response) {
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    public void loadActivitySort(int shopType, final ApiCallback<ActivitySortResponse> callback) {
        ActivitySortRequest activitySortRequest = new ActivitySortRequest();
        activitySortRequest.setId(getLiveId());
        // A shopType of 0 leaves rankType unset in the request.
        if (shopType != 0) {
            activitySortRequest.setRankType(shopType);
        }
        LiveApiFactory.getLiveApi().getLiveRankList(activitySortRequest, new ThorCallback<ActivitySortResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ActivitySortResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, ActivitySortResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    /**
     * Sends both the room's live id and the draw id given, and passes a non-null item to the
     * caller.
     */
    public void loadDrawDetail(String id, final ApiCallback<DrawListItem> callback) {

        LiveDrawDeailRequest liveDrawListRequest = new LiveDrawDeailRequest();
        liveDrawListRequest.setLiveId(getLiveId());
        liveDrawListRequest.setId(id);
        LiveApiFactory.getLiveApi().getDrawDetail(liveDrawListRequest, new ThorCallback<DrawListItem>() {
            @Override
            public void onSuccess(ThorStatus status, DrawListItem data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, DrawListItem item) {
                if (item == null) {
                    return;
                }
                callback.onResult(item, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    public void loadDrawList(final ApiCallback<DrawListResponse> callback) {
        LiveLiveIdRequest liveDrawListRequest = new LiveLiveIdRequest();
        liveDrawListRequest.setLiveId(getLiveId());
        LiveApiFactory.getLiveApi().getDrawList(liveDrawListRequest, new ThorCallback<DrawListResponse>() {
            @Override
            public void onSuccess(ThorStatus status, DrawListResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, DrawListResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * The id given is sent as the live award id, together with the room's live id.
     */
    public void joinDraw(String id, final ApiCallback<DrawJionResponse> callback) {
        LiveDrawJoinRequest liveDrawJoinRequest = new LiveDrawJoinRequest();
        liveDrawJoinRequest.setLiveId(getLiveId());
        liveDrawJoinRequest.setLiveAwardId(id);
        LiveApiFactory.getLiveApi().applyDraw(liveDrawJoinRequest, new ThorCallback<DrawJionResponse>() {
            @Override
            public void onSuccess(ThorStatus status, DrawJionResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, DrawJionResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    /**
     * Checks draw status for the room; a null reply is dropped, so the caller hears nothing.
     */
    public void loadDrawStatus(final ApiCallback<DrawStatusResponse> callback) {
        LiveLiveIdRequest liveDrawStatusRequest = new LiveLiveIdRequest();
        liveDrawStatusRequest.setLiveId(getLiveId());
        LiveApiFactory.getLiveApi().checkDrawStatus(liveDrawStatusRequest, new ThorCallback<DrawStatusResponse>() {
            @Override
            public void onSuccess(ThorStatus status, DrawStatusResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, DrawStatusResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * Queries the room's red packet; only a non-null reply reaches the caller.
     */
    public void loadRedPacket(final ApiCallback<RedPacketResponse> callback) {
        LiveLiveIdRequest liveRedPacketRequest = new LiveLiveIdRequest();
        liveRedPacketRequest.setLiveId(getLiveId());
        LiveApiFactory.getLiveApi().queryRedPacket(liveRedPacketRequest, new ThorCallback<RedPacketResponse>() {
            @Override
            public void onSuccess(ThorStatus status, RedPacketResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, RedPacketResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    public void loadRedPacketInfo(String id, final ApiCallback<RedPacketInfoResponse> callback) {
        // Without shop info it returns with no callback. The shop id is taken from that shop info,
        // not from getLiveId.
        if (getShopInfo() == null) {
            return;
        }
        LiveRedPacketRequest liveRedPacketRequest = new LiveRedPacketRequest();
        liveRedPacketRequest.setRed_packet_biz_activity_id(id);
        liveRedPacketRequest.setShop_id(getShopInfo().getShopId());
        LiveApiFactory.getLiveApi().getRedPacketInfo(liveRedPacketRequest, new ThorCallback<RedPacketInfoResponse>() {
            @Override
            public void onSuccess(ThorStatus status, RedPacketInfoResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, RedPacketInfoResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    /**
     * The id given is sent as the hongbao id, together with the room's live id.
     */
    public void grabRedPacket(String id, final ApiCallback<GetRedPacketResponse> callback) {
        LiveGetRedPacketRequest getRedPacketRequest = new LiveGetRedPacketRequest();
        getRedPacketRequest.setHongbaoId(id);
        getRedPacketRequest.setLiveId(getLiveId());
        LiveApiFactory.getLiveApi().pickRedPacket(getRedPacketRequest, new ThorCallback<GetRedPacketResponse>() {
            @Override
            public void onSuccess(ThorStatus status, GetRedPacketResponse data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, GetRedPacketResponse response) {
                if (response == null) {
                    return;
                }
                callback.onResult(response, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });

    }

    /**
     * Uses the room id passed in, not getLiveId().
     */
    public void loadTopMsg(String liveRoomId, final ApiCallback<JSONObject> callback) {
        // The room id given goes straight into the request without a check, so an empty or null id
        // is sent as it is.
        LiveTopMsgRequest liveTopMsgRequest = new LiveTopMsgRequest();
        liveTopMsgRequest.liveRoomId = liveRoomId;
        LiveApiFactory.getLiveApi().getTopCommentMsg(liveTopMsgRequest, new ThorCallback<JSONObject>() {
            @Override
            public void onSuccess(ThorStatus status, JSONObject data) {
                handleResult(status, data);
            }

            public void handleResult(ThorStatus status, JSONObject object) {
                // The JSON object is handed over raw, null included, and parsing it is left to the
                // caller.
                callback.onResult(object, 0, status);
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onError(0, e);
            }
        });
    }

    public String getSourceTag() {
        return LiveManager.getInstance().getSourceTag();
    }

    /**
     * Forwards unchanged to receiveShopCoupon, as fetchCoupon below does, so both names share the
     * same toast and callback order.
     */
    public void fetchShopCoupon(ApiCallback<FetchShopCouponRespDTO> callback, String couponId, String shopId) {
        receiveShopCoupon(callback, couponId, shopId);
    }

    public void fetchCoupon(ApiCallback<FetchShopCouponRespDTO> callback, String couponId, String shopId) {
        receiveShopCoupon(callback, couponId, shopId);
    }

    /**
     * Forwards to collectCurrentShop, so it returns with no callback when the live index, shop
     * info or shop id is missing.
     */
    public void followShop(ApiCallback<Boolean> callback) {
        collectCurrentShop(callback);
    }

    /**
     * This one, follow and requestFollow all forward to collectShop with the shop id given, so an
     * empty id returns without a callback.
     */
    public void followShop(String shopId, ApiCallback<Boolean> callback) {
        collectShop(shopId, callback);
    }

    public void follow(String shopId, ApiCallback<Boolean> callback) {
        collectShop(shopId, callback);
    }

    public void requestFollow(String shopId, ApiCallback<Boolean> callback) {
        collectShop(shopId, callback);
    }

    /**
     * Forwards to loadHelpSort, so a null reply is dropped without a callback.
     */
    public void requestHelpSort(ApiCallback<HelpSortBean> callback) {
        loadHelpSort(callback);
    }

    /**
     * Forwards to loadActivitySort; a shopType of 0 still leaves the rank type unset.
     */
    public void loadActivityRank(int shopType, ApiCallback<ActivitySortResponse> callback) {
        loadActivitySort(shopType, callback);
    }

    /**
     * Forwards to loadDrawList, and requestDrawDetail and requestJoinDraw below forward to the
     * matching draw methods in the same way.
     */
    public void requestDrawList(ApiCallback<DrawListResponse> callback) {
        loadDrawList(callback);
    }

    public void requestDrawDetail(String id, ApiCallback<DrawListItem> callback) {
        loadDrawDetail(id, callback);
    }

    public void requestJoinDraw(String id, ApiCallback<DrawJionResponse> callback) {
        joinDraw(id, callback);
    }

    /**
     * Forwards to loadRedPacketInfo, so it returns without a request until shop info is available.
     */
    public void getRedPacketInfo(String id, ApiCallback<RedPacketInfoResponse> callback) {
        loadRedPacketInfo(id, callback);
    }
}
