/*
 * Shows a bottom sheet list of coupon goods that is loaded through the activity-scoped
 * LiveViewModel, so it shares state with other fragments of the same activity. onCreateView
 * inflates the layout once and wires the list, adapter and loading layout, and it builds a single
 * ApiCallback. onStart triggers the first load through showLoadingOnlyFirst. Pull-down, pull-up
 * and retry all call loadGoods with that one callback, and the callback clears or appends adapter
 * data depending on the page number it gets back.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.CouponListAdapter;
import melrelor.callback.ApiCallback;
import melrelor.viewmodel.LiveViewModel;

public class LiveItemCouponDialog extends LiveBaseBottomDialog implements View.OnClickListener, OnRefreshListener {
    private WdRecyclerView listView;
    private View contentView;

    private WDLoadingLayout loadingLayout;

    private CouponListAdapter couponAdapter;

    /**
     * Obtained from the activity, so its goods list and loader are shared with the activity and
     * its other fragments.
     */
    private LiveViewModel viewModel;

    /**
     * A single instance serves every load, so the page number reported by the view model decides
     * whether results replace or extend the list.
     */
    private ApiCallback<LiveGoodsListBean> requestCallback;

    public static LiveItemCouponDialog newInstance() {
        return new LiveItemCouponDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached; if onCreateView runs again on this instance, the same
        // views, adapter and callback are reused rather than rebuilt.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.wdb_live_bottom_item_list_layout, container, false);
            bindViews();
            createCallback();
        }
        return contentView;
    }

    private void bindViews() {
        listView = contentView.findViewById(R.id.recycler_view);
        couponAdapter = new CouponListAdapter();
        // The adapter starts with whatever goods list the view model already holds, before any
        // request finishes.
        couponAdapter.setData(viewModel.getGoodsList());
        listView.setOnRefreshListener(this);
        listView.removeDefaultItemDecoration();
        // Pull gestures are disabled, but both refresh callbacks still route to loadGoods if the
        // list invokes them.
        listView.setMode(WdPullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(couponAdapter);

        loadingLayout = contentView.findViewById(R.id.loading_view);
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object o) {
                // Retrying after an error just reissues the normal load.
                onPullDownToRefresh();
            }
        });
    }

    private void createCallback() {
        requestCallback = new ApiCallback<LiveGoodsListBean>() {
            @Override
            public void onSuccess(LiveGoodsListBean result, int page, ThorStatus status) {
                // Stops the refresh indicator and the spinner before the null check, so a null
                // result still ends them.
                listView.onRefreshComplete();
                loadingLayout.showNormal();
                if (result == null) {
                    return;
                }
                showGoods(result, page);
            }

            @Override
            public void onError(int page, ThorException exception) {
                // A first-page failure shows the error screen, which offers retry; a later-page
                // failure only pauses auto-loading and keeps the items already shown.
                if (page == 1) {
                    loadingLayout.showError();
                    listView.onRefreshComplete();
                } else {
                    listView.pauseAutoLoading();
                }
            }
        };
    }

    private void showGoods(LiveGoodsListBean result, int page) {
        List<LiveGoodsBean> list = new ArrayList<>();
        // Page 1 clears the adapter first, so a refresh replaces the list; for example, page 1
        // followed by page 2 shows both pages in order.
        if (page == 1) {
            couponAdapter.clear();
        }
        if (result.getItemList() != null && !result.getItemList().isEmpty()) {
            list.addAll(result.getItemList());
        }
        // An empty or missing item list leaves the adapter untouched, so for page 1 it stays
        // cleared.
        if (list.isEmpty()) {
            return;
        }
        couponAdapter.addData2(list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "only first" loading call is meant to show the spinner and start the first load
        // once, not every time the dialog restarts.
        loadingLayout.showLoadingOnlyFirst(new WDLoadingLayout.LoadingCallback() {
            @Override
            public void onLoading() {
                onPullDownToRefresh();
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
        viewModel.loadGoods(requestCallback);
    }

    @Override
    public void onPullUpToRefresh() {
        viewModel.loadGoods(requestCallback);
    }

    @Override
    public void onClick(View v) {
    }

}
