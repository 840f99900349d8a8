/*
 * Drives the live room's pop-up dialogs and sharing flows from one process-wide instance. Callers
 * pass in a FragmentManager and the data to show. Most show methods drop the request when that
 * manager is null, destroyed or has already saved its state, and several first store the data on
 * LiveManager, where the dialog reads it. showShareDialog stores the activity, fragment manager
 * and view model that the poster, passphrase and card-sharing paths use later, so it must run
 * before any of them. Poster images are polled with a shared retry counter, and card shares are
 * drawn offscreen from the fetched cover image before going to the share panel.
 */
package melrelor.live;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONArray;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.fenvolin.lib.design.utils.DensityUtils;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.request.LiveIdRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveStatusBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterParamBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterTextBean;
import com.jalnelix.android.wdb.melrelor.bean.result.PosterUrlBean;
import com.jalnelix.android.wdb.melrelor.widget.dialog.ActivitySortDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.DrawListDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.HelpSortDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveAdCouponDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveAwardDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveCouponDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveCouponListDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveGoodDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveGoodsListDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LivePosterDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveRedPacketDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.LiveUnAwardDialog;
import com.jalnelix.android.wdb.melrelor.widget.dialog.ShareBottomDialog;
import com.qualator.wdimage.imagelib.fetch.FetchImgForCallback;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.request.callback.WdImageFetchListener;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import melrelor.api.ApiCallback;
import melrelor.api.LiveApiFactory;
import melrelor.viewmodel.CouponViewModel;

import java.util.HashMap;

public class LiveDialogManager {

    /**
     * Returns the single instance held by InstanceHolder. The JVM initialises that static field
     * the first time the holder class is touched, so the instance is created lazily and once,
     * without locking.
     */
    public static LiveDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set only by showShareDialog and read by the poster, toast and passphrase callbacks, so those
     * callbacks use whichever activity opened the share sheet last.
     */
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Set along with activity and fragmentManager in showShareDialog; makePoster, fetchPoster and
     * copyPassword call it directly, so it has to be assigned before they run.
     */
    private CouponViewModel viewModel;

    /**
     * Counts poster polls that came back unfinished in fetchPoster. It is reset to 0 before each
     * new poster build and again after polling gives up.
     */
    private int retryCount = 0;

    private static class InstanceHolder {
        public static LiveDialogManager INSTANCE = new LiveDialogManager();
    }

    /**
     * Shows the help-sort dialog. Tapping its share button records a "boost_rush" click and calls
     * the callback's onBoostClick when a callback was given.
     */
    public void showHelpSortDialog(FragmentManager manager, final Callback callback) {
        HelpSortDialog dialog = HelpSortDialog.newInstance();
        dialog.show(manager, "HelpSortDialog");
        dialog.setListener(new HelpSortDialog.HelpSortListener() {
            @Override
            public void onClose(View v) {

            }

            @Override
            public void onShare(View v) {
                EventTracker.trackLiveClick(LiveManager.getInstance(), "boost_rush");
                if (callback != null) {
                    callback.onBoostClick();
                }
            }
        });
    }

    /**
     * 正在进行中的抽奖列表弹窗
     */
    public void showDrawListDialog(FragmentManager manager, Context context) {
        DrawListDialog dialog = DrawListDialog.newInstance();
        dialog.show(manager, "DrawListDialog");
    }

    /**
     * 进行中活动弹窗
     */
    public void showActivitySortDialog(FragmentManager manager, Context context) {
        ActivitySortDialog dialog = ActivitySortDialog.newInstance();
        dialog.show(manager, "ActivitySortDialog");
    }

    /**
     * The state checks keep show from committing a fragment transaction after onSaveInstanceState,
     * which FragmentManager rejects with an IllegalStateException. In that case the award is
     * dropped, not queued.
     */
    public void showAwardDialog(FragmentManager fragmentManager, WDAwardMsg wdAwardMsg) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }

        LiveAwardDialog dialog = new LiveAwardDialog();
        dialog.setAward(wdAwardMsg);
        dialog.show(fragmentManager, "LiveAwardDialog");
    }

    /**
     * Uses the same guard as showAwardDialog, so the message is dropped when the manager cannot
     * take a transaction.
     */
    public void showUnAwardDialog(FragmentManager fragmentManager, WDAwardMsg wdAwardMsg) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }

        LiveUnAwardDialog dialog = new LiveUnAwardDialog();
        dialog.setAward(wdAwardMsg);
        dialog.show(fragmentManager, "LiveUnAwardDialog");
    }

    /**
     * Hands the message text and the money bounds to the red-packet dialog before showing it.
     */
    public void showRedPacketDialog(FragmentManager fragmentManager, String txt, long minMoney, long maxMoney) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }

        LiveRedPacketDialog dialog = new LiveRedPacketDialog();
        dialog.setRedPacketInfo(txt, minMoney, maxMoney);
        dialog.show(fragmentManager, "LiveRedPacketDialog");
    }

    /**
     * curGoods must be non-null. The live id is stamped on it and its exposure is committed before
     * the state check, so the exposure is logged even when the dialog is then skipped.
     */
    public void showGoodsDialog(FragmentManager fragmentManager, LiveGoodsBean curGoods) {
        curGoods.setLiveId(LiveManager.getInstance().getLiveId());
        NullMap extraMap = new NullMap(2);
        extraMap.put("name", "popup_item");
        extraMap.put("itemId", String.valueOf(curGoods.getItemId()));
        UTUtil.commitItemExposure(2201, extraMap);

        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }

        // The goods dialog is created without arguments and reads the item from LiveManager, so
        // the item has to be stored before show.
        LiveManager.getInstance().setGoodsBean(curGoods);
        LiveGoodDialog dialog = LiveGoodDialog.newInstance();
        dialog.show(fragmentManager, "liveItemWindowDialog");

        HashMap<String, String> param = new HashMap<>();
        param.put("itemId", curGoods.getItemId() + "");
        param.put("liveId", LiveManager.getInstance().getLiveId() + "");
        WDUT.trackExposure(param, "livePage", "itmeElasticlayer");
    }

    public void showAdCouponDialog(FragmentManager fragmentManager, LiveCouponBean liveCouponBean) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }

        // The ad coupon dialog takes its coupon from LiveManager rather than from arguments, so
        // the coupon is stored first.
        LiveManager.getInstance().setLiveCoupon(liveCouponBean);
        LiveAdCouponDialog dialog = LiveAdCouponDialog.newInstance();
        dialog.show(fragmentManager, "liveAdCouponDialog");
    }

    /**
     * Works like showGoodsDialog: the coupon gets the current live id, and its exposure is logged
     * before the fragment manager is checked.
     */
    public void showCouponDialog(FragmentManager fragmentManager, LiveCouponBean liveCouponBean) {
        liveCouponBean.setLiveId(LiveManager.getInstance().getLiveId());
        NullMap extraMap = new NullMap(2);
        extraMap.put("name", "popup_coupon");
        extraMap.put("couponId", String.valueOf(liveCouponBean.getCouponId()));
        UTUtil.commitItemExposure(2201, extraMap);

        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }


        LiveManager.getInstance().setLiveCoupon(liveCouponBean);
        LiveCouponDialog dialog = LiveCouponDialog.newInstance();
        dialog.show(fragmentManager, "liveRedPacketDialog");

        HashMap<String, String> param = new HashMap<>();
        param.put("couponId", liveCouponBean.getCouponId() + "");
        param.put("liveId", LiveManager.getInstance().getLiveId() + "");
        WDUT.trackExposure(param, "livePage", "coupon");
    }

    /**
     * Kept so dismissGoodsListDialog can close the list later. Each show replaces it with a new
     * instance.
     */
    private LiveGoodsListDialog liveGoodsListDialog;

    //商品列表弹窗
    public void showGoodsListDialog(final FragmentManager manager) {
        if (manager == null) {
            return;
        }
        liveGoodsListDialog = LiveGoodsListDialog.newInstance();
        liveGoodsListDialog.show(manager, "LiveGoodsListDialog");
    }

    /**
     * dismissAllowingStateLoss closes the dialog even after state has been saved. Any exception
     * from the dialog is caught and printed, so callers never see it.
     */
    public void dismissGoodsListDialog() {
        try {
            if (liveGoodsListDialog != null) {
                liveGoodsListDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //优惠券列表弹窗
    public void showCouponListDialog(final FragmentManager manager) {
        LiveCouponListDialog dialog = LiveCouponListDialog.newInstance();
        dialog.show(manager, "LiveCouponListDialog");
    }

    //分享弹窗
    public void showShareDialog(final FragmentManager manager, FragmentActivity activity) {
        // These fields are shared with makePoster, fetchPoster, handleShare and copyPassword,
        // which run later from button callbacks and read the fields instead of taking parameters.
        this.fragmentManager = manager;
        this.activity = activity;
        // ViewModelProviders.of scopes the model to the activity, so repeated share dialogs in the
        // same activity reuse one CouponViewModel.
        viewModel = ViewModelProviders.of(activity).get(CouponViewModel.class);
        LiveIdRequest liveIdRequest = new LiveIdRequest();
        liveIdRequest.setId(LiveManager.getInstance().getLiveId());
        // The share sheet appears only after the live-status request succeeds, because its value
        // point becomes the source tag that fetchAndShareCard draws onto the card. On failure only
        // a toast is shown.
        LiveApiFactory.getLiveApi().getLiveStatus(liveIdRequest, new ThorCallback<LiveStatusBean>() {
            @Override
            public void onSuccess(ThorStatus status, LiveStatusBean liveStatusBean) {
                handleLiveStatus(status, liveStatusBean);
            }

            public void handleLiveStatus(ThorStatus status, LiveStatusBean liveStatusBean) {
                LiveManager.getInstance().setSourceTag(liveStatusBean.getValuePoint());
                ShareBottomDialog dialog = ShareBottomDialog.newInstance();
                dialog.show(manager, "ShareBottomDialog");
                dialog.setListener(new ShareBottomDialog.ShareListener() {
                    @Override
                    public void onCloseClick(View v) {

                    }

                    @Override
                    public void onFriendsClick(View v) {
                        // Starts an asynchronous card share drawn from the cover. Nothing is
                        // shared when the cover url or the shop name is missing.
                        fetchAndShareCard();

                        ChatRoomManager.getInstance().sendMsg(
                                ChatRoomManager.getInstance().buildTextMsg("", 8));

                        //转发微信 -> 直播间分享（点击）
                        WDUT.trackClickEvent("转发");
                        NullMap nullMap = new NullMap(1);
                        nullMap.put("liveId", LiveManager.getInstance().getLiveId());
                        WDUT.trackClickEvent("forward", nullMap);
                        EventTracker.trackLiveClick(LiveManager.getInstance(), "share_click", "0");
                    }

                    @Override
                    public void onCircleClick(View v) {
                        // Reuses a poster url cached by an earlier successful poll. Otherwise a
                        // fresh poster is built with showPic false, so the finished image goes
                        // straight to the share panel instead of the poster dialog.
                        if (TextUtils.isEmpty(LiveManager.getInstance().getPosterUrl())) {
                            //重置最大轮询次数
                            retryCount = 0;
                            makePoster(false);
                        } else {
                            handleShare(false, LiveManager.getInstance().getPosterUrl());
                        }
                        ChatRoomManager.getInstance().sendMsg(
                                ChatRoomManager.getInstance().buildTextMsg("", 8));

                        //转发微信 -> 直播间分享（点击）
                        WDUT.trackClickEvent("转发");
                        NullMap nullMap = new NullMap(1);
                        nullMap.put("liveId", LiveManager.getInstance().getLiveId());
                        WDUT.trackClickEvent("forward", nullMap);
                        EventTracker.trackLiveClick(LiveManager.getInstance(), "share_click", "1");
                    }

                    @Override
                    public void onCopyWordClick(View v) {
                        copyPassword();
                        EventTracker.trackLiveClick(LiveManager.getInstance(), "share_click", "2");
                    }

                    @Override
                    public void onPosterClick(View v) {
                        // Makes the same cache check as the circle button, but showPic true opens
                        // the poster dialog once the image is ready.
                        if (TextUtils.isEmpty(LiveManager.getInstance().getPosterUrl())) {
                            retryCount = 0;
                            makePoster(true);
                        } else {
                            handleShare(true, LiveManager.getInstance().getPosterUrl());
                        }
                        EventTracker.trackLiveClick(LiveManager.getInstance(), "share_click", "3");
                    }
                });
            }

            @Override
            public void onFailure(ThorException thorException) {
                // Uses the first non-empty value among the exception's description, its message
                // and a fixed network-error text.
                String toastMsg = thorException.getDescription();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = thorException.getMessage();
                }
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "网络有问题,请稍后重试";
                }
                ToastManager.appDefaultToast(LiveDialogManager.this.activity, toastMsg);
            }
        });
    }

    /**
     * The poster is drawn from the room's rich text: the text is fetched and committed for
     * rendering, then fetchPoster polls for the finished image.
     */
    private void makePoster(final boolean showPic) {
        // The two requests are chained: the parameter request is sent only after the text arrives,
        // and a null text result sends a null html. An error in either shows the exception's
        // description and stops, and polling starts only after the parameter request succeeds.
        viewModel.loadPosterText(new ApiCallback<PosterTextBean>() {
            @Override
            public void onSuccess(PosterTextBean text, int bizcode, ThorStatus status) {
                viewModel.loadPosterParam(text == null ? null : text.getHtml(), 750, new ApiCallback<PosterParamBean>() {
                    @Override
                    public void onSuccess(PosterParamBean result, int bizcode, ThorStatus status) {
                        fetchPoster(showPic);
                    }

                    @Override
                    public void onError(int bizCode, ThorException e) {
                        ToastManager.appDefaultToast(LiveDialogManager.this.activity, e.getDescription());
                    }
                });
            }

            @Override
            public void onError(int bizCode, ThorException e) {
                ToastManager.appDefaultToast(LiveDialogManager.this.activity, e.getDescription());
            }
        });
    }

    /**
     * Polls until the result is completed and successful and has a long image. Each miss schedules
     * another poll 1000 ms later. Since retryCount starts at 0, misses at counts 0 through 4
     * retry, so at most six requests are made, with at least five seconds of delay, before the
     * failure toast at count 5 resets the counter. A request error shows its description and ends
     * polling without a retry.
     */
    private void fetchPoster(final boolean showPic) {
        viewModel.loadPosterUrl(new ApiCallback<PosterUrlBean>() {
            @Override
            public void onSuccess(PosterUrlBean result, int bizcode, ThorStatus status) {
                if (result != null && result.isCompleted() && result.getData().isSuccess() && !TextUtils.isEmpty(result.getData().getLongImg())) {
                    // Caching the long image as the poster url lets later poster clicks skip the
                    // request and share or show it right away.
                    LiveManager.getInstance().setPosterUrl(result.getData().getLongImg());
                    handleShare(showPic, result.getData().getLongImg());
                } else {
                    if (retryCount > 4) {
                        ToastManager.appDefaultToast(LiveDialogManager.this.activity, "获取海报失败，请稍后重试");
                        //重置
                        retryCount = 0;
                    } else {
                        retryCount++;
                        //延迟轮询
                        LiveUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchPoster(showPic);
                            }
                        }, 1000L);
                    }
                }
            }

            @Override
            public void onError(int bizCode, ThorException e) {
                ToastManager.appDefaultToast(LiveDialogManager.this.activity, e.getDescription());
            }
        });
    }

    /**
     * With showPic set, the poster dialog opens on the stored activity's fragment manager;
     * otherwise img goes to shareWithImageUrl as the shared image.
     */
    private void handleShare(boolean showPic, String img) {
        if (showPic) {
            getInstance().showPosterDialog(activity.getSupportFragmentManager());
        } else {

            getInstance().shareWithImageUrl(img);
        }
    }

    private void copyPassword() {
        viewModel.loadPassphrase(new ApiCallback<String>() {
            @Override
            public void onSuccess(String result, int bizcode, ThorStatus status) {
                ClipboardManager clipboard = (ClipboardManager) LiveDialogManager.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText("Label", result);
                // 将ClipData内容放到系统剪贴板里
                PrivacyProxyCall.Proxy.setPrimaryClip(clipboard, clipData);
                EventTracker.trackLiveExposureIfVisible(LiveManager.getInstance(), null, "password");
                CommonDialog.newInstance().setTitleText("口令已复制").setBodyText(result)
                        .setLeftButtonText("取消").setCommonButtonText("去微信粘贴")
                        .setCommonListener(new View.OnClickListener() {
                            @Override
                            public synchronized void onClick(View v) {
                                EventTracker.trackLiveClick(LiveManager.getInstance(), "copy_password");
                                getInstance().openWeixin(result, activity);
                            }
                        })
                        .setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public synchronized void onClick(View v) {
                                EventTracker.trackLiveClick(LiveManager.getInstance(), "password_close");
                                PrivacyProxyCall.Proxy.setText(clipboard, null);
                            }
                        }).showDialog(LiveDialogManager.this.activity);
            }

            @Override
            public void onError(int bizCode, ThorException e) {
                ToastManager.appDefaultToast(LiveDialogManager.this.activity, "口令复制失败");
            }
        });
    }

    private PopupWindow popupWindow;

    /**
     * The popup is inflated once at 48 by 84 dp and reused. Its click listeners are set again on
     * every call, replacing the earlier ones, so the complain action always uses the latest
     * context.
     */
    public void showMoreMenu(Context context, View v) {
        View contentView;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.wdb_live_clear_screen_layout, null);
            popupWindow = new PopupWindow(contentView,
                    AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 48), AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 84), true);
        } else {
            contentView = popupWindow.getContentView();
        }
        TextView clear = contentView.findViewById(R.id.screen_clean);
        TextView complain = contentView.findViewById(R.id.complain);
        // 如果不设置PopupWindow的背景，有些版本就会出现一个问题：触摸其它地方无法dismiss
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                NullMap nullMap = new NullMap(1);
                nullMap.put("moreType", "2");
                WDUT.trackClickEvent("more", nullMap);
                // Publishes true to the clean-screen state held by LiveManager for its observers,
                // then closes the menu.
                LiveManager.getInstance().getCleanScreenState().setValue(true);
                popupWindow.dismiss();

            }
        });
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Without live and shop info the report url cannot be built, so the click does
                // nothing and the menu stays open.
                if (LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() == null ||
                        LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo() == null) {
                    return;
                }

                NullMap nullMap = new NullMap(1);
                nullMap.put("moreType", "1");
                WDUT.trackClickEvent("more", nullMap);
                String url = "https://h5.shop.example/m/report-center/index.html#/";
                if (!TextUtils.isEmpty(LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getReportUrl())) {
                    url = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getReportUrl();
                }
                // Query parameters are added only when the url lacks businessId. The separator
                // depends on how the url ends: none after a trailing ? or &, & when it already has
                // a query, and ? otherwise. For example, a url ending in "index.html" gets
                // "?liveId=…&liveShopId=…&businessId=10", while "index.html?a=1" gets the same
                // with a leading &.
                if (!url.contains("businessId")) {
                    String liveShopId = LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo().getShopId();
                    if (!url.endsWith("?") && !url.endsWith("&")) {
                        if (url.contains("?")) {
                            url += "&liveId=" + LiveManager.getInstance().getLiveId() + "&liveShopId=" + liveShopId + "&businessId=10";
                        } else {
                            url += "?liveId=" + LiveManager.getInstance().getLiveId() + "&liveShopId=" + liveShopId + "&businessId=10";
                        }
                    } else {
                        url += "liveId=" + LiveManager.getInstance().getLiveId() + "&liveShopId=" + liveShopId + "&businessId=10";
                    }
                }
                LiveRouter.openWebView(context, url, null, null);
                popupWindow.dismiss();
            }
        });

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Places the popup 5 dp left of the anchor and 84 dp, the popup's own height, above the
        // anchor's top, so the menu's bottom edge meets the anchor. For example, with a density of
        // 2 and the anchor at (300, 1000) px, it shows at (290, 832).
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 5), location[1] - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 84));

    }

    /**
     * Uses the same guard as the other show methods, so the save-poster click is tracked only when
     * the dialog is actually shown. The poster dialog is created without arguments.
     */
    public void showPosterDialog(FragmentManager manager) {
        if (manager == null || manager.isStateSaved() || manager.isDestroyed()) {
            return;
        }
        LivePosterDialog posterDialog = LivePosterDialog.newInstance();
        posterDialog.show(manager, "livePosterDialog");
        //保存海报
        EventTracker.trackLiveClick(LiveManager.getInstance(), "save_poster", "3");
    }


    /**
     * Returns false without opening anything when LiveManager has no loaded live info. Otherwise
     * it builds one link panel from the live info, with the drawn card as its image, and wraps it
     * in a fastjson array because the share payload takes a list of panels.
     */
    public boolean shareWithBitmap(Bitmap bitmap) {
        if (LiveManager.getInstance().getLiveIndexLiveData() != null &&
                LiveManager.getInstance().getLiveIndexLiveData().getValue() != null
                && LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            LiveInfoBean liveInfoBean = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo();
            ShareDO shareDO = new ShareDO();
            ShareLinkPanelBean shareLinkPanelBean = new ShareLinkPanelBean();
            ShareLinkPanelBean.LinkPanel linkPanel = new ShareLinkPanelBean.LinkPanel();
            linkPanel.content = "小铺直播";
            linkPanel.url = liveInfoBean.getLiveShareH5Url();
            linkPanel.title = "推荐@" + LiveManager.getInstance().getShopName() + " 的直播，快来看看！";
            linkPanel.scene = "1_2_3_4_5_6";
            linkPanel.imageUrl = liveInfoBean.getPrePost();
            linkPanel.image = bitmap;
            linkPanel.path = liveInfoBean.getLiveShareUrl();
            // When a device uid is present it is appended to the mini-program path; for example,
            // "p?x=1" with uid "u1" becomes "p?x=1&duid=u1".
            if (!TextUtils.isEmpty(LiveManager.getInstance().getDeviceUid())) {
                linkPanel.path = linkPanel.path + "&duid=" + LiveManager.getInstance().getDeviceUid();
            }
            linkPanel.directScene = "1";
            shareLinkPanelBean.content = linkPanel;
            shareLinkPanelBean.panelType = 1;
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(shareLinkPanelBean);
            shareDO.panelList = jsonArray;
            WDBShareManager.jumpToSharePanel(AppUtil.getAppContext(), shareDO);
            return true;
        }
        return false;

    }

    /**
     * Uses the same guard and payload shape as shareWithBitmap, but the panel carries only the
     * content text, the scene, the given image url and directScene "2", with no title, link or
     * bitmap.
     */
    public boolean shareWithImageUrl(String url) {
        if (LiveManager.getInstance().getLiveIndexLiveData() != null &&
                LiveManager.getInstance().getLiveIndexLiveData().getValue() != null
                && LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() != null) {
            LiveInfoBean liveInfoBean = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo();
            ShareDO shareDO = new ShareDO();
            ShareLinkPanelBean shareLinkPanelBean = new ShareLinkPanelBean();
            ShareLinkPanelBean.LinkPanel linkPanel = new ShareLinkPanelBean.LinkPanel();
            linkPanel.content = "小铺直播";
            linkPanel.scene = "1_2_3_4_5_6";
            linkPanel.imageUrl = url;
            linkPanel.directScene = "2";
            shareLinkPanelBean.content = linkPanel;
            shareLinkPanelBean.panelType = 1;
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(shareLinkPanelBean);
            shareDO.panelList = jsonArray;
            WDBShareManager.jumpToSharePanel(AppUtil.getAppContext(), shareDO);
            return true;
        }
        return false;

    }

    public boolean openWeixin(String copyText, Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("weixin://"));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            ToastManager.appDefaultToast(context, "请安装微信");
            return false;
        }
    }

    /**
     * The source tag is read and captured at call time, so the card uses the value point current
     * at the click even though drawing happens later in the fetch callback.
     */
    private void fetchAndShareCard() {
        String url = LiveManager.getInstance().getLiveCover();
        String shopName = LiveManager.getInstance().getShopName();
        final String valuePoint = LiveManager.getInstance().getSourceTag();
        // Both the cover image url and the shop name are required. Without either, the card share
        // is skipped silently.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(shopName)) {
            return;
        }

        try {
            WdImageFetchListener fetchImageListener = new WdImageFetchListener() {
                @Override
                public void onFetchSuccess(String s, Bitmap bitmap) {
                    // 将下载的图片绘制成分享卡片后再分享
                    Bitmap targetBitmap = renderShareCard(bitmap, valuePoint);
                    shareWithBitmap(targetBitmap);
                }

                @Override
                public void onCanceled(String s) {

                }

                @Override
                public void onFetchFailed(String s) {

                }
            };

            // Requests the cover at 600 by 800 with a preview-frame decode. A failed or cancelled
            // fetch does nothing, and any exception thrown while setting up the fetch is
            // swallowed, so the tap ends silently.
            WdFetcherBuilder builder = WdFetcherBuilder.newBuilderWithSource(Uri.parse(url));
            builder.setCp(1);
            builder.setHeight(800);
            builder.setWidth(600);
            builder.setCallBack(fetchImageListener).setFetchBehavior(new FetchImgForCallback())
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setDecodePreviewFrame(true)
                            .build())
                    .build().performFetch();
        } catch (Exception e) {
        }

    }


    /**
     * Returns null when the activity is gone or finishing, or when the bitmap is null;
     * shareWithBitmap then shares the panel with a null image. Otherwise it inflates the card
     * layout offscreen, fills it in and draws it to a new bitmap.
     */
    private Bitmap renderShareCard(Bitmap bitmap, String valuePoint) {
        if (activity != null && !activity.isFinishing() && bitmap != null) {
            Bitmap target = null;

            // 大图卡片布局
            RelativeLayout wdbView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wdb_live_share_mini_pro, null, false);
            ImageView bigPicImg = wdbView.findViewById(R.id.live_share_img);
            bigPicImg.setImageBitmap(bitmap);
            TextView valuePointView = wdbView.findViewById(R.id.live_share_value_point_tv);
            ImageView valuePointImg = wdbView.findViewById(R.id.live_share_value_point_img);

            // The value-point text and its icon are shown or hidden together, so an empty source
            // tag leaves no empty badge on the card.
            if (!TextUtils.isEmpty(valuePoint)) {
                valuePointView.setText(valuePoint);
                valuePointView.setVisibility(View.VISIBLE);
                valuePointImg.setVisibility(View.VISIBLE);
            } else {
                valuePointView.setVisibility(View.GONE);
                valuePointImg.setVisibility(View.GONE);
            }

            // An unattached view has no size until it is measured and laid out by hand. Measuring
            // at most 400 by 320 dp keeps the card within that box; without this step width and
            // height would stay 0, which Bitmap.createBitmap rejects.
            wdbView.measure(
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(activity, 400), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(activity, 320), View.MeasureSpec.AT_MOST));
            wdbView.layout(0, 0, wdbView.getMeasuredWidth(), wdbView.getMeasuredHeight());
            //小图片卡片
            target = Bitmap.createBitmap(wdbView.getWidth(), wdbView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(target);
            wdbView.draw(canvas);

            return target;
        }

        return null;
    }

    /**
     * Lets the caller of showHelpSortDialog react when the boost button is tapped.
     */
    public interface Callback {
        void onBoostClick();
    }
}
