/*
 * Shows a full-screen popup for the coupon held by LiveManager, counts it down, and lets the user
 * claim it. onCreateDialog binds the views and then calls refreshCoupon. That method sets a new
 * end time on the shared coupon bean, fills the texts and starts updateCountdown, which reposts
 * countdownRunnable every second until the bean reports no time left and then dismisses. A tap on
 * the claim button runs requestCoupon at once when LoginHelper.checkLogin returns true, or later
 * when handler receives a message. The result drives the tracking events and the state views, and
 * both dismiss overrides remove the pending countdown tick.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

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

import melrelor.callback.DataCallback;
import melrelor.listener.DialogClickListener;
import melrelor.manager.LiveManager;
import melrelor.viewmodel.LiveViewModel;

public class LiveCouponDialog extends DialogFragment implements View.OnClickListener {
    private TextView packetNum;
    private TextView fullReduce;
    private TextView getPacketBtn;
    private TextView packetEndTime;
    private ImageView packetClose;
    private ImageView couponStateImg;
    private TextView getPacketBtnText;
    /**
     * Taken from the activity's ViewModelProvider, so it is the same LiveViewModel instance the
     * activity's other fragments get; requestCoupon relies on it being set here before any click.
     */
    private LiveViewModel viewModel;
    // continues the coupon request once login has finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored: any message that reaches this handler starts a
            // coupon request with the coupon LiveManager holds at that moment.
            requestCoupon();
        }
    };
    /**
     * Built once in onCreateDialog and reused for every tick; removeCallbacks only cancels a post
     * of this same instance, so it is kept in a field.
     */
    private Runnable countdownRunnable;

    public static LiveCouponDialog newInstance() {
        return new LiveCouponDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_red_packget_layout, null);
        packetNum = view.findViewById(R.id.packet_num);
        fullReduce = view.findViewById(R.id.full_reduce);
        getPacketBtn = view.findViewById(R.id.get_packet_btn);
        // Claim clicks reach onClick through a DialogClickListener wrapping this fragment, while
        // the close button below is wired to this directly.
        getPacketBtn.setOnClickListener(new DialogClickListener(this));
        // The button starts selected and is deselected after any successful response with non-null
        // data.
        getPacketBtn.setSelected(true);
        packetEndTime = view.findViewById(R.id.packet_end_time);
        packetClose = view.findViewById(R.id.packet_close);
        packetClose.setOnClickListener(this);
        couponStateImg = view.findViewById(R.id.coupon_state_img);
        getPacketBtnText = view.findViewById(R.id.get_packet_btn_text);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // the no-title request comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background plus MATCH_PARENT size lets the inflated layout fill the
        // screen without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each tick re-reads the bean from LiveManager instead of holding the first one, so a bean
        // swapped in meanwhile is the one counted down.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown(LiveManager.getInstance().getCouponBean());
            }
        };
        // Runs only after every view field above is bound, since it writes into them.
        refreshCoupon();
        return dialog;
    }

    private void refreshCoupon() {
        if (LiveManager.getInstance() == null) return;
        // With no coupon bean the texts keep their layout defaults and no countdown starts, so the
        // popup stays open until closed by hand.
        if (LiveManager.getInstance().getCouponBean() != null) {
            LiveCouponBean coupon = LiveManager.getInstance().getCouponBean();
            // the popup closes itself after 8 seconds
            coupon.setEndTime(System.currentTimeMillis() + 8 * 1000);
            // A null or empty value clears the text instead of leaving whatever the layout held.
            if (!TextUtils.isEmpty(coupon.getReduceFormat())) {
                packetNum.setText(coupon.getReduceFormat());
            } else {
                packetNum.setText("");
            }
            if (!TextUtils.isEmpty(coupon.getFullFormat())) {
                // The format string receives the threshold text first and the type name second.
                fullReduce.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_full),
                        coupon.getFullFormat(), coupon.getTypeName()));
            } else {
                fullReduce.setText("");
            }
            updateCountdown(LiveManager.getInstance().getCouponBean());
        }
    }

    private void updateCountdown(LiveCouponBean coupon) {
        // Stops the one-second loop once the fragment is no longer attached, and ignores a missing
        // bean.
        if (!isAdded() || isDetached() || coupon == null) {
            return;
        }
        long time = coupon.getEndTimeFormat();
        // A remaining time of zero or less closes the popup and posts nothing more, which ends the
        // loop.
        if (time <= 0) {
            dismissAllowingStateLoss();
            return;
        } else {
            packetEndTime.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_close_time), time));
        }
        // Each tick schedules the next one a second later on packetEndTime's message queue, so the
        // text is refreshed once per second.
        packetEndTime.postDelayed(countdownRunnable, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.packet_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.get_packet_btn) {
            if (LoginHelper.checkLogin(this.getActivity(), handler)) {
                requestCoupon();
            }
        }
    }

    private void requestCoupon() {
        // The coupon is read once and captured by the callback, so the request arguments and both
        // tracking events use the same bean even if LiveManager swaps it before the response.
        final LiveCouponBean coupon = LiveManager.getInstance().getCouponBean();
        // The coupon id and shop id are passed as strings, and become empty strings when no coupon
        // is held.
        viewModel.fetchCoupon(new DataCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(FetchShopCouponRespDTO data, int requestCode, ThorStatus status) {
                NullMap couponClick = new NullMap(2);
                // Both events are sent before the null check, so a null response is still tracked,
                // with couponTitle null.
                couponClick.put("couponId", coupon != null ? coupon.getCouponId() : null);
                couponClick.put("couponTitle", data);
                WDUT.trackClickEvent("popup_coupon", couponClick);
                NullMap map = new NullMap(2);
                map.put("couponId", coupon != null ? coupon.getCouponId() : null);
                map.put("liveId", coupon != null ? coupon.getLiveId() : null);
                WDUT.trackClickEvent("coupon", map);
                if (data == null) {
                    dismissAllowingStateLoss();
                    return;
                }
                // Status 1 shows the state image selected plus the text label and hides the
                // button, status 2 shows the image unselected and keeps the button, and any other
                // value only toasts the status text and leaves the views as they are.
                if (data.getBuyerCouponStatus() == 1) {
                    couponStateImg.setVisibility(View.VISIBLE);
                    couponStateImg.setSelected(true);
                    getPacketBtnText.setVisibility(View.VISIBLE);
                    getPacketBtn.setVisibility(View.GONE);
                } else if (data.getBuyerCouponStatus() == 2) {
                    couponStateImg.setVisibility(View.VISIBLE);
                    couponStateImg.setSelected(false);
                    getPacketBtnText.setVisibility(View.GONE);
                    getPacketBtn.setVisibility(View.VISIBLE);
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), data.getStatusText());
                }
                getPacketBtn.setSelected(false);
            }

            @Override
            public void onFailure(int requestCode, ThorException exception) {
                NullMap couponClick = new NullMap(2);
                couponClick.put("couponId", coupon != null ? coupon.getCouponId() : null);
                // A failure records the exception message as couponTitle and then closes the
                // popup.
                couponClick.put("couponTitle", exception.getMessage());
                WDUT.trackClickEvent("popup_coupon", couponClick);
                dismissAllowingStateLoss();
            }
        }, String.valueOf(coupon != null ? coupon.getCouponId() : ""), String.valueOf(coupon != null ? coupon.getShopId() : ""));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the posted runnable after dismissal keeps a queued tick from calling
        // updateCountdown again.
        packetEndTime.removeCallbacks(countdownRunnable);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        packetEndTime.removeCallbacks(countdownRunnable);
    }

}
