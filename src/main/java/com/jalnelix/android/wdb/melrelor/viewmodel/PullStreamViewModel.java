/*
 * Holds the state behind a live-stream viewing screen and issues its requests to LiveApi, always
 * keyed by liveId, so setLiveId must run before any fetch or send. Incoming message text is parsed
 * first as a coupon popup, then as a goods popup, and otherwise becomes a comment posted to
 * commentLiveData. The LiveControlBean in controlLiveData is shared: setControlBean stores it,
 * fetchGoodsList updates it in place, and shareLive and collectShop read from it. likeLiveData
 * carries both like and page-view updates, with -1 in the field an update does not carry. Request
 * results reach callers through ResultCallback or the LiveData fields, and some failures produce
 * no callback at all.
 */
package com.jalnelix.android.wdb.melrelor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.business.common.util.FastJsonConverUtil;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.request.FetchShopCouponReqDTO;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqLiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqLiveTodayMsgsRequest;
import com.jalnelix.android.wdb.melrelor.bean.request.ReqLiveTweetRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveControlBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveHisCommentListDO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LivePvBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveUpdateState;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveVideoInfoBean;
import com.jalnelix.android.wdb.melrelor.widget.LiveItemCouponDialog;
import com.jalnelix.android.wdb.melrelor.widget.LiveItemDialog;
import com.jalnelix.android.wdb.melrelor.widget.LiveRedPacketDialog;

import java.util.Map;

import melrelor.api.LiveApi;
import melrelor.api.ResultCallback;

/**
 * Lives as a lifecycle ViewModel, so its LiveData and counters survive configuration changes of
 * the owning screen.
 */
public class PullStreamViewModel extends ViewModel {
    /**
     * Holds the current control bean; fetchGoodsList mutates this same object and re-posts it, so
     * observers receive the same instance with a changed update state.
     */
    private MutableLiveData<LiveControlBean> controlLiveData = new MutableLiveData<>();
    private MutableLiveData<CommentBean> commentLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();
    private MutableLiveData<LiveLikeBean> likeLiveData = new MutableLiveData<>();
    /**
     * Counts taps from addLike since the last sendLikes; it is reset to zero as soon as a like
     * request has been issued.
     */
    private int pendingLikeCount;
    /**
     * Replaced on each coupon parse that returns normally, so a parse that yields null clears it;
     * an exception during parsing leaves the old value.
     */
    private LiveCouponBean couponBean;
    /**
     * Follows the same replacement rule as couponBean, driven by showGoodsDialog.
     */
    private LiveGoodsBean goodsBean;
    /**
     * Defaults to 0 until setLiveId is called; every request built here sends it as the live id.
     */
    private long liveId;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String source;

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<LiveLikeBean> getLikeLiveData() {
        return likeLiveData;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    /**
     * 显示优惠券弹窗
     */
    public boolean showCouponDialog(String data, FragmentManager fm) {
        try {
            // A null result or a couponId of 0 both mean the text is not a coupon message, so
            // handleComment moves on to the goods check.
            couponBean = (LiveCouponBean) FastJsonConverUtil.JsonToObject(data, LiveCouponBean.class);
            if (couponBean == null || couponBean.getCouponId() == 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Kept in its own try so an exposure or dialog failure still returns true, meaning the
        // message was consumed as a coupon.
        try {
            NullMap map = new NullMap(2);
            map.put("name", "popup_coupon");
            map.put("couponId", String.valueOf(couponBean.getCouponId()));
            // The exposure is recorded even when fm is null or cannot show a dialog.
            UTUtil.commitItemExposure(2201, map);
            // Committing a fragment transaction after the state is saved throws
            // IllegalStateException, so the dialog is skipped in that case, and also when the
            // manager is destroyed.
            if (null != fm && !fm.isStateSaved() && !fm.isDestroyed()) {
                // 弹出窗口
                LiveRedPacketDialog.newInstance().show(fm,"liveRedPacketDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 显示商品弹窗
     */
    public boolean showGoodsDialog(String data, FragmentManager fm) {
        try {
            goodsBean = (LiveGoodsBean) FastJsonConverUtil.JsonToObject(data, LiveGoodsBean.class);
            // A goods message needs a non-empty itemId; otherwise handleComment falls through to
            // the plain-comment path.
            if (goodsBean == null || TextUtils.isEmpty(goodsBean.getItemId())) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // As in showCouponDialog, errors here are logged and the method still returns true.
        try {
            NullMap map = new NullMap(2);
            map.put("name", "popup_item");
            map.put("itemId", goodsBean.getItemId());
            UTUtil.commitItemExposure(2201, map);
            if (null != fm && !fm.isStateSaved() && !fm.isDestroyed()) {
                // 弹出窗口
                LiveItemDialog.newInstance().show(fm,"liveItemWindowDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true when the text was handled in some way. For example, JSON with couponId 5 opens
     * the coupon dialog, JSON with itemId "a1" opens the goods dialog, and any other non-empty
     * text is posted as a comment.
     */
    public boolean handleComment(String name, String data, FragmentManager fm) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // 消息先按优惠券、商品弹窗解析，都不是时作为普通评论
        if (showCouponDialog(data, fm)) {
            return true;
        }
        if (showGoodsDialog(data, fm)) {
            return true;
        }
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(data)) {
            return false;
        }
        // name may be empty here; the comment is posted with the raw data text.
        CommentBean bean = new CommentBean();
        bean.setComment(data);
        bean.setName(name);
        // setValue must run on the main thread, so handleComment must be called from there.
        commentLiveData.setValue(bean);
        return true;
    }

    public MutableLiveData<CommentBean> getCommentLiveData() {
        return commentLiveData;
    }

    /**
     * Returns false without sharing when no live info has been stored through setControlBean.
     */
    public boolean shareLive() {
        if (null == controlLiveData || null == controlLiveData.getValue() ||
                null == controlLiveData.getValue().getLiveInfo()) {
            return false;
        }
        LiveVideoInfoBean liveVideoInfoBean = controlLiveData.getValue().getLiveInfo();

        final ShareDO shareDO = new ShareDO();
        ShareLinkPanelBean shareLinkPanelBean = new ShareLinkPanelBean();
        ShareLinkPanelBean.LinkPanel linkPanel = new ShareLinkPanelBean.LinkPanel();
        linkPanel.content = "悦享直播";
        // The H5 url, title, image and path all come from the stored live info and may be null if
        // the server omitted them.
        linkPanel.url = liveVideoInfoBean.getLiveShareH5Url();
        linkPanel.title = liveVideoInfoBean.getLiveTitle();
        linkPanel.scene = "1_2_3_4_5_6";
        linkPanel.imageUrl = liveVideoInfoBean.getLiveImg();
        linkPanel.path = liveVideoInfoBean.getLiveShareUrl();
        linkPanel.directScene = "1";
        shareLinkPanelBean.content = linkPanel;
        shareLinkPanelBean.panelType = 1;

        JSONArray panelList = new JSONArray();
        panelList.add(shareLinkPanelBean);
        shareDO.panelList = panelList;

        // Uses the application context, so the share panel is started without an activity
        // reference.
        WDBShareManager.jumpToSharePanel(AppUtil.getAppContext(), shareDO);
        return true;
    }

    /**
     * Success returns the list to the caller first and then merges it into controlLiveData, but
     * only when a control bean already exists.
     */
    public void fetchGoodsList(final ResultCallback<LiveGoodsListBean> callback) {
        ReqLiveInfoBean reqBean = new ReqLiveInfoBean();
        reqBean.setId(liveId);
        LiveApi.getInstance().getLiveGoodsList(reqBean, new ThorCallback<LiveGoodsListBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveGoodsListBean bean) {
                // A null bean or null item list ends here with no callback, so the caller gets
                // neither a result nor an error.
                if (bean == null || bean.getItemList() == null) {
                    return;
                }
                callback.onResult(bean, 1, status);
                if (controlLiveData.getValue() == null) {
                    return;
                }
                LiveControlBean liveControlBean = controlLiveData.getValue();
                // Marks the re-posted bean as an item-list change, as opposed to the UPDATE_ALL
                // state set by fetchLiveInfo.
                liveControlBean.setLiveUpdateState(LiveUpdateState.UPDATE_ITEM_LIST);
                liveControlBean.setItemInfoList(bean.getItemList());
                controlLiveData.setValue(liveControlBean);
            }

            @Override
            public void onFailure(ThorException exception) {
                // 请求失败时回退到已有的商品列表
                LiveControlBean bean = controlLiveData.getValue();
                // On failure, a non-empty cached item list is served as a success with a null
                // status; a missing or empty list reports the exception instead.
                if (null != bean && null != bean.getItemInfoList() && !bean.getItemInfoList().isEmpty()) {
                    LiveGoodsListBean listBean = new LiveGoodsListBean();
                    listBean.setItemList(bean.getItemInfoList());
                    callback.onResult(listBean, 1, null);
                }else {
                    callback.onError(1, exception);
                }
            }

        });
    }

    /**
     * lastMsgId is passed through unchanged and may be null; a failed request invokes no callback.
     */
    public void fetchCommentHistory(Long lastMsgId, final ResultCallback<LiveHisCommentListDO> callback) {
        ReqLiveTodayMsgsRequest reqBean = new ReqLiveTodayMsgsRequest();
        reqBean.setId(liveId);
        reqBean.setLastMsgId(lastMsgId);
        LiveApi.getInstance().getTodayMessages(reqBean, new ThorCallback<LiveHisCommentListDO>() {
            @Override
            public void onSuccess(ThorStatus status, LiveHisCommentListDO bean) {
                // The server bean is forwarded with code 0 even when it is null.
                callback.onResult(bean, 0, status);
            }

            @Override
            public void onFailure(ThorException exception) {
            }

        });
    }


    public void openGoodsDetail(String itemId, Context context){
        Map param = new NullMap();
        param.put("product_id", itemId);
        // The context is used only to read the format string resource, which receives liveId;
        // navigation itself uses the application context.
        param.put("wfr", String.format(context.getResources().getString(R.string.wdb_live_buy_wfr), liveId));
        WDBRoute.goodsDetail(AppUtil.getAppContext(),param);
    }
    public LiveCouponBean getCouponBean() {
        return couponBean;
    }

    public LiveGoodsBean getGoodsBean() {
        return goodsBean;
    }

    public MutableLiveData<LiveControlBean> getControlLiveData() {
        return controlLiveData;
    }


    /**
     * fetchLiveInfo does not store its result, so callers must pass it here before shareLive,
     * collectShop or the goods-list merge can see it.
     */
    public void setControlBean(LiveControlBean controlBean) {
        controlLiveData.setValue(controlBean);
    }

    /**
     * Shows the dialog without the state checks that the coupon and goods dialogs use.
     */
    public void showControlDialog(FragmentManager fm) {
        LiveItemCouponDialog.newInstance().show(fm, "liveControlDialog");
    }

    /**
     * Success shows a fixed toast and then calls back with a null status; failure calls back first
     * and then shows the exception message as a toast.
     */
    public void fetchCoupon(final ResultCallback<FetchShopCouponRespDTO> callback, String couponId, String shopId) {
        FetchShopCouponReqDTO reqDTO = new FetchShopCouponReqDTO();
        reqDTO.setCouponId(couponId);
        reqDTO.setShopId(shopId);
        ThorCallback thorCallback = new ThorCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(ThorStatus status, FetchShopCouponRespDTO data) {
                handleCouponReceived(status, data);
            }

            public void handleCouponReceived(ThorStatus status, FetchShopCouponRespDTO bean) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "已领取");
                callback.onResult(bean, 1, null);
            }

            @Override
            public void onFailure(ThorException exception) {
                callback.onError(1, exception);
                ToastManager.appDefaultToast(AppUtil.getAppContext(), exception.getMessage());
            }
        };
        LiveApi.getInstance().fetchShopCoupon(reqDTO, thorCallback);
    }

    /**
     * The result goes only to the callback, tagged UPDATE_ALL; controlLiveData is left unchanged.
     */
    public void fetchLiveInfo(final ResultCallback<LiveControlBean> callback) {
        ReqLiveInfoBean reqLiveInfoBean = new ReqLiveInfoBean();
        reqLiveInfoBean.setId(liveId);
        LiveApi.getInstance().getLiveInfo(reqLiveInfoBean, new ThorCallback<LiveControlBean>() {

            @Override
            public void onSuccess(ThorStatus status, LiveControlBean liveControlBean) {
                handleLiveInfo(status, liveControlBean);
            }

            public void handleLiveInfo(ThorStatus status, LiveControlBean liveControlBean) {
                // A missing bean or missing live info invokes no callback at all.
                if (liveControlBean == null || liveControlBean.getLiveInfo() == null) {
                    return;
                }
                liveControlBean.setLiveUpdateState(LiveUpdateState.UPDATE_ALL);
                callback.onResult(liveControlBean, 0, status);
            }

            @Override
            public void onFailure(ThorException exception) {
                callback.onError(0, exception);
            }
        });
    }

    /**
     * Only counts locally; nothing is sent until sendLikes runs.
     */
    public void addLike() {
        pendingLikeCount++;
    }

    /**
     * Batches taps into one request: five addLike calls produce a single request with times 5.
     * Zero pending taps sends nothing.
     */
    public void sendLikes() {
        if (pendingLikeCount == 0) {
            return;
        }
        ReqLiveTweetRequest bean = new ReqLiveTweetRequest();
        bean.id = liveId;
        bean.times = pendingLikeCount;
        LiveApi.getInstance().sendLike(bean, new ThorCallback<LiveLikeBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveLikeBean bean) {
                handleLikeSent(status, bean);
            }

            public void handleLikeSent(ThorStatus status, LiveLikeBean bean) {
                if (bean == null) {
                    return;
                }
                // -1 marks that this update carries no page-view count, so observers of the shared
                // LiveData keep their current pv.
                bean.pv = -1;
                likeLiveData.setValue(bean);
            }


            @Override
            public void onFailure(ThorException exception) {

            }

        });
        // The reset happens right after the request is issued, before any response, so taps added
        // later start a new batch and a failed request's taps are not resent.
        pendingLikeCount = 0;
    }

    public void fetchPageView() {
        ReqLiveInfoBean bean = new ReqLiveInfoBean();
        bean.setId(liveId);
        LiveApi.getInstance().getLivePv(bean, new ThorCallback<LivePvBean>() {
            @Override
            public void onSuccess(ThorStatus status, LivePvBean bean) {
                handlePvResult(status, bean);
            }

            public void handlePvResult(ThorStatus status, LivePvBean bean) {
                if (bean == null) {
                    return;
                }
                LiveLikeBean liveLikeBean = new LiveLikeBean();
                liveLikeBean.pv = bean.pv;
                // -1 marks that this update carries no like count, the mirror of sendLikes
                // clearing pv.
                liveLikeBean.like = -1;
                likeLiveData.setValue(liveLikeBean);
            }


            @Override
            public void onFailure(ThorException exception) {
            }

        });
    }

    public void fetchLikeCount() {
        ReqLiveInfoBean bean = new ReqLiveInfoBean();
        bean.setId(liveId);
        LiveApi.getInstance().getLiveLike(bean, new ThorCallback<LiveLikeBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveLikeBean bean) {
                handleLikeCount(status, bean);
            }

            public void handleLikeCount(ThorStatus status, LiveLikeBean bean) {
                if (bean == null) {
                    return;
                }
                // Unlike the other two like paths, this posts the server bean unchanged, so both
                // of its fields are used as sent.
                likeLiveData.setValue(bean);
            }

            @Override
            public void onFailure(ThorException exception) {
            }

        });
    }

    /**
     * Returns with no callback when no shop info is stored, and also on failure or on an
     * unsuccessful response.
     */
    public void collectShop(final ResultCallback<Boolean> callback) {
        if (null == controlLiveData || null == controlLiveData.getValue() ||
                null == controlLiveData.getValue().getShopInfo()) {
            return;
        }

        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        // The shop id comes from the stored control bean, not from a parameter.
        request.shopId = controlLiveData.getValue().getShopInfo().getShopId();

        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus status, MoveClassifyResponse response) {
                handleCollect(status, response);
            }

            public void handleCollect(ThorStatus status, MoveClassifyResponse response) {
                // An already collected shop counts as success too. Any other response, or none,
                // gets no callback.
                if (response != null && (response.hasCollect || response.success)) {
                    callback.onResult(true, 0, null);
                }
            }

            @Override
            public void onFailure(ThorException exception) {
            }

        });
    }

    /**
     * Falls back in order from nickname to masked phone to the last six characters of the user id
     * after a fixed prefix, and returns an empty string when none qualifies or nobody is logged
     * in.
     */
    public String getUserDisplayName() {
        AuthorityManager.FenvolinUserInfo userInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
        if (null == userInfo) {
            return "";
        }
        String nickName = userInfo.loginResponse.info.nickName;
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        // 没有昵称时显示打码后的手机号
        String phone = userInfo.loginResponse.user.phone;
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // Keeps the first three characters and everything from index 7 onward. For example,
            // "12345678901" becomes "123****8901", and a longer string keeps all of its extra
            // trailing characters.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }

        String userId = userInfo.loginResponse.userId;
        if (!TextUtils.isEmpty(userId) && userId.length() >= 6) {
            // For example, user id "1234567890" gives the prefix followed by "567890".
            return "悦享用户" + userId.substring(userId.length()-6, userId.length());
        }

        return "";
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
