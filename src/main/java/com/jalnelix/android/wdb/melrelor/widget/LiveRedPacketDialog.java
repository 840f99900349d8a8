/*
 * Shows a full-screen, transparent popup for the coupon currently held by the shared
 * LiveViewModel, with its amount, its threshold text and an eight-second countdown. onCreateDialog
 * inflates and wires the views, builds countdownTask and calls bindCoupon, which resets the end
 * time and starts a one-second self-reposting countdown that dismisses once time runs out. Tapping
 * get runs a login check; the coupon request goes out either right away or when the login handler
 * gets a message. The request callback sends tracking events and then switches the view between
 * claimed, claimable and toast states, or dismisses on a missing response or an error.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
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

import melrelor.callback.ApiCallback;
import melrelor.listener.DialogClickListener;
import melrelor.viewmodel.LiveViewModel;

public class LiveRedPacketDialog extends DialogFragment implements View.OnClickListener {

    private TextView packetNumView;
    private TextView fullReduceView;
    private TextView getButton;
    private TextView endTimeView;
    private TextView getButtonText;
    private ImageView closeButton;
    private ImageView stateImage;

    private LiveViewModel viewModel;

    /**
     * Re-reads the coupon from the view model on each tick and passes it to startCountdown.
     */
    private Runnable countdownTask;

    public static LiveRedPacketDialog newInstance() {
        return new LiveRedPacketDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_red_packget_layout, null);
        packetNumView = contentView.findViewById(R.id.packet_num);
        fullReduceView = contentView.findViewById(R.id.full_reduce);
        getButton = contentView.findViewById(R.id.get_packet_btn);
        getButton.setOnClickListener(new DialogClickListener(this));
        // The get button starts selected; the first non-null fetch response clears this state.
        getButton.setSelected(true);

        endTimeView = contentView.findViewById(R.id.packet_end_time);
        closeButton = contentView.findViewById(R.id.packet_close);

        closeButton.setOnClickListener(this);

        stateImage = contentView.findViewById(R.id.coupon_state_img);
        getButtonText = contentView.findViewById(R.id.get_packet_btn_text);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        countdownTask = new Runnable() {
            @Override
            public void run() {
                startCountdown(viewModel.getCoupon());
            }
        };
        bindCoupon();
        return dialog;
    }

    private void bindCoupon() {
        if (viewModel != null && viewModel.getCoupon() != null) {
            final LiveCouponBean couponBean = viewModel.getCoupon();
            // The end time is reset to 8000 ms from now on every bind, so the popup's countdown
            // always starts at eight seconds.
            couponBean.setEndTime(System.currentTimeMillis() + 8000L);
            if (!TextUtils.isEmpty(couponBean.getReduceFormat())) {
                packetNumView.setText(couponBean.getReduceFormat());
            } else {
                packetNumView.setText("");
            }
            if (!TextUtils.isEmpty(couponBean.getFullFormat())) {
                // The threshold text is formatted from a resource string with the full amount and
                // the type name; an empty full amount blanks the view instead.
                fullReduceView.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_full),
                        couponBean.getFullFormat(), couponBean.getTypeName()));
            } else {
                fullReduceView.setText("");
            }
            startCountdown(viewModel.getCoupon());
        }
    }

    /**
     * Renders the remaining time and reposts countdownTask one second later; when
     * getEndTimeFormat() reaches zero or below, it dismisses instead and the loop ends.
     */
    private void startCountdown(final LiveCouponBean liveCouponBean) {
        // A tick that runs after the fragment is removed fails isAdded() and does nothing, which
        // stops the loop.
        if (isAdded() && !isDetached() && liveCouponBean != null) {
            if (liveCouponBean.getEndTimeFormat() <= 0) {
                dismissAllowingStateLoss();
                return;
            }
            endTimeView.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_close_time), liveCouponBean.getEndTimeFormat()));
            endTimeView.postDelayed(countdownTask, 1000L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.packet_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.get_packet_btn) {
            // When checkLogin returns true the request goes out at once; otherwise the request
            // waits until the handler gets a message.
            if (LoginHelper.checkLogin(getActivity(), handler)) {
                requestCoupon();
            }
        }
    }

    // Receives the login result and retries the coupon request
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message triggers the request, since msg is not inspected.
            requestCoupon();
        }
    };

    private void requestCoupon() {
        // The coupon is captured once when the request starts, and the same reference feeds both
        // the request ids and the tracking maps.
        final LiveCouponBean liveCouponBean = viewModel.getCoupon();
        viewModel.fetchCoupon(new ApiCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(FetchShopCouponRespDTO resp, int page, ThorStatus status) {

                NullMap map = new NullMap(2);
                map.put("couponId", liveCouponBean != null ? liveCouponBean.getCouponId() : null);
                // The response object itself is recorded as the coupon title.
                map.put("couponTitle", resp);
                WDUT.trackClickEvent("popup_coupon", map);

                NullMap map1 = new NullMap(2);
                map1.put("couponId", liveCouponBean != null ? liveCouponBean.getCouponId() : null);
                map1.put("liveId", liveCouponBean != null ? liveCouponBean.getLiveId() : null);
                WDUT.trackClickEvent("coupon", map1);

                // Tracking is sent before this null check, so both events are logged even when the
                // response is empty and the popup closes.
                if (resp == null) {
                    dismissAllowingStateLoss();
                    return;
                }
                // Status 1 shows the state image selected with the text label in place of the
                // button; status 2 shows it unselected with the button back; any other status
                // keeps the views and shows the server's status text as a centred toast.
                if (resp.getBuyerCouponStatus() == 1) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setSelected(true);
                    getButtonText.setVisibility(View.VISIBLE);
                    getButton.setVisibility(View.GONE);
                } else if (resp.getBuyerCouponStatus() == 2) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setSelected(false);
                    getButtonText.setVisibility(View.GONE);
                    getButton.setVisibility(View.VISIBLE);
                } else {
                    ToastManager.showCustomView(AppUtil.getAppContext(), LiveToastLayout.create(true, getContext()).withText(resp.getStatusText()), Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                }
                // Runs for every non-null response, including the toast case, so the button loses
                // its initial selected state after any answer.
                getButton.setSelected(false);
            }

            @Override
            public void onError(int page, ThorException exception) {

                NullMap map = new NullMap(2);
                map.put("couponId", liveCouponBean != null ? liveCouponBean.getCouponId() : null);
                map.put("couponTitle", exception.getMessage());
                WDUT.trackClickEvent("popup_coupon", map);

                // Any request error logs the exception message as the title and closes the popup,
                // with no retry.
                dismissAllowingStateLoss();
            }
        }, String.valueOf(liveCouponBean != null ? liveCouponBean.getCouponId() : ""), String.valueOf(liveCouponBean != null ? liveCouponBean.getShopId() : ""));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        endTimeView.removeCallbacks(countdownTask);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Here the dismiss runs before the pending tick is removed; the isAdded() guard in
        // startCountdown also covers a tick that fires in between.
        super.dismissAllowingStateLoss();
        endTimeView.removeCallbacks(countdownTask);
    }
}
