/*
 * Shows the live-room goods list as a bottom sheet, with an optional red packet banner and
 * countdown above it. Pull-down, pull-up, retry and reload all go through onPullDownToRefresh or
 * onPullUpToRefresh into the activity-shared CouponViewModel. Its results arrive in one
 * ApiCallback, which switches the loading, reload and goods panels and hands data to renderGoods.
 * renderGoods stamps items with live session fields, fills the adapter and starts the countdown,
 * which reposts itself on a Handler every second. A local broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and it turns successful add-to-cart events into a chat
 * room message.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.transaction.util.TransactionUtil;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.LiveGoodsAdapter;
import melrelor.api.ApiCallback;
import melrelor.live.ChatRoomManager;
import melrelor.live.LiveManager;
import melrelor.viewmodel.CouponViewModel;

/**
 * 直播商品列表
 */

public class LiveGoodsListDialog extends BaseBottomDialog implements View.OnClickListener, OnRefreshListener {

    private View rootView;
    private WdRecyclerView recyclerView;
    private LiveGoodsAdapter goodsAdapter;
    /**
     * Built once in initCallback and passed to every loadGoods call, so all load results go
     * through the same panel-switching logic.
     */
    private ApiCallback<LiveGoodsListBean> dataCallback;
    private CouponViewModel viewModel;
    private LinearLayout redPacketLayout;
    private LinearLayout goodsLayout;
    private TextView redPacketText;
    /**
     * Red packet deadline in epoch milliseconds, since the countdown compares it with
     * System.currentTimeMillis; a value of zero or less never shows a running countdown.
     */
    private long expireTime;
    private LinearLayout redPacketTimeLayout;
    private TextView hourTensView;
    private TextView hourUnitsView;
    private TextView minuteTensView;
    private TextView minuteUnitsView;
    private TextView secondTensView;
    private TextView secondUnitsView;
    private View divider;
    /**
     * Created with the dialog so the same instance can be registered in onCreate and unregistered
     * in onDestroy.
     */
    private CartReceiver cartReceiver = new CartReceiver();

    private LinearLayout reloadLayout;
    private TextView reloadButton;
    private WDLoadingLayout loadingLayout;
    /**
     * Runs the countdown ticks; onDestroy clears and nulls it, and scheduleCountdown makes a new
     * one if it finds null.
     */
    private Handler handler = new Handler();


    private class CartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing result extra counts as success, so only an explicit false suppresses the
            // chat message.
            boolean result = intent.getBooleanExtra("action_add_cart_result", true);
            if (action.equals("action_add_cart") && result) {
                ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg("", 9));
            }
        }
    }

    public static LiveGoodsListDialog newInstance(){
        return new LiveGoodsListDialog();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        // Sheet height is 70% of screen height, e.g. 2000 px gives 1400 px, and the int cast drops
        // any fraction.
        windowParams.height = (int)(AppUtil.getScreenHeight(getContext()) * 0.7);
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // loadingLayout was set in initViews during onCreateView, which runs before onStart; both
        // the first-load callback and retry start a fresh pull-down load.
        loadingLayout.showLoadingOnlyFirst(new WDLoadingLayout.LoadingCallback() {

            @Override
            public synchronized void onLoading() {
                onPullDownToRefresh();
            }
        });
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {

            @Override
            public synchronized void onRetry(Object o) {
                onPullDownToRefresh();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCartReceiver();
        // Scoped to the activity, so the dialog shares coupon state and the source tag with that
        // activity; it must be ready here because initViews reads the source tag during
        // onCreateView.
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so views, listeners and the data
        // callback are set up only once per dialog instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.wdb_live_bottom_item_list_layout, container, false);
            initViews();
            initCallback();
        }
        return rootView;
    }


    private void initViews(){
        recyclerView = rootView.findViewById(R.id.recycler_view);
        goodsAdapter = new LiveGoodsAdapter();
        goodsAdapter.setSourceTag(viewModel.getSourceTag());
        reloadLayout = rootView.findViewById(R.id.reload_ll);
        reloadButton = rootView.findViewById(R.id.goods_reload_btn);
        recyclerView.setOnRefreshListener(this);
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setAdapter(goodsAdapter);
        loadingLayout = rootView.findViewById(R.id.loading_view);
        // The reload panel starts hidden and is shown only by the error-code-1 branch of the data
        // callback.
        reloadLayout.setVisibility(View.GONE);
        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public synchronized void onRetry(Object tag) {
                onPullDownToRefresh();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View view) {
                onPullDownToRefresh();
            }
        });
        recyclerView.setOnRefreshListener(this);

        goodsLayout = rootView.findViewById(R.id.goods_ll);
        redPacketLayout = rootView.findViewById(R.id.redpacket_ll);
        divider = rootView.findViewById(R.id.line);
        redPacketText = rootView.findViewById(R.id.redpacket_text);
        redPacketTimeLayout = rootView.findViewById(R.id.red_packet_time_ll);
        hourTensView = rootView.findViewById(R.id.red_packet_time1);
        hourUnitsView = rootView.findViewById(R.id.red_packet_time2);
        minuteTensView = rootView.findViewById(R.id.red_packet_time3);
        minuteUnitsView = rootView.findViewById(R.id.red_packet_time4);
        secondTensView = rootView.findViewById(R.id.red_packet_time5);
        secondUnitsView = rootView.findViewById(R.id.red_packet_time6);
    }

    private void initCallback(){
        dataCallback = new ApiCallback<LiveGoodsListBean>() {

            @Override
            public void onSuccess(LiveGoodsListBean data, int totalResult, ThorStatus status) {
                recyclerView.onRefreshComplete();
                reloadLayout.setVisibility(View.GONE);
                // With null data the refresh indicator stops, the reload panel hides and the
                // loading layout is switched to normal.
                loadingLayout.showNormal();
                if (data == null) return;
                goodsLayout.setVisibility(View.VISIBLE);
                renderGoods(data, totalResult);
            }

            @Override
            public void onError(int errorCode, ThorException e) {
                // Error code 1 replaces the list with the reload panel and stops the refresh
                // indicator; any other code keeps the current list visible and pauses the
                // recycler's auto loading.
                if (errorCode == 1) {
                    //初次，关闭loading并展示重新加载
                    loadingLayout.showNormal();
                    reloadLayout.setVisibility(View.VISIBLE);
                    goodsLayout.setVisibility(View.GONE);
                    recyclerView.onRefreshComplete();
                } else {
                    reloadLayout.setVisibility(View.GONE);
                    recyclerView.pauseAutoLoading();
                }
            }
        };
    }

    /**
     * Each run recomputes the time left from expireTime and posts itself again after 1000 ms while
     * the deadline has not passed; once it has passed, or expireTime is not positive, pending
     * callbacks are removed and the fields show 00.
     */
    private void scheduleCountdown(int delay) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                if (expireTime > 0 && System.currentTimeMillis() <= expireTime) {


                    // Worked example: 3725 s left gives hour 1, minute 2 and second 5, shown as
                    // 01, 02 and 05; integer division drops the leftover milliseconds, and values
                    // of ten or more are shown as they are.
                    long timeLeft = (expireTime - System.currentTimeMillis()) / 1000;

                    long hour = timeLeft / 3600;
                    long minute = (timeLeft % 3600) / 60;
                    long second = (timeLeft % 3600) % 60;

                    hourTensView.setText(hour > 0 ?(hour >= 10? hour+"" :"0" + hour) : "00");
                    minuteTensView.setText(minute > 0 ?(minute >= 10? minute+"" :"0" + minute) : "00");
                    secondTensView.setText(second > 0 ? (second >= 10? second+"" :"0" + second)  : "00");
                    scheduleCountdown(1000);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    hourTensView.setText("00");
                    minuteTensView.setText("00");
                    secondTensView.setText("00");
                }
            }
        }, delay);
    }

    /**
     * The page argument is the totalResult from onSuccess; a value of 1 clears the adapter before
     * appending, and an empty first page closes the dialog with a toast instead of showing an
     * empty list.
     */
    private void renderGoods(LiveGoodsListBean data, int page) {

        List<LiveGoodsBean> dataList = new ArrayList<>();

        if (page == 1){
            goodsAdapter.clearData();
        }
        // The banner is hidden when there is no red packet or its total is the string 0, 0.0 or
        // 0.00; the null check comes first, so the later getTotal calls only run on a non-null red
        // packet.
        if (data.getHongbao() == null || (data.getHongbao() != null && "0".equals(data.getHongbao().getTotal()))
                || "0.0".equals(data.getHongbao().getTotal()) || "0.00".equals(data.getHongbao().getTotal())) {
            redPacketLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            redPacketLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            redPacketText.setText("当前红包: " + data.getHongbao().getTotal() + "元");
            expireTime = data.getHongbao().getExpire();
            scheduleCountdown(0);
        }

        if (data.getLiveItems() != null && !data.getLiveItems().isEmpty()){

            for (LiveGoodsBean item : data.getLiveItems()) {
                // Items are stamped with live session fields only when LiveManager holds index
                // data with shop and live info; otherwise they pass through unchanged.
                if (LiveManager.getInstance() != null && LiveManager.getInstance().getLiveIndexLiveData().getValue()!=null  && LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo() != null && LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() != null){
                    int liveStatus = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getLiveNewStatus();
                    item.setIsReplay(LiveManager.getInstance().isReplay() ? "1" : "0");
                    item.setLiveId(LiveManager.getInstance().getLiveId());
                    item.setLiveName(LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getLiveTitle());
                    // Live status codes are remapped as 200 to 0, 100 to 1, 300 to 2, and any
                    // other value to -1.
                    item.setLiveStatus(liveStatus == 200 ? "0" : liveStatus == 100 ? "1" : liveStatus == 300 ? "2" : "-1");
                }
            }
            dataList.addAll(data.getLiveItems());
        }
        if (dataList.isEmpty() && page == 1){
            LiveGoodsListDialog.this.dismiss();
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "商品为空");
        } else {
            goodsAdapter.addData2(dataList);
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // Both refresh directions pass the same callback to loadGoods; only the second flag
        // differs, false here and true for pull-up.
        viewModel.loadGoods(false,false, dataCallback);

    }

    @Override
    public void onPullUpToRefresh() {
        viewModel.loadGoods(false,true, dataCallback);

    }

    @Override
    public void onClick(View view){

    }


    /**
     * Listens only on the local broadcast manager, for the add-cart action in the default
     * category.
     */
    private void registerCartReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_add_cart");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        TransactionUtil.getLocalBroadcastManager().registerReceiver(cartReceiver, filter);
    }


    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, and clearing the handler drops
        // any pending countdown tick so it cannot touch views after destruction.
        TransactionUtil.getLocalBroadcastManager().unregisterReceiver(cartReceiver);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
