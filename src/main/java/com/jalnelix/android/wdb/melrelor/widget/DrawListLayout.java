/*
 * Shows the list of draws in a RecyclerView backed by DrawListAdapter. One of three layouts is
 * visible at a time: data, empty or error. The two setDrawList overloads switch between these
 * layouts and refill the adapter. Adapter and button events are forwarded to a ListClickListener.
 * Prize clicks are the exception: they are handled here using the award URL of the last stored
 * response. The title is chosen once during init from LiveManager's current award info.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;

import melrelor.adapter.DrawListAdapter;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;

public class DrawListLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private DrawListAdapter adapter;
    private ListClickListener listener = null;
    private ImageView closeButton;
    private TextView titleText;
    /**
     * Last non-null response passed to setDrawList. Prize clicks read its list-level awardUrl, not
     * the item's.
     */
    private DrawListResponse response;
    private Context context;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView reloadButton;


    public interface ListClickListener {
        void onItemClick(DrawListItem  drawItem, int position);
        void onInviteClick(DrawListItem  drawItem, int position);
        void onFollowShopClick(DrawListItem  drawItem, int position);
        void onJoinClick(DrawListItem  drawItem, int position);
        void onCloseClick();
        void onReloadClick();
        void onListRefresh();
    }

    public DrawListLayout(Context context) {
        super(context);
        init(context);
    }

    public DrawListLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DrawListLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_bottom_draw_list_view, this);

        titleText = findViewById(R.id.draw_title_text);
        closeButton = findViewById(R.id.draw_title_close);
        recyclerView = findViewById(R.id.draw_recycler);

        dataLayout = findViewById(R.id.have_data);
        noDataLayout = findViewById(R.id.have_nodata);
        errorLayout = findViewById(R.id.have_errordata);
        reloadButton = findViewById(R.id.reload_btn);

        WDAwardInfoMsg drawMsg = LiveManager.getInstance().getAwardInfo();

        // Set only during construction. Status 2 shows the results title and anything else the
        // in-progress title; later status changes do not update it.
        titleText.setText(drawMsg != null && drawMsg.getStatus() == 2 ? "开奖结果" : "抽奖进行中");

        adapter = new DrawListAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A 12 dp divider in the transparent colour, which in effect leaves a gap between rows.
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(context);
        decoration.setColor(getResources().getColor(R.color.wdb_live_trans));
        decoration.setDivideHeight(AppUtil.DensityUtil.dip2px(context, 12));
        recyclerView.addItemDecoration(decoration);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if(null != listener) {
                    listener.onReloadClick();
                }
            }
        });
        adapter.setListener(new DrawListAdapter.DrawItemListener() {
            @Override
            public void onPrizeClick(DrawListItem item ,int position) {
                // Status 200 opens the response's award URL only when a listener and a response
                // are present and the URL is non-empty. Status 600 shows the expired toast, and
                // other statuses do nothing.
                if(item.getWinStatus() == 200) {
                    if(null != listener && null != response && !TextUtils.isEmpty(response.getAwardUrl())) {
                        EventTracker.trackEvent(LiveManager.getInstance(),"receiveAward");
                        LiveRouter.openWebView(AppUtil.getAppContext() ,response.getAwardUrl(), null, null);
                    }
                }else if(item.getWinStatus() == 300) {

                }else if(item.getWinStatus() == 600) {
                    ToastManager.appDefaultToast(getContext(), "已过期无法领取");
                }
            }
            @Override
            public void onInviteClick(DrawListItem item ,int position) {
                if(null != listener) {
                    listener.onInviteClick(item, position);
                }
            }

            @Override
            public void onFollowShopClick(DrawListItem item, int position) {
                if(null != listener) {
                    listener.onFollowShopClick(item, position);
                }
            }

            @Override
            public void onJoinClick(DrawListItem item, int position) {
                if(null != listener) {
                    listener.onJoinClick(item, position);
                }
            }

            // A finished item countdown is passed on as onListRefresh, letting the host reload the
            // list.
            @Override
            public void onCountdownFinished() {
                if(null != listener) {
                    listener.onListRefresh();
                }
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public synchronized void onItemClick(View view, int position) {
                if(null != listener) {
                    // position indexes adapter.getData(), the same list that setDrawList refills.
                    listener.onItemClick(adapter.getData().get(position), position);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View view) {
                if(null != listener) {
                    listener.onCloseClick();
                }
            }
        });

    }


    /**
     * Shows the error layout and toasts the exception's description. The stored response and the
     * adapter rows are left unchanged.
     */
    public void setDrawList(ThorException e) {
        dataLayout.setVisibility(GONE);
        noDataLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);

        ToastManager.appDefaultToast(getContext(), e.getDescription());

    }

    public void setDrawList(final DrawListResponse response) {

        // A null response shows the empty layout and keeps the previously stored response.
        if(null == response) {
            dataLayout.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            return ;
        }
        this.response = response ;

        if(null == response) {
            return ;
        }

        // Any non-null list selects the data layout, so an empty list shows an empty RecyclerView
        // rather than the no-data layout.
        if(response.getList() != null) {
            dataLayout.setVisibility(VISIBLE);
            noDataLayout.setVisibility(GONE);
            errorLayout.setVisibility(GONE);
            // The adapter's own list is cleared and refilled in place, then notifyDataSetChanged
            // redraws every row.
            adapter.getData().clear();
            adapter.getData().addAll(response.getList());
            adapter.notifyDataSetChanged();
        }else {
            dataLayout.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }

    }

    public void setOnItemClickListener(ListClickListener listener)
    {
        this.listener = listener;
    }
}
