/*
 * Bottom sheet that lists the live session's goods, loaded through the activity-scoped
 * LiveViewModel. onCreateView inflates only once and keeps rootView, so the views and listCallback
 * are created a single time. onStart starts the first load, and every fetch path (start, retry,
 * reload button, pull down and pull up) calls fetchGoodsList with the same listCallback. That
 * callback either binds the page, tagging each item with the current live info, or shows a reload
 * state. A local broadcast receiver registered in onCreate and unregistered in onDestroy forwards
 * successful add-to-cart results to CartManager.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.transaction.util.TransactionUtil;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.GoodsAdapter;
import melrelor.callback.DataCallback;
import melrelor.manager.CartManager;
import melrelor.manager.LiveManager;
import melrelor.viewmodel.LiveViewModel;

public class LiveGoodsListDialog extends LiveBaseBottomDialog implements View.OnClickListener, OnRefreshListener {
    private WdRecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private WDLoadingLayout loadingLayout;
    private LiveViewModel viewModel;
    private DataCallback<LiveGoodsListBean> listCallback;
    private View rootView;
    private LinearLayout reloadLayout;
    private TextView reloadBtn;
    /**
     * Created with the instance so that registerCartReceiver and onDestroy register and unregister
     * the very same receiver object.
     */
    private CartReceiver cartReceiver = new CartReceiver();

    public static LiveGoodsListDialog newInstance() {
        return new LiveGoodsListDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCartReceiver();
        // The activity scope gives this sheet the same LiveViewModel instance as the rest of the
        // activity, including its data source.
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Later calls return the cached view, so initViews and initListCallback run only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_live_bottom_item_list_layout, container, false);
            initViews();
            initListCallback();
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        goodsAdapter = new GoodsAdapter();
        // The adapter is given the view model's data source rather than keeping only its own list.
        goodsAdapter.setDataSource(viewModel.getDataSource());
        reloadLayout = rootView.findViewById(R.id.reload_ll);
        reloadBtn = rootView.findViewById(R.id.goods_reload_btn);
        recyclerView.setOnRefreshListener(this);
        recyclerView.removeDefaultItemDecoration();
        // Pull gestures are disabled, so loads come from onStart, the retry listener and the
        // reload button.
        recyclerView.setMode(WdPullToRefreshBase.Mode.DISABLED);
        recyclerView.setAdapter(goodsAdapter);
        loadingLayout = rootView.findViewById(R.id.loading_view);
        reloadLayout.setVisibility(View.GONE);
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object o) {
                onPullDownToRefresh();
            }
        });
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPullDownToRefresh();
            }
        });
    }

    private void initListCallback() {
        listCallback = new DataCallback<LiveGoodsListBean>() {
            @Override
            public void onSuccess(LiveGoodsListBean data, int requestCode, ThorStatus status) {
                // The refresh indicator, reload panel and loading view are reset before data is
                // checked, so a null result still ends the loading state but leaves the list
                // unchanged.
                recyclerView.onRefreshComplete();
                reloadLayout.setVisibility(View.GONE);
                loadingLayout.showNormal();
                if (data == null) {
                    return;
                }
                bindGoods(data, requestCode);
            }

            @Override
            public void onFailure(int requestCode, ThorException exception) {
                // A failed request with code 1 shows the reload panel; any other code hides the
                // panel and pauses auto loading, keeping the items already shown.
                if (requestCode == 1) {
                    loadingLayout.showNormal();
                    reloadLayout.setVisibility(View.VISIBLE);
                    recyclerView.onRefreshComplete();
                } else {
                    reloadLayout.setVisibility(View.GONE);
                    recyclerView.pauseAutoLoading();
                }
            }
        };
    }

    private void bindGoods(LiveGoodsListBean data, int requestCode) {
        List<LiveGoodsBean> datas = new ArrayList<LiveGoodsBean>();
        // Request code 1 clears the adapter so the page replaces the list; any other code appends
        // to it.
        if (requestCode == 1) {
            goodsAdapter.clear();
        }
        if (data.getLiveItems() != null && !data.getLiveItems().isEmpty()) {
            for (LiveGoodsBean goodsBean : data.getLiveItems()) {
                // Items are left unannotated when the live data, shop info or live info is
                // missing, but they are still added below.
                if (LiveManager.getInstance() == null || LiveManager.getInstance().getIndexData().getValue() == null || LiveManager.getInstance().getIndexData().getValue().getShopInfo() == null || LiveManager.getInstance().getIndexData().getValue().getLiveInfo() == null) {
                    continue;
                }
                // The live status is mapped 100 to "1", 200 to "0" and 300 to "2", and any other
                // value to "-1"; for example a status of 200 stores "0" on every item.
                int status = LiveManager.getInstance().getIndexData().getValue().getLiveInfo().getLiveNewStatus();
                // The replay flag is stored as the string "1" or "0".
                goodsBean.setIsReplay(LiveManager.getInstance().isReplay() ? "1" : "0");
                goodsBean.setLiveId(LiveManager.getInstance().getLiveId());
                goodsBean.setLiveName(LiveManager.getInstance().getIndexData().getValue().getLiveInfo().getLiveTitle());
                String liveStatus = "-1";
                switch (status) {
                    case 100:
                        liveStatus = "1";
                        break;
                    case 200:
                        liveStatus = "0";
                        break;
                    case 300:
                        liveStatus = "2";
                        break;
                }
                goodsBean.setLiveStatus(liveStatus);
            }
            // Every returned item is added, whether or not the loop above could tag it.
            datas.addAll(data.getLiveItems());
        }
        // A null or empty item list on any request code, including a later page, dismisses the
        // sheet and shows an empty-goods toast.
        if (datas.isEmpty()) {
            dismiss();
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "商品为空");
        } else {
            goodsAdapter.addData2(datas);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load is started through loadingLayout's callback rather than called directly here.
        loadingLayout.showLoadingOnlyFirst(new WDLoadingLayout.LoadingCallback() {
            @Override
            public void onLoading() {
                onPullDownToRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh() {
        // Both refresh directions use the same call and callback, so the request code that reaches
        // listCallback decides whether the list is cleared or extended.
        viewModel.fetchGoodsList(listCallback);
    }

    @Override
    public void onPullUpToRefresh() {
        viewModel.fetchGoodsList(listCallback);
    }

    private void registerCartReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action_add_cart");
        mFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registration goes through the shared local broadcast manager, so only broadcasts sent
        // through it reach this receiver.
        TransactionUtil.getLocalBroadcastManager().registerReceiver(cartReceiver, mFilter);
    }

    private class CartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing result extra counts as success, because the default is true.
            boolean isSuccess = intent.getBooleanExtra("action_add_cart_result", true);
            if (action.equals("action_add_cart") && isSuccess) {
                // Every successful add-to-cart broadcast dispatches a CartManager event created
                // with an empty string and the code 9.
                CartManager.getInstance().dispatch(CartManager.getInstance().createEvent("", 9));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the fragment.
        TransactionUtil.getLocalBroadcastManager().unregisterReceiver(cartReceiver);
        super.onDestroy();
    }
}
