/*
 * Shows a bottom sheet that holds three lottery views in one layout (a list, a detail and a
 * result) and switches between them only by toggling visibility. Each user action in those views
 * calls back here and goes through the activity-scoped CouponViewModel. The response then
 * refreshes the list, reloads one lottery's detail, or shows a toast. The detail and result views
 * return to the list through their back callbacks, and both of those reload the list so it
 * reflects joins and follows made in the meantime.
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

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawJionResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListResponse;
import com.jalnelix.android.wdb.melrelor.widget.DrawDetailLayout;
import com.jalnelix.android.wdb.melrelor.widget.DrawDetailResultLayout;
import com.jalnelix.android.wdb.melrelor.widget.DrawListLayout;

import melrelor.api.ApiCallback;
import melrelor.viewmodel.CouponViewModel;
import melrelor.live.LiveDialogManager;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveViewUtil;

/**
 * 抽奖详情列表
 */

public class DrawListDialog extends BaseBottomDialog {

    /**
     * Scoped to the host activity in onCreate, so other fragments of that activity share this
     * instance; every request in this dialog goes through it.
     */
    private CouponViewModel viewModel;

    /**
     * 列表
     */
    private DrawListLayout listLayout;

    /**
     * 详情
     */
    private DrawDetailLayout detailLayout;

    /**
     * 抽奖结果
     */
    private DrawDetailResultLayout detailResultLayout;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static DrawListDialog newInstance() {
        Bundle b = new Bundle();
        DrawListDialog f = new DrawListDialog();
        f.setArguments(b);
        return f;
    }

    /**
     * Sizes the window on every start: pinned to the bottom, full width, and 70% of the screen
     * height. For example, a 2000 px screen gives (int)(2000 * 0.7) = 1400 px. The transparent
     * background stops a default window background from showing around the layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (AppUtil.getScreenHeight(getContext()) * 0.7);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Runs before onCreateView, so viewModel is set before the first loadDrawList call there; one
     * page event is recorded per creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
        EventTracker.trackPageEvent(LiveManager.getInstance(), "lotteryList");
    }

    /**
     * The title-less feature has to be requested before the dialog's content is added, which is
     * why it comes first. The method wires callbacks on all three views and ends by loading the
     * list.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View root = inflater.inflate(R.layout.wdb_live_bottom_draw_list, container, false);
        LiveViewUtil.setupView(root);

        listLayout = root.findViewById(R.id.list_content);
        detailResultLayout = root.findViewById(R.id.detail_res);
        detailLayout = root.findViewById(R.id.detail_in);
        detailLayout.setOnItemClickListener(new DrawDetailLayout.DrawClickListener() {
            @Override
            public void onBackClick() {
                listLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                detailResultLayout.setVisibility(View.GONE);
                // Stops the detail countdown; if it ran on, its onCountdownEnd would call
                // loadDrawDetail, and a successful response would hide the list again.
                detailLayout.stopCountdown();
                loadDrawList();
            }

            @Override
            public void onCountdownEnd(DrawListItem item) {
                // Reloads the same lottery so its new state is picked up; loadDrawDetail then
                // chooses between the detail and result views.
                loadDrawDetail(item.getLiveAwardId());
            }

            @Override
            public void onShareClick() {
                // The sheet is dismissed before the share dialog opens, so the two are not shown
                // together.
                dismiss();
                LiveDialogManager.getInstance().showShareDialog(getFragmentManager(), getActivity());
                EventTracker.trackClickEvent(LiveManager.getInstance(), "singleInviteFriend");
            }

            @Override
            public void onFocusClick(DrawListItem item) {
                // fromDetail = true makes a successful follow reload this lottery's detail instead
                // of the list.
                followLottery(item.getLiveAwardId(), true);
                EventTracker.trackFollowEvent(LiveManager.getInstance(), "singlelotteryFollow");

            }

            @Override
            public void onJoinClick(DrawListItem item) {
                // A null item is ignored: no event is tracked and no request is sent.
                if (item == null) {
                    return;
                }
                EventTracker.trackClickEvent(LiveManager.getInstance(), "singleJoinLottery");
                // true routes the success refresh back to the detail view; the list's own join
                // passes false.
                joinDraw(item.getLiveAwardId(), true);
            }
        });
        // Same view switch as the detail back button, but with no countdown to stop.
        detailResultLayout.setOnItemClickListener(new DrawDetailResultLayout.ResultClickListener() {
            @Override
            public void onBackClick() {
                listLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                detailResultLayout.setVisibility(View.GONE);
                loadDrawList();
            }
        });
        listLayout.setOnItemClickListener(new DrawListLayout.ListClickListener() {
            @Override
            public void onCloseClick() {
                dismiss();
            }

            @Override
            public void onInviteClick(DrawListItem item, int position) {
                dismiss();
                LiveDialogManager.getInstance().showShareDialog(getFragmentManager(), getActivity());
                EventTracker.trackClickEvent(LiveManager.getInstance(), "inviteFriend");

            }

            @Override
            public void onFollowShopClick(DrawListItem item, int position) {
                // Passes false so a successful follow refreshes the list rather than a detail.
                followLottery(item.getLiveAwardId(), false);
                EventTracker.trackFollowEvent(LiveManager.getInstance(), "lotteryFollow");
            }

            @Override
            public void onListRefresh() {
                loadDrawList();
            }

            @Override
            public void onItemClick(DrawListItem item, int position) {
                // These five statuses are the same ones loadDrawDetail toasts for (deleted,
                // pending, cancelled, draw failed). Here they are turned away up front with one
                // 'invalid' toast and no request; any other status value loads the detail.
                if (item.getStatus() == -100 || item.getStatus() == 200 || item.getStatus() == 400 || item.getStatus() == 500 || item.getStatus() == 600) {
                    ToastManager.appDefaultToast(getContext(), "该抽奖已失效");
                    return;
                }
                EventTracker.trackPageEvent(LiveManager.getInstance(), "singleLottery");
                loadDrawDetail(item.getLiveAwardId());
            }

            @Override
            public void onReloadClick() {
                loadDrawList();
            }

            @Override
            public void onJoinClick(DrawListItem item, int position) {
                if (item == null) {
                    return;
                }
                EventTracker.trackClickEvent(LiveManager.getInstance(), "joinLottery");
                joinDraw(item.getLiveAwardId(), false);
            }
        });
        // Initial load; listLayout is already assigned above, so the response has a view to fill.
        loadDrawList();
        return root;
    }


    /**
     * 加载列表
     */
    private void loadDrawList() {
        // Both outcomes go to listLayout, using one overload of setDrawList for the response and
        // one for the exception, so the list view itself renders a failure.
        viewModel.requestDrawList(new ApiCallback<DrawListResponse>() {
            @Override
            public void onSuccess(DrawListResponse data, int status, ThorStatus thorStatus) {
                listLayout.setDrawList(data);
            }

            @Override
            public void onError(int status, ThorException e) {
                listLayout.setDrawList(e);
            }
        });
    }

    /**
     * 加载详情
     */
    private void loadDrawDetail(String liveAwardId) {
        // On success the item's state picks a view. Running goes to detail; ended and not joined
        // goes to detail; ended, joined and not full goes to detail; ended, joined and full goes
        // to result. For example, an ended lottery the user joined whose isFull() is true lands in
        // detailResultLayout via setDrawData.
        viewModel.requestDrawDetail(liveAwardId, new ApiCallback<DrawListItem>() {

            @Override
            public void onSuccess(DrawListItem item, int status, ThorStatus thorStatus) {
                // A null item leaves whichever view is showing untouched.
                if (item == null) {
                    return;
                }
                if (item.isIn()) {//进行中
                    detailLayout.setVisibility(View.VISIBLE);
                    detailResultLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    detailLayout.setDrawListItem(item);
                } else if (item.isEnd()) {//已结束
                    if (!item.isJoin()) {
                        //未参与
                        detailLayout.setVisibility(View.VISIBLE);
                        detailResultLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.GONE);
                        detailLayout.setDrawListItem(item);
                    } else {
                        if (!item.isFull() && item.isJoin()) {
                            detailLayout.setVisibility(View.VISIBLE);
                            detailResultLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.GONE);
                            detailLayout.setDrawListItem(item);
                        } else {
                            //未中奖、中奖
                            detailLayout.setVisibility(View.GONE);
                            detailResultLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            detailResultLayout.setDrawData(item);
                        }
                    }
                } else {
                    // Neither running nor ended: the views stay as they are. Only these five
                    // statuses give a toast (500 and 600 share the same text), and any other value
                    // does nothing.
                    if (item.getStatus() == -100) {
                        ToastManager.appDefaultToast(getContext(), "抽奖已删除");
                    } else if (item.getStatus() == 200) {
                        ToastManager.appDefaultToast(getContext(), "抽奖待发布");
                    } else if (item.getStatus() == 400) {
                        ToastManager.appDefaultToast(getContext(), "抽奖已取消");
                    } else if (item.getStatus() == 500) {
                        ToastManager.appDefaultToast(getContext(), "开奖失败");
                    } else if (item.getStatus() == 600) {
                        ToastManager.appDefaultToast(getContext(), "开奖失败");
                    }
                }
            }

            @Override
            public void onError(int status, ThorException e) {
                // Shows the server description; the visible view is left as it was.
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        });
    }

    /**
     * 参与抽奖
     */
    private void joinDraw(final String liveAwardId, final boolean isFromDetail) {
        // isFromDetail decides which view is refreshed after a successful join.
        viewModel.requestJoinDraw(liveAwardId, new ApiCallback<DrawJionResponse>() {
            @Override
            public void onSuccess(DrawJionResponse data, int status, ThorStatus thorStatus) {
                // A successful call can still report a failed join; then the toast uses the call's
                // status description and nothing is reloaded.
                if (data.getSuc()) {
                    if (isFromDetail) {
                        loadDrawDetail(liveAwardId);
                    } else {
                        loadDrawList();
                    }
                    ToastManager.appDefaultToast(getContext(), "参与成功");
                } else {
                    ToastManager.appDefaultToast(getContext(), thorStatus.getDescription());
                }

            }

            @Override
            public void onError(int status, ThorException e) {
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        });
    }

    /**
     * Follows the current anchor taken from LiveManager, not the lottery; liveAwardId is used only
     * to reload that lottery's detail afterwards.
     */
    private void followLottery(final String liveAwardId, final boolean fromDetail) {
        viewModel.requestFollow(LiveManager.getInstance().getAnchorId(), new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int status, ThorStatus thorStatus) {
                if (fromDetail) {
                    loadDrawDetail(liveAwardId);
                } else {
                    loadDrawList();
                }
                // Publishes the new follow state through LiveManager's shared holder so anything
                // else reading it sees the change.
                LiveManager.getInstance().getFollowState().setValue(true);
                ToastManager.appDefaultToast(getContext(), "已关注");
            }

            @Override
            public void onError(int status, ThorException e) {
                // The error detail is dropped, and every failure shows the same fixed text.
                ToastManager.appDefaultToast(getContext(), "关注失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
