/*
 * Shows a bottom sheet with two sections: coupons the viewer has already fetched, and coupons they
 * can still fetch. Both are loaded through a CouponViewModel that is shared at activity scope.
 * onCreate builds a single list callback, onCreateView wires the views and adapters, and onStart
 * sizes the window and starts the first load. The callback then fills both lists and switches
 * between the loading, data, reload and empty layouts. Tapping an available coupon either follows
 * the shop first or fetches the coupon directly, and a successful fetch reloads the list through
 * the same callback.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponListBean;

import melrelor.adapter.CouponAdapter;
import melrelor.adapter.HaveCouponAdapter;
import melrelor.api.ApiCallback;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;
import melrelor.viewmodel.CouponViewModel;

public class LiveCouponListDialog extends BaseBottomDialog {

    /**
     * A single callback instance is reused by every list load (onStart, reload button, retry,
     * after a fetch), so each result renders through the same onSuccess/onError logic.
     */
    private ApiCallback<LiveCouponListBean> couponCallback;
    private CouponViewModel couponViewModel;

    private LinearLayout reloadLayout,dataLayout,noCouponLayout,haveCouponLayout;
    private ImageView emptyImage;
    private TextView reloadButton;
    private WDLoadingLayout loadingLayout;

    private RecyclerView ownCouponList, canGetCouponList;
    private HaveCouponAdapter ownAdapter;
    private CouponAdapter canGetAdapter;

    public static LiveCouponListDialog newInstance() {
        Bundle args = new Bundle();
        LiveCouponListDialog fragment = new LiveCouponListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is 80% of the screen height, truncated to an int; for example, a 2000 px
        // screen gives 1600 px. The transparent background lets the inflated layout supply its own
        // background instead of the default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (AppUtil.getScreenHeight(getContext()) * 0.8);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This runs on every onStart, so the list is fetched again each time the dialog becomes
        // visible, for example after returning from a web view opened from a coupon.
        loadingLayout.showLoading();
        couponViewModel.loadCouponList(couponCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so this instance is shared with anything else
        // in that activity using CouponViewModel. It is obtained here so it exists before onStart
        // issues the first load.
        couponViewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
        // Built in onCreate so the callback exists before onStart, the reload button or the retry
        // listener passes it to loadCouponList.
        initCallback();
    }

    private void initCallback(){

        couponCallback = new ApiCallback<LiveCouponListBean>() {
            @Override
            public void onSuccess(@Nullable LiveCouponListBean data, int thorCode, ThorStatus status) {
                // Every success first leaves the loading state and shows the data area. With null
                // data, both lists are hidden, the no-coupon layout is shown, and the show event
                // is tracked with both flags false.
                loadingLayout.showNormal();
                dataLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);

                if(data == null) {
                    haveCouponLayout.setVisibility(View.GONE);
                    canGetCouponList.setVisibility(View.GONE);
                    noCouponLayout.setVisibility(View.VISIBLE);
                    EventTracker.trackCouponListShow(LiveManager.getInstance(), false, false);
                    return;
                }

                boolean haveCanGetCoupon = false;
                boolean haveOwnCoupon = false;

                // Each own coupon is added once per getAlreadyFetchedCount, so the horizontal list
                // shows one card per fetched copy. For example, A with count 2 and B with count 0
                // yields [A, A]. If every count is 0, the list ends empty and the section falls
                // back to the empty image, leaving haveOwnCoupon false.
                if(data.getOwnCoupons() != null && data.getOwnCoupons().size() > 0) {
                    haveCouponLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    // The adapter keeps its list across reloads, so it is cleared before
                    // refilling; otherwise each reload would append to the previous entries.
                    ownAdapter.getData().clear();
                    for (int i = 0; i < data.getOwnCoupons().size();i++) {
                        LiveCouponBean couponBean = data.getOwnCoupons().get(i);
                        if (couponBean.getAlreadyFetchedCount() > 0) {
                            for (int j = 0; j < couponBean.getAlreadyFetchedCount(); j++) {
                                ownAdapter.getData().add(couponBean);
                            }
                        }
                    }
                    if (ownAdapter.getData().size() == 0) {
                        haveCouponLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }else {
                        haveOwnCoupon = true;
                    }
                    ownAdapter.notifyDataSetChanged();
                } else {
                    haveCouponLayout.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                }

                // Available coupons replace the adapter data wholesale. A null or empty list hides
                // the recycler and shows the no-coupon layout instead.
                if(data.getCanGetCoupons() != null && data.getCanGetCoupons().size() > 0) {
                    canGetCouponList.setVisibility(View.VISIBLE);
                    noCouponLayout.setVisibility(View.GONE);
                    canGetAdapter.getData().clear();
                    canGetAdapter.getData().addAll(data.getCanGetCoupons());
                    canGetAdapter.notifyDataSetChanged();
                    haveCanGetCoupon = true;
                } else {
                    canGetCouponList.setVisibility(View.GONE);
                    noCouponLayout.setVisibility(View.VISIBLE);
                }

                // Each flag is true only when its section ended up non-empty, so the tracked event
                // reflects what is actually on screen.
                EventTracker.trackCouponListShow(LiveManager.getInstance(), haveCanGetCoupon, haveOwnCoupon);
            }

            @Override
            public void onError(int thorCode, ThorException error) {
                // A failed load only swaps the data area for the reload layout. The adapters keep
                // their previous contents, hidden behind it.
                loadingLayout.showNormal();
                dataLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before the view is returned, because DialogFragment
        // attaches that view as the dialog content afterwards.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.wdb_live_bottom_coupon_list, container, false);

        loadingLayout = root.findViewById(R.id.loading_view);
        dataLayout = root.findViewById(R.id.have_data);
        reloadLayout = root.findViewById(R.id.reload_ll);
        reloadButton = root.findViewById(R.id.reload_btn);
        // The reload button and the loading layout's retry hook do the same thing: show loading
        // and rerun the list load with the shared callback.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override synchronized
            public void onClick(View v) {
                loadingLayout.showLoading();
                couponViewModel.loadCouponList(couponCallback);
            }
        });

        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override synchronized
            public void onRetry(Object tag) {
                loadingLayout.showLoading();
                couponViewModel.loadCouponList(couponCallback);
            }
        });

        ImageView close = root.findViewById(R.id.dialog_help_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override synchronized
            public void onClick(View v) {
                dismiss();
            }
        });

        // This image is the one onSuccess shows when there are no own coupons; tapping it
        // dismisses the dialog just like the close button.
        emptyImage = root.findViewById(R.id.dialog_help_close1);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override synchronized
            public void onClick(View v) {
                dismiss();
            }
        });
        
        haveCouponLayout = root.findViewById(R.id.coupon_have);
        noCouponLayout = root.findViewById(R.id.coupon_nohave);

        ownCouponList = root.findViewById(R.id.recycler);
        canGetCouponList = root.findViewById(R.id.recycler1);

        ownAdapter = new HaveCouponAdapter();
        // Tapping an own coupon ignores a null bean. Otherwise it tracks a "see_item" click and
        // opens the coupon's usable-items URL in a web view, but only when that URL is non-empty.
        ownAdapter.setClickListener(new HaveCouponAdapter.CouponClickListener() {
            @Override synchronized
            public void onCouponClick(LiveCouponBean couponBean, int position) {
                if(couponBean == null) return;
                EventTracker.trackCouponClick(LiveManager.getInstance(), "see_item");
                if(!TextUtils.isEmpty(couponBean.getCanUseItemUrl())){
                    LiveRouter.openWebView(getContext(),couponBean.getCanUseItemUrl(), null, null);
                }
            }
        });
        // Own coupons scroll horizontally, while the available list uses a default vertical
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ownCouponList.setLayoutManager(layoutManager);
        ownCouponList.setAdapter(ownAdapter);

        canGetAdapter = new CouponAdapter();
        canGetAdapter.setClickListener(new CouponAdapter.OnCanGetCouponClickListener() {
            @Override synchronized
            public void onCanGetCoupon(LiveCouponBean couponBean, int position) {
                // The click is tracked before branching, so every tap is counted whether it
                // follows the shop first or fetches directly.
                EventTracker.trackCouponClick(LiveManager.getInstance(), "get_coupon");

                // coupons that require following the shop first
                if (couponBean.getCouponTake() == 1 && !LiveManager.getInstance().getFollowState().getValue()) {
                    followShop(couponBean, position);
                } else {
                    fetchCoupon(couponBean, position, false);
                }
            }
        });
        canGetCouponList.setLayoutManager(new LinearLayoutManager(getActivity()));
        canGetCouponList.setAdapter(canGetAdapter);

        return root;
    }

    /**
     * Shows loading while following the shop. On success, it sets LiveManager's follow state to
     * true, so later follow-required coupons skip this step, then fetches with follow=true. On
     * error, it shows a toast and no fetch happens.
     */
    private void followShop(LiveCouponBean couponBean, int pos) {
        loadingLayout.showLoading();
        couponViewModel.followShop(new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data, int thorCode, ThorStatus status) {
                loadingLayout.showNormal();
                LiveManager.getInstance().getFollowState().setValue(true);
                fetchCoupon(couponBean, pos, true);
            }

            @Override
            public void onError(int thorCode, ThorException error) {
                loadingLayout.showNormal();
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "关注店铺失败");
            }
        });
    }

    /**
     * The coupon id and shop id are passed as strings. An error response shows the exception's
     * message as a toast.
     */
    private void fetchCoupon(final LiveCouponBean couponBean, final int pos, final boolean follow) {
        loadingLayout.showLoading();
        couponViewModel.fetchCoupon(new ApiCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(@Nullable FetchShopCouponRespDTO data, int thorCode, ThorStatus status) {
                loadingLayout.showNormal();
                if(data == null){
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取失败");
                    return;
                }

                // Status 0 or 1 reloads the list with loading shown, shows a success toast worded
                // for follow-and-fetch when follow is true, and tracks code 1 for the follow path
                // or 2 otherwise. Status 2 reloads without showing loading and toasts that the
                // coupons are gone. Null data or any other status shows a failure toast.
                if(data.getBuyerCouponStatus() == 1 || data.getBuyerCouponStatus() == 0) {
                    loadingLayout.showLoading();
                    couponViewModel.loadCouponList(couponCallback);
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), follow ? "关注并领取成功" : "领取成功");
                    EventTracker.trackCouponFetched(LiveManager.getInstance(), follow ? 1 : 2);
                } else if(data.getBuyerCouponStatus() == 2) {
                    loadingLayout.showNormal();
                    couponViewModel.loadCouponList(couponCallback);
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "券已抢完，下次早点来抢哦~");
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取失败");
                }
            }

            @Override
            public void onError(int thorCode, ThorException error) {
                loadingLayout.showNormal();
                ToastManager.appDefaultToast(AppUtil.getAppContext(), error.getMessage());
            }
        }, String.valueOf(couponBean != null?couponBean.getCouponId():""), String.valueOf(couponBean != null?couponBean.getShopId():""));
    }
}
