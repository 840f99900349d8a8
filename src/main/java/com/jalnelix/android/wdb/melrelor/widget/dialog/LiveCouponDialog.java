/*
 * Shows a full-screen popup for the coupon that LiveManager currently holds, with a short close
 * countdown, and claims it through an activity-scoped CouponViewModel. bindCoupon puts the
 * coupon's end time eight seconds ahead, fills the amount and threshold text, then starts a loop
 * in which startCountdown and countdownTask repost each other every 300 ms. The loop closes the
 * dialog once the remaining time reaches zero or the live room no longer matches the coupon's
 * room. A claim runs directly when the login check passes, or later through the handler; its
 * result switches the view between claimed and sold-out looks or shows a toast. Both dismiss paths
 * cancel the pending tick.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import java.util.Map;

import melrelor.api.ApiCallback;
import melrelor.comment.DebouncedClickListener;
import melrelor.live.LiveManager;
import melrelor.viewmodel.CouponViewModel;

public class LiveCouponDialog extends DialogFragment implements View.OnClickListener {

    private TextView packetNumText;
    private TextView fullReduceText;
    private TextView getPacketButton;
    private TextView getPacketButtonText;
    private TextView endTimeText;
    private ImageView closeImage;
    private ImageView stateImage;

    /**
     * Taken from the activity's ViewModel store, so it is shared with other fragments of the same
     * activity.
     */
    private CouponViewModel viewModel;
    /**
     * Built in onCreateDialog, reposted by startCountdown and removed by both dismiss overrides.
     */
    private Runnable countdownTask;

    /**
     * Passed to LoginHelper.checkLogin; any message it receives starts a claim, whatever its
     * contents.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            claimCoupon();
        }
    };

    public static LiveCouponDialog newInstance() {
        return new LiveCouponDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_red_packget_layout, null);

        packetNumText = contentView.findViewById(R.id.packet_num);
        fullReduceText = contentView.findViewById(R.id.full_reduce);
        getPacketButton = contentView.findViewById(R.id.get_packet_btn);
        // Only the claim button is wrapped in DebouncedClickListener; the close image calls
        // onClick directly.
        getPacketButton.setOnClickListener(new DebouncedClickListener(this));
        // Starts selected; any non-null claim response clears it, whatever the status.
        getPacketButton.setSelected(true);
        endTimeText = contentView.findViewById(R.id.packet_end_time);
        closeImage = contentView.findViewById(R.id.packet_close);
        closeImage.setOnClickListener(this);
        stateImage = contentView.findViewById(R.id.coupon_state_img);
        getPacketButtonText = contentView.findViewById(R.id.get_packet_btn_text);

        //重新定义宽高大小
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //声明Dialog
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each tick checks the room first, then re-reads the coupon from LiveManager, so a
        // replaced coupon drives the countdown and a null one stops the loop inside
        // startCountdown.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (!isSameRoom()) {
                    dismissAllowingStateLoss();
                } else {
                    startCountdown(LiveManager.getInstance().getCoupon());
                }
            }
        };

        // Runs after the views are found and countdownTask is assigned, because startCountdown
        // writes endTimeText and posts that task.
        bindCoupon();
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // When the rooms differ the call is silently skipped and nothing is shown.
        if (isSameRoom()) {
            super.show(manager, tag);
        }
    }


    /**
     * Ids are compared as strings, e.g. groupid 5 and roomId 5 both become "5" and match. Any
     * exception, such as a null index bean or coupon, is caught and counted as the same room, so
     * the dialog is kept rather than closed.
     */
    private boolean isSameRoom() {
        try {
            LiveIndexBean indexBean = LiveManager.getInstance().getLiveIndexLiveData().getValue();
            String localRoomId = indexBean.getLiveInfo().getGroupid() + "";
            String couponRoomId= LiveManager.getInstance().getCoupon().getRoomId() + "";
            if (!localRoomId.equals(couponRoomId)) {
                return false;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private void bindCoupon() {
        // Without a coupon the layout's default text stays and no countdown starts, so the dialog
        // closes only through the close image.
        if (LiveManager.getInstance() == null || LiveManager.getInstance().getCoupon() == null) {
            return;
        }
        LiveCouponBean coupon = LiveManager.getInstance().getCoupon();
        // Overwrites the end time on the shared coupon object, so every build restarts the
        // countdown from now.
        coupon.setEndTime(System.currentTimeMillis() + 8 * 1000);

        if (!TextUtils.isEmpty(coupon.getReduceFormat())) {
            packetNumText.setText(coupon.getReduceFormat());
        } else {
            packetNumText.setText("");
        }
        if (!TextUtils.isEmpty(coupon.getFullFormat())) {
            fullReduceText.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_full), coupon.getFullFormat(), coupon.getTypeName()));
        } else {
            fullReduceText.setText("");
        }

        startCountdown(LiveManager.getInstance().getCoupon());
    }

    private void startCountdown(LiveCouponBean coupon) {
        // Once the fragment is no longer added, or the coupon is null, nothing is posted and the
        // loop ends.
        if (this.isAdded() && !this.isDetached() && coupon != null) {
            if (coupon.getEndTimeFormat() <= 0) {
                dismissAllowingStateLoss();
                return;
            }

            endTimeText.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_close_time), coupon.getEndTimeFormat()));
            // Posted on endTimeText so that removeCallbacks on the same view in the dismiss
            // overrides cancels it.
            endTimeText.postDelayed(countdownTask, 300);
        }
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the view id decides between closing and claiming.
        int id = v.getId();
        if (id == R.id.packet_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.get_packet_btn) {
            if (LoginHelper.checkLogin(getActivity(), handler)) {
                claimCoupon();
            }
        }
    }

    private void claimCoupon() {
        // The coupon is read once here; both callbacks and the request ids use this snapshot, and
        // a null coupon sends empty ids.
        final LiveCouponBean coupon = LiveManager.getInstance().getCoupon();
        viewModel.fetchShopCoupon(new ApiCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(FetchShopCouponRespDTO respDTO, int taskNo, ThorStatus thorStatus) {
                Map<String, Object> popupArgs = new NullMap(2);
                popupArgs.put("couponId", coupon != null ? coupon.getCouponId() : null);
                popupArgs.put("couponTitle", respDTO);
                // Both events are logged before the null check, so they are recorded even for an
                // empty response.
                WDUT.trackClickEvent("popup_coupon",popupArgs);

                Map<String, Object> args = new NullMap(2);
                args.put("couponId", coupon != null ? coupon.getCouponId() : null);
                args.put("liveId", coupon != null ? coupon.getLiveId() : null);
                WDUT.trackClickEvent("coupon",args);
                if (respDTO == null) {
                    dismissAllowingStateLoss();
                    return;
                }

                // The state image's selected flag tells the two outcomes apart: selected for
                // claimed, with the button hidden, and unselected for sold out, with the button
                // kept. Any other status only shows its text as a toast and leaves the dialog
                // open.
                if (respDTO.getBuyerCouponStatus() == 1) {
                    //领取成功
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setSelected(true);
                    getPacketButtonText.setVisibility(View.VISIBLE);
                    getPacketButton.setVisibility(View.GONE);
                } else if (respDTO.getBuyerCouponStatus() == 2) {
                    //抢完了
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setSelected(false);
                    getPacketButtonText.setVisibility(View.GONE);
                    getPacketButton.setVisibility(View.VISIBLE);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), respDTO.getStatusText());
                }
                getPacketButton.setSelected(false);
            }

            @Override
            public void onError(int taskNo, ThorException handledException) {
                Map<String, Object> popupArgs = new NullMap(2);
                popupArgs.put("couponId", coupon != null ? coupon.getCouponId() : null);
                popupArgs.put("couponTitle", handledException.getMessage());
                WDUT.trackClickEvent("popup_coupon",popupArgs);
                dismissAllowingStateLoss();
            }
        },String.valueOf(coupon != null ? coupon.getCouponId() : ""),String.valueOf(coupon != null ? coupon.getShopId() : ""));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels the pending tick so the countdown does not run on after the dialog is closed.
        endTimeText.removeCallbacks(countdownTask);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        endTimeText.removeCallbacks(countdownTask);
    }
}
