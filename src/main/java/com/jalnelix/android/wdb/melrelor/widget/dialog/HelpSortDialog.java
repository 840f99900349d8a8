/*
 * Shows a bottom sheet that ranks users by how many people they invited, with overall counts and a
 * row for the current user. onCreate gets the activity-scoped view model and builds one reusable
 * callback. onCreateView finds the views and sets them to an empty state. onStart, which in the
 * fragment lifecycle follows both, sends the request with that callback, which then flips the
 * empty, count, list, divider and my-row views between the empty and filled layouts. The host
 * learns of close and share taps through an optional HelpSortListener.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.adapter.HelpSortAdapter;
import melrelor.api.ApiCallback;
import melrelor.viewmodel.CouponViewModel;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveViewUtil;

/**
 * 助力排行
 */

public class HelpSortDialog extends BaseBottomDialog {

    /**
     * Optional hooks for the host; each is called with the tapped view just before the sheet
     * dismisses itself.
     */
    public interface HelpSortListener {
        void onClose(View view);

        void onShare(View view);
    }

    private HelpSortAdapter rankAdapter;
    private HelpSortListener listener;
    private CouponViewModel viewModel;
    private TextView allInCount, askCount, myStatus, mySubtitle, myTitle;
    private WdImageView myHead;
    private View dividerLine;
    private RelativeLayout noDataLayout;
    private LinearLayout countLayout, myLayout;
    private RecyclerView recyclerView;
    /**
     * Built once in onCreate and passed to every request, so repeated onStart calls reuse the same
     * handler.
     */
    private ApiCallback<HelpSortBean> dataCallback;

    public static HelpSortDialog newInstance() {
        Bundle b = new Bundle();
        HelpSortDialog f = new HelpSortDialog();
        f.setArguments(b);
        return f;
    }

    /**
     * Besides sizing the window (bottom, full width, 80% of screen height, so 2000 px gives 1600
     * px), this requests the ranking. The data is therefore fetched again each time the dialog
     * starts, not only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (AppUtil.getScreenHeight(getContext()) * 0.8);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewModel.requestHelpSort(dataCallback);
    }

    /**
     * The callback has to exist before onStart passes it to the view model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
        createCallback();
    }

    private void createCallback() {
        dataCallback = new ApiCallback<HelpSortBean>() {
            @Override
            public void onSuccess(HelpSortBean data, int status, ThorStatus thorStatus) {
                // A null body shows the empty state and leaves the counts, the list and the user's
                // row as they were.
                if (data == null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    myLayout.setVisibility(View.GONE);
                    return;
                }

                // String concatenation turns each count into text, so setText shows it whatever
                // its type.
                allInCount.setText("" + data.getMarketerCount());
                askCount.setText("" + data.getInvitedCount());

                // The adapter's list is cleared and refilled in place, so a reload replaces rows
                // rather than adding to them.
                if (data.getAssistList() != null && data.getAssistList().size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    countLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    myLayout.setVisibility(View.VISIBLE);
                    rankAdapter.getData().clear();
                    rankAdapter.getData().addAll(data.getAssistList());
                    rankAdapter.notifyDataSetChanged();
                } else {
                    // Clearing here removes rows left from an earlier, non-empty load.
                    rankAdapter.getData().clear();
                    rankAdapter.notifyDataSetChanged();

                    noDataLayout.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    myLayout.setVisibility(View.GONE);
                }

                // Runs after the list branch, so it sets the final state of myLayout and
                // dividerLine. With an empty ranking but a current-user entry, the empty view and
                // the user's row show together.
                if (data.getMyAssist() != null) {
                    myLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);

                    // "0" shows 'not ranked' and a hint that one invite gets on the board; "1"
                    // shows the rank and the invited count. Any other value leaves both texts as
                    // they were.
                    if (data.getMyAssist().getListStatues().equals("0")) {
                        myStatus.setText("未上榜");
                        mySubtitle.setText("邀请1人即可上榜");
                    } else if (data.getMyAssist().getListStatues().equals("1")) {
                        myStatus.setText(data.getMyAssist().getRank());
                        mySubtitle.setText("已邀请"+data.getMyAssist().getInvited()+"人");
                    }

                    myHead.load(data.getMyAssist().getHeadImg());
                    myTitle.setText(data.getMyAssist().getUserName());
                } else {
                    myLayout.setVisibility(View.GONE);
                }
            }

            // An error is shown; the views keep their last state, which at first is the empty
            // state.
            @Override
            public void onError(int status, ThorException e) {
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        };
    }

    /**
     * Looks up all views and resets them to the empty state before any data arrives; the request
     * sent in onStart then fills them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View root = inflater.inflate(R.layout.wdb_live_bottom_help_sort, container, false);
        LiveViewUtil.setupView(root);

        ImageView close = root.findViewById(R.id.dialog_help_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose(v);
                }
                dismissDialog(root);
            }
        });

        ImageView notice = root.findViewById(R.id.dialog_help_notice);
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackHelpEvent(LiveManager.getInstance(), "boost_explain");
                // The rules say each invited friend adds one to the helper count, one invite is
                // enough to appear, repeat invites don't count, and the public board shows only
                // the top 50. Both button listeners here have empty bodies.
                CommonDialog.newInstance().setTitleText("助力榜规则").setBodyText("1.每邀请一个好友进入直播间助力人数+1\n" +
                        "2.最低邀请1人即可上榜,重复邀请不计入\n"+
                        "注:公共榜单仅展示前50").setCommonButtonText("我知道了").setCommonListener(new View.OnClickListener() {
                    @Override
                    public synchronized void onClick(View v) {

                    }
                }).setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public synchronized void onClick(View v) {

                    }
                }).showDialog(getActivity());
            }
        });

        recyclerView = root.findViewById(R.id.recycler);
        // Created here, before onStart sends the request, so the adapter exists when the callback
        // writes into its data list.
        rankAdapter = new HelpSortAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(rankAdapter);

        allInCount = root.findViewById(R.id.count_allin);
        askCount = root.findViewById(R.id.count_ask);

        myStatus = root.findViewById(R.id.my_status);
        myHead = root.findViewById(R.id.my_head);
        myTitle = root.findViewById(R.id.my_title);
        mySubtitle = root.findViewById(R.id.my_subtitle);

        dividerLine = root.findViewById(R.id.line);
        noDataLayout = root.findViewById(R.id.nodata);
        countLayout = root.findViewById(R.id.count);
        myLayout = root.findViewById(R.id.my);

        // Starts in the empty state; the callback switches to the filled layout only when the
        // ranking list has entries.
        noDataLayout.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        myLayout.setVisibility(View.GONE);

        TextView shareBtn = root.findViewById(R.id.my_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(v);
                }
                dismissDialog(root);
            }
        });
        return root;
    }

    /**
     * A null listener is skipped by both the close and share click handlers.
     */
    public void setListener(HelpSortListener listener) {
        this.listener = listener;
    }

}
