/*
 * Shows a live-room red packet offer and lets the user try to grab it. The caller passes the
 * packet id and its draw window through setRedPacketInfo before showing the dialog. onCreateDialog
 * binds the views and then loadRedPacketInfo fetches the status, which selects one of three
 * screens: already grabbed, all gone, or not yet grabbed. The already-grabbed and not-yet-grabbed
 * screens run a per-second countdown on the same Handler, either to the start time or to the
 * expiry time. A successful grab can follow the anchor, updates the shared LiveManager state and
 * reloads the info. onDestroy clears and nulls the Handler so that no ticks run afterwards.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.GetRedPacketResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketInfoResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.api.ApiCallback;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.viewmodel.CouponViewModel;

public class LiveRedPacketDialog extends DialogFragment {

    /**
     * Sent with both the info and grab requests, and compared with the id of LiveManager's current
     * red packet message so that only the matching message is updated.
     */
    private String redPacketId;

    /**
     * Start of the draw window, compared directly with System.currentTimeMillis(), so it is on the
     * same millisecond scale; the pre-start countdown runs toward it.
     */
    private long startTime;

    /**
     * End of the draw window; once the current time passes it, neither timing branch in
     * loadRedPacketInfo runs and canDraw stays false.
     */
    private long endTime;

    private CouponViewModel viewModel;

    /**
     * Taken from the info response's expired_time and compared with System.currentTimeMillis() on
     * every expiry tick.
     */
    private long expireTime;

    private RelativeLayout backgroundLayout;

    private RelativeLayout outsideLayout;

    private RelativeLayout ungetLayout;

    private TextView nameText;

    private WdImageView headImage;

    private TextView descText;

    private LinearLayout timeLayout;

    private TextView timeMinuteText;

    private TextView timeSecondText;

    private TextView statusText;

    private ImageView getButton;

    private RelativeLayout getLayout;

    private RelativeLayout unhaveLayout;

    private TextView unhaveText;

    private RelativeLayout haveLayout;

    private TextView haveDescText;

    private TextView haveMoneyText;

    private TextView haveDescText1;

    private LinearLayout haveTimeLayout;

    private TextView haveTime1Text;

    private TextView haveTime2Text;

    private TextView haveTime3Text;

    private TextView haveTime4Text;

    private TextView haveTime5Text;

    private TextView haveTime6Text;

    private ImageView goonButton;

    private LinearLayout focusLayout;

    private ImageView focusBg;

    /**
     * Follow checkbox state, checked by default and toggled by focusLayout; it decides whether
     * requestFollow follows the anchor after a grab, and it sets tracking code 2 (checked) or 3
     * (unchecked) for users who don't follow yet.
     */
    private boolean followSelected = true;

    /**
     * Shared by both countdowns, so removeCallbacksAndMessages(null) stops whichever one is
     * running; it is set to null in onDestroy, which is why every use checks for null first.
     */
    Handler countdownHandler = new Handler();

    /**
     * Set only in the not-yet-grabbed branch of loadRedPacketInfo; until that first response
     * arrives it stays false, so an early tap shows the wait toast.
     */
    private boolean canDraw = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this dialog shares its CouponViewModel instance with other
        // fragments in the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
    }

    /**
     * Values are kept only in fields; call this before showing, because onCreateDialog requests
     * the info for redPacketId right away.
     */
    public void setRedPacketInfo(String redPacketId, long startTime, long endTime) {
        this.redPacketId = redPacketId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root layout params from the XML, which is why
        // they are set explicitly just below.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_red_packet_layout, null);
        bindViews(rootView);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog layoutDialog = new Dialog(getActivity());
        // Window features have to be requested before setContentView on the next lines.
        layoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        layoutDialog.setContentView(rootView);
        layoutDialog.setCanceledOnTouchOutside(true);
        // The transparent window background and the full-screen size let the layout draw its own
        // card, and let outsideLayout cover the rest of the screen as a tap-to-close area.
        layoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //加载配置
        loadRedPacketInfo();

        EventTracker.trackEvent("getRedBag");
        return layoutDialog;

    }

    /**
     * Looks up every view the state screens use and wires the click handlers; the get button's
     * behaviour depends on canDraw at the moment of the tap.
     */
    private void bindViews(View view) {
        backgroundLayout = view.findViewById(R.id.redpacket_bg);
        outsideLayout = view.findViewById(R.id.outside);


        // The empty listener makes the packet body clickable, so it consumes taps on itself
        // instead of passing them to the layout behind it.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {

            }
        });


        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                dismiss();
            }
        });

        ImageView closeButton = view.findViewById(R.id.redpacket_close);

        //这里又是点击关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                dismiss();
            }
        });

        ungetLayout = view.findViewById(R.id.redpacket_unget_rl);
        nameText = view.findViewById(R.id.redpacket_name);
        headImage = view.findViewById(R.id.redpacket_head);
        descText = view.findViewById(R.id.redpacket_desc);
        statusText = view.findViewById(R.id.redpacket_status);
        getButton = view.findViewById(R.id.redpacket_get_btn);

        getLayout = view.findViewById(R.id.redpacket_get_rl);
        unhaveLayout = view.findViewById(R.id.redpacket_get_unhave_rl);
        unhaveText = view.findViewById(R.id.redpacket_get_unhave_text);
        haveLayout = view.findViewById(R.id.redpacket_get_have_rl);
        haveDescText = view.findViewById(R.id.redpacket_get_have_desc);
        haveMoneyText = view.findViewById(R.id.redpacket_get_have_money);
        haveDescText1 = view.findViewById(R.id.redpacket_get_have_desc1);
        timeLayout = view.findViewById(R.id.redpacket_time_ll);

        timeMinuteText = view.findViewById(R.id.redpacket_time1);
        timeSecondText = view.findViewById(R.id.redpacket_time3);

        haveTimeLayout = view.findViewById(R.id.redpacket_have_time_ll);
        haveTime1Text = view.findViewById(R.id.redpacket_have_time1);
        haveTime2Text = view.findViewById(R.id.redpacket_have_time2);
        haveTime3Text = view.findViewById(R.id.redpacket_have_time3);
        haveTime4Text = view.findViewById(R.id.redpacket_have_time4);
        haveTime5Text = view.findViewById(R.id.redpacket_have_time5);
        haveTime6Text = view.findViewById(R.id.redpacket_have_time6);


        goonButton = view.findViewById(R.id.redpacket_goon_btn);
        focusLayout = view.findViewById(R.id.redpacket_focus_ll);
        focusBg = view.findViewById(R.id.redpacket_focus_bg);


        goonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                dismiss();
            }
        });


        // Action code 1 in the tracking call marks a tap before drawing is allowed; the last
        // argument is 1 if the user already follows, otherwise 2 or 3 from followSelected.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View view) {
                if (canDraw)
                    requestGetRedPacket();
                else {
                    boolean isFollowed = LiveManager.getInstance().getFollowState().getValue();
                    EventTracker.trackEventWithParams(LiveManager.getInstance(), "getRedBag", -1, 1,
                            isFollowed ? 1 : followSelected ? 2 : 3);
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "红包还没开抢，请等待片刻");
                }
            }
        });

    }

    /**
     * 请求抢红包
     */
    private void requestGetRedPacket() {
        // Tracking uses action 2 on success and 3 on error, so the three grab outcomes (early tap,
        // success, failure) can be told apart.
        viewModel.grabRedPacket(redPacketId, new ApiCallback<GetRedPacketResponse>() {
            @Override
            public void onSuccess(GetRedPacketResponse response, int resCode, ThorStatus status) {
                WDRedPacketNewMsg redPacketNewMsg = LiveManager.getInstance().getRedPacketMsg();
                // Runs before the follow state is read for tracking, but the follow request is
                // asynchronous, so the value tracked here is usually the one from before this
                // follow.
                requestFollow();
                boolean isFollowed = LiveManager.getInstance().getFollowState().getValue();
                EventTracker.trackEventWithParams(LiveManager.getInstance(), "getRedBag", -1, 2,
                        isFollowed ? 1 : followSelected ? 2 : 3);
                // Status 999 is written only when the shared message is for this same packet, so a
                // message for a different packet is left unchanged.
                if (redPacketNewMsg != null && TextUtils.equals(redPacketNewMsg.getHongbaoId(), redPacketId)) {
                    redPacketNewMsg.setStatus(999);
                    LiveManager.getInstance().getRedPacketStatus().setValue(999);
                    LiveManager.getInstance().setRedPacketMsg(redPacketNewMsg);
                }
                // Reloading lets the server response decide between the grabbed and all-gone
                // screens, instead of assuming the grab result.
                loadRedPacketInfo();
            }

            @Override
            public void onError(int resCode, ThorException e) {
                boolean isFollowed = LiveManager.getInstance().getFollowState().getValue();
                EventTracker.trackEventWithParams(LiveManager.getInstance(), "getRedBag", -1, 3,
                        isFollowed ? 1 : followSelected ? 2 : 3);
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
            }
        });
    }

    /**
     * 抢成功以后，进行关注，就不管结果了
     */
    private void requestFollow() {
        // Follows only when the checkbox is ticked and the user doesn't follow yet; on success it
        // sets the shared follow state to true, and errors are ignored.
        if (followSelected) {
            boolean isFollowed = LiveManager.getInstance().getFollowState().getValue();
            if (!isFollowed)
                viewModel.follow(LiveManager.getInstance().getAnchorId(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response, int resCode, ThorStatus status) {
                        LiveManager.getInstance().getFollowState().setValue(true);
                    }

                    @Override
                    public void onError(int resCode, ThorException e) {

                    }
                });
        }
    }

    private void loadRedPacketInfo() {

        viewModel.getRedPacketInfo(redPacketId, new ApiCallback<RedPacketInfoResponse>() {
            @Override
            public void onSuccess(RedPacketInfoResponse redPacketInfoResponse, int resCode, ThorStatus status) {
                // Stops any countdown from an earlier load before choosing a screen, so an old
                // tick can't keep rewriting views or trigger another reload.
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                // The branches are checked in order: has_draw wins over finished, and only a
                // packet that is neither gets the grab screen.
                if (redPacketInfoResponse.isHas_draw()) {
                    //已经领取
                    WDRedPacketNewMsg redPacketNewMsg = LiveManager.getInstance().getRedPacketMsg();
                    // Unlike the grab success path, this updates only the stored message and
                    // leaves getRedPacketStatus alone.
                    if (redPacketNewMsg != null && TextUtils.equals(redPacketNewMsg.getHongbaoId(), redPacketId)) {
                        redPacketNewMsg.setStatus(999);
                        LiveManager.getInstance().setRedPacketMsg(redPacketNewMsg);
                    }
                    backgroundLayout.setBackgroundResource(R.drawable.wdb_live_redpacket_dialog_expend_bg);
                    ungetLayout.setVisibility(View.GONE);
                    getLayout.setVisibility(View.VISIBLE);
                    //抢到了
                    haveLayout.setVisibility(View.VISIBLE);
                    //未抢到
                    unhaveLayout.setVisibility(View.GONE);
                    haveMoneyText.setText(redPacketInfoResponse.getDraw_money_text());
                    haveTimeLayout.setVisibility(View.VISIBLE);
                    expireTime = redPacketInfoResponse.getExpired_time();
                    // An interval of 0 draws the first hours, minutes and seconds at once instead
                    // of after one second.
                    startExpireCountdown(0);
                    goonButton.setVisibility(View.VISIBLE);
                    focusLayout.setVisibility(View.GONE);

                } else if (redPacketInfoResponse.isFinshed()) {
                    //给你抢完了
                    backgroundLayout.setBackgroundResource(R.drawable.wdb_live_redpacket_dialog_expend_bg);
                    ungetLayout.setVisibility(View.GONE);
                    getLayout.setVisibility(View.VISIBLE);
                    haveLayout.setVisibility(View.GONE);
                    //没抢到
                    unhaveLayout.setVisibility(View.VISIBLE);

                    haveTimeLayout.setVisibility(View.GONE);
                    goonButton.setVisibility(View.VISIBLE);
                    focusLayout.setVisibility(View.GONE);

                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.wdb_live_redpacket_dialog_bg);
                    ungetLayout.setVisibility(View.VISIBLE);
                    getLayout.setVisibility(View.GONE);

                    nameText.setText(redPacketInfoResponse.getShop_nick_name() + " 送你");
                    headImage.load(redPacketInfoResponse.getShop_head_img());
                    // Between startTime (excluded) and endTime the status text replaces the timer;
                    // at or before startTime the minute and second countdown starts; after endTime
                    // neither branch runs and both views keep their earlier visibility.
                    if(System.currentTimeMillis()>startTime && System.currentTimeMillis()<=endTime){
                        timeLayout.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                    }else if(System.currentTimeMillis()<=startTime){
                        timeLayout.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        startCountdown(0);
                    }

                    // This window includes startTime itself, unlike the check above: at exactly
                    // startTime the countdown branch runs, yet canDraw can already be true.
                    if (redPacketInfoResponse.isCan_draw() && System.currentTimeMillis()>=startTime && System.currentTimeMillis()<=endTime) {
                        canDraw = true;
                        getButton.setBackgroundResource(R.drawable.wdb_live_redpacket_dialog_canget);
                    } else {
                        canDraw = false;
                        getButton.setBackgroundResource(R.drawable.wdb_live_redpacket_dialog_unget);
                    }

                    // The follow checkbox is hidden for users who already follow the anchor.
                    focusLayout.setVisibility(LiveManager.getInstance().getFollowState().getValue() ? View.GONE : View.VISIBLE);

                    EventTracker.trackEventWithParams(LiveManager.getInstance(), "bagFollow", followSelected ? 1 : 0, -1, -1);
                    focusBg.setBackgroundResource(followSelected ? R.drawable.wdb_live_redpacket_choose : R.drawable.wdb_live_redpacket_unchoose);
                    // The listener is replaced on every load; each toggle tracks the new value and
                    // swaps the checkbox drawable.
                    focusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public synchronized void onClick(View v) {
                            followSelected = !followSelected;
                            EventTracker.trackEventWithParams(LiveManager.getInstance(), "bagFollow", followSelected ? 1 : 0, -1, -1);
                            focusBg.setBackgroundResource(followSelected ? R.drawable.wdb_live_redpacket_choose : R.drawable.wdb_live_redpacket_unchoose);
                        }
                    });
                }

            }

            @Override
            public void onError(int resCode, ThorException e) {
                //错误了提示
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getMessage());
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws
                // if the response arrives after the fragment's state was saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Each tick recomputes the remaining time from the clock instead of counting down, so late
     * ticks don't drift. For example, 125,400 ms before start gives time 125, minute 2 and second
     * 5, shown as "02" and "05"; the tick then reposts itself after 1000 ms.
     */
    private void startCountdown(long interval) {
        if (countdownHandler == null) {
            // After onDestroy the Handler is null, so a late call posts nothing.
            return;
        }
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                if (System.currentTimeMillis() < startTime) {
                    long time = (startTime - System.currentTimeMillis()) / 1000;
                    long minute = time / 60;
                    long second = time % 60;

                    // Values from 1 to 9 get a leading zero and 0 shows "00"; minutes of 100 or
                    // more print all their digits.
                    timeMinuteText.setText(minute > 0 ? (minute >= 10 ? (minute + "") : ("0" + minute)) : "00");
                    timeSecondText.setText(second > 0 ? (second >= 10 ? (second + "") : ("0" + second)) : "00");

                    startCountdown(1000L);
                } else {
                    if (countdownHandler != null) {
                        countdownHandler.removeCallbacksAndMessages(null);
                    }
                    // Once startTime is reached, a reload moves the screen into the in-window
                    // branch and can enable the get button.
                    loadRedPacketInfo();
                }
            }
        }, interval);
    }

    /**
     * Breaks the remaining time into hours, minutes and seconds. For example, 3725 s gives hour 1,
     * minute 2 and second 5, shown as "01", "02" and "05". When the hour is 0, the hour field and
     * its separator are hidden.
     */
    private void startExpireCountdown(long interval) {
        // If the packet has already expired when this is called, it only clears the Handler; the
        // expired text is set only by a tick that runs past expireTime.
        if (expireTime > System.currentTimeMillis()) {
            if (countdownHandler == null) {
                return;
            }
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public synchronized void run() {
                    if (System.currentTimeMillis() < expireTime) {
                        long time = (expireTime - System.currentTimeMillis()) / 1000;
                        long hour = time / 3600;
                        long minute = time % 3600 / 60;
                        // time % 3600 % 60 gives the same value as time % 60.
                        long second = time % 3600 % 60;

                        haveTime1Text.setText(hour > 0 ? (hour >= 10 ? (hour + "") : ("0" + hour)) : "00");
                        haveTime3Text.setText(minute > 0 ? (minute >= 10 ? (minute + "") : ("0" + minute)) : "00");
                        haveTime5Text.setText(second > 0 ? (second >= 10 ? (second + "") : ("0" + second)) : "00");

                        haveTime1Text.setVisibility(hour > 0 ? View.VISIBLE : View.GONE);
                        haveTime2Text.setVisibility(hour > 0 ? View.VISIBLE : View.GONE);
                        haveTime3Text.setVisibility(View.VISIBLE);
                        haveTime4Text.setVisibility(View.VISIBLE);
                        haveTime5Text.setVisibility(View.VISIBLE);
                        haveTime6Text.setVisibility(View.VISIBLE);
                        startExpireCountdown(1000L);
                    } else {
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        haveTime1Text.setVisibility(View.GONE);
                        haveTime2Text.setVisibility(View.GONE);
                        haveTime3Text.setVisibility(View.GONE);
                        haveTime4Text.setVisibility(View.GONE);
                        haveTime5Text.setVisibility(View.GONE);
                        // Only the last time view stays visible, and it now holds the expired text
                        // instead of a separator.
                        haveTime6Text.setVisibility(View.VISIBLE);
                        haveTime6Text.setText("红包已过期");
                    }
                }
            }, interval);

        } else {
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Removes pending ticks and then nulls the Handler; every posting path checks for null, so
        // nothing is scheduled after destroy.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
        super.onDestroy();
    }


}
