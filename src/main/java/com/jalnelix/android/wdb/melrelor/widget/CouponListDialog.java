/*
 * Shows a bottom sheet listing the coupons the user already holds and the coupons they can still
 * claim, loaded through the activity-scoped LiveViewModel. onCreate builds one shared
 * DataCallback, onCreateView inflates the layout and wires adapters and buttons, and onStart sizes
 * the window and starts the first load. Every load goes through that same callback, whether it
 * comes from onStart, the reload button, the loading layout's retry or a claim. The callback
 * switches between the loading, list, empty and reload states. Claiming a coupon calls
 * fetchShopCoupon and then reloads the whole list.
 */
package com.jalnelix.android.wdb.melrelor.widget;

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

import melrelor.adapter.CanGetCouponAdapter;
import melrelor.adapter.OwnCouponAdapter;
import melrelor.callback.DataCallback;
import melrelor.util.AppContextHolder;
import melrelor.util.EventTracker;
import melrelor.util.LinkOpener;
import melrelor.viewmodel.LiveViewModel;

public class CouponListDialog extends BaseBottomDialog {

  /**
   * Set visible on every successful load and hidden on error, the reverse of reloadLayout.
   */
  private LinearLayout haveDataLayout;
  private LinearLayout reloadLayout;
  private TextView reloadButton;

  private LiveViewModel viewModel;

  private RecyclerView ownCouponRecycler;
  private OwnCouponAdapter ownCouponAdapter;

  private RecyclerView canGetRecycler;
  private CanGetCouponAdapter canGetAdapter;

  /**
   * haveCouponLayout holds the owned-coupon row, while noCouponLayout is the empty state for the
   * claimable list, not for owned coupons.
   */
  private LinearLayout haveCouponLayout;
  private LinearLayout noCouponLayout;
  /**
   * Shown in place of the owned row when the user holds no coupon; tapping it closes the dialog.
   */
  private ImageView noCouponImage;

  /**
   * Created once in onCreate and passed to every loadCoupons call, so all reloads render through
   * the same success and error paths.
   */
  private DataCallback<LiveCouponListBean> couponCallback;

  private WDLoadingLayout loadingLayout;

  /**
   * Attaches an empty argument Bundle.
   */
  public static CouponListDialog newInstance() {
    Bundle args = new Bundle();
    CouponListDialog fragment = new CouponListDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Runs each time the dialog becomes visible, so coupons are fetched again whenever it is shown;
   * the loading view stays until couponCallback calls showNormal.
   */
  @Override
  public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.gravity = Gravity.BOTTOM;
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Height is 80 percent of the screen, truncated by the cast: a 2000 px screen gives 1600 px,
    // and a 1999 px screen gives 1599 px.
    attributes.height = (int) (AppUtil.getScreenHeight(getContext()) * 0.8);
    window.setAttributes(attributes);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    loadingLayout.showLoading();
    viewModel.loadCoupons(couponCallback);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Scoped to the host activity, so the dialog shares one view model instance with that
    // activity; getActivity must be non-null here.
    viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);

    // The callback touches view fields assigned in onCreateView, so it must not run before the
    // view exists; onStart, which triggers the first load, comes after onCreateView in the
    // fragment lifecycle.
    initCallback();
  }

  private void initCallback() {

    couponCallback =
        new DataCallback<LiveCouponListBean>() {
          @Override
          public void onSuccess(LiveCouponListBean data, int requestType, ThorStatus status) {

            loadingLayout.showNormal();
            haveDataLayout.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.GONE);

            // A null result counts as having nothing: the owned row and claimable list are hidden
            // and the event is tracked with both flags false.
            if (data == null) {
              haveCouponLayout.setVisibility(View.GONE);
              canGetRecycler.setVisibility(View.GONE);
              noCouponLayout.setVisibility(View.VISIBLE);
              EventTracker.trackCouponList(AppContextHolder.getAppContext(), false, false);
            } else {
              boolean haveCanGet = false;
              boolean haveOwn = false;

              if (data.getOwnCoupons() != null && data.getOwnCoupons().size() > 0) {
                haveCouponLayout.setVisibility(View.VISIBLE);
                noCouponImage.setVisibility(View.GONE);
                // Cleared before refilling so a reload replaces the owned list rather than
                // appending to it.
                ownCouponAdapter.getData().clear();

                // Each owned coupon is added once per fetched copy: A with count 2 and B with
                // count 0 give the list [A, A]; a count of 0 or below adds nothing.
                for (int i = 0; i < data.getOwnCoupons().size(); i++) {
                  LiveCouponBean item =  data.getOwnCoupons().get(i);
                  if (item.getAlreadyFetchedCount() > 0) {
                    for (int j = 0; j < item.getAlreadyFetchedCount(); j++) {
                      ownCouponAdapter.getData().add(item);
                    }
                  }
                }
                // If every owned coupon had a count of zero the expanded list is empty, so the row
                // is hidden again and the empty image shown as if no coupons came back.
                if (ownCouponAdapter.getData().size() == 0) {
                  haveCouponLayout.setVisibility(View.GONE);
                  noCouponImage.setVisibility(View.VISIBLE);
                  haveOwn = false;
                } else {
                  haveOwn = true;
                }

                ownCouponAdapter.notifyDataSetChanged();
              } else {
                haveCouponLayout.setVisibility(View.GONE);
                noCouponImage.setVisibility(View.VISIBLE);
                haveOwn = false;
              }

              if (data.getCanGetCoupons() != null && data.getCanGetCoupons().size() > 0) {
                canGetRecycler.setVisibility(View.VISIBLE);
                noCouponLayout.setVisibility(View.GONE);

                canGetAdapter.getData().clear();
                // Claimable coupons are copied one to one, without the count-based expansion used
                // for owned ones.
                canGetAdapter.getData().addAll(data.getCanGetCoupons());

                canGetAdapter.notifyDataSetChanged();

                haveCanGet = true;
              } else {
                canGetRecycler.setVisibility(View.GONE);
                noCouponLayout.setVisibility(View.VISIBLE);
              }

              // haveCanGet is true only when the claimable list is non-empty, and haveOwn only
              // when the expanded owned list has at least one entry.
              EventTracker.trackCouponList(
                  AppContextHolder.getAppContext(), haveCanGet, haveOwn);
            }
          }

          @Override
          public void onError(int requestType, ThorException e) {

            loadingLayout.showNormal();
            haveDataLayout.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
          }
        };
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Must be called before the dialog's content is added, which is why it comes before inflating.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = inflater.inflate(R.layout.wdb_live_bottom_coupon_list, container, false);
    loadingLayout = view.findViewById(R.id.loading_view);
    haveDataLayout = view.findViewById(R.id.have_data);
    reloadLayout = view.findViewById(R.id.reload_ll);
    reloadButton = view.findViewById(R.id.reload_btn);
    // The reload button and the loading layout's retry both restart the same load with the shared
    // callback.
    reloadButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public synchronized void onClick(View view) {
            loadingLayout.showLoading();
            viewModel.loadCoupons(couponCallback);
          }
        });
    loadingLayout.setOnRetryListener(
        new WDLoadingLayout.OnRetryListener() {

          @Override
          public synchronized void onRetry(Object o) {
            loadingLayout.showLoading();
            viewModel.loadCoupons(couponCallback);
          }
        });
    ImageView close = view.findViewById(R.id.dialog_help_close);
    close.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public synchronized void onClick(View view) {
            dismiss();
          }
        });

    // noCouponImage acts as a second close control; both it and dialog_help_close only dismiss.
    noCouponImage = view.findViewById(R.id.dialog_help_close1);
    noCouponImage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public synchronized void onClick(View view) {
            dismiss();
          }
        });

    haveCouponLayout = view.findViewById(R.id.coupon_have);
    noCouponLayout = view.findViewById(R.id.coupon_nohave);
    ownCouponRecycler = view.findViewById(R.id.recycler);
    canGetRecycler = view.findViewById(R.id.recycler1);

    ownCouponAdapter = new OwnCouponAdapter();
    ownCouponAdapter.setClickListener(
        new OwnCouponAdapter.OwnCouponClickListener() {
          @Override
          public synchronized void onItemClick(LiveCouponBean item, int position) {
            if (item == null) {
              return;
            }
            EventTracker.trackEvent(AppContextHolder.getAppContext(), "see_item");
            if (!TextUtils.isEmpty(item.getCanUseItemUrl())) {
              LinkOpener.openLink(getContext(), item.getCanUseItemUrl(), null, null);
            }
          }
        });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    // Owned coupons scroll horizontally, while the claimable list uses a default vertical manager.
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    ownCouponRecycler.setLayoutManager(layoutManager);
    ownCouponRecycler.setAdapter(ownCouponAdapter);

    canGetAdapter = new CanGetCouponAdapter();
    canGetAdapter.setClickListener(
        new CanGetCouponAdapter.CanGetClickListener() {
          @Override
          public synchronized void onGetClick(LiveCouponBean item, int position) {
            EventTracker.trackEvent(AppContextHolder.getAppContext(), "get_coupon");
            fetchCoupon(item, position);
          }
        });

    canGetRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    canGetRecycler.setAdapter(canGetAdapter);

    return view;
  }

  /**
   * Claims one coupon through the view model while the loading view is shown. On a claimed or
   * sold-out status it reloads the list, so both sections reflect the new state.
   */
  private void fetchCoupon(final LiveCouponBean coupon, int position) {

    loadingLayout.showLoading();
    viewModel.fetchShopCoupon(
        new DataCallback<FetchShopCouponRespDTO>() {
          @Override
          public void onSuccess(FetchShopCouponRespDTO data, int requestType, ThorStatus status) {
            loadingLayout.showNormal();

            if (data == null) {
              ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取失败");
            } else {
              // Status 0 or 1 counts as claimed and 2 as sold out, and both are followed by a
              // reload through couponCallback; any other status, like a null response, only shows
              // the failure toast.
              if (data.getBuyerCouponStatus() == 1 || data.getBuyerCouponStatus() == 0) {
                loadingLayout.showLoading();
                viewModel.loadCoupons(couponCallback);
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取成功");
              } else if (data.getBuyerCouponStatus() == 2) {
                loadingLayout.showNormal();
                viewModel.loadCoupons(couponCallback);
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "券已抢完，下次早点来抢哦~");
              } else {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取失败");
              }
            }
          }

          @Override
          public void onError(int requestType, ThorException e) {
            // Toasts the exception's message; the lists are left as they were.
            loadingLayout.showNormal();
            ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getMessage());
          }
        },
        String.valueOf(coupon != null ? coupon.getCouponId() : ""),
        String.valueOf(coupon != null ? coupon.getShopId() : ""));
  }
}
