/*
 * Shows a full-screen coupon dialog over a live broadcast and lets the viewer claim the coupon.
 * onCreateDialog inflates the layout, caches its views and calls bindCouponViews. bindCouponViews
 * reads the coupon and the shop's follow state from the LiveManager singleton, then fills in the
 * amount, threshold and validity text. The main button runs fetchCoupon, which sends the claim
 * request. Its callback switches the card to a claimed, sold-out or already-claimed state, rewires
 * the button to close, and starts a countdown of about two seconds that dismisses the dialog. Both
 * dismiss overrides cancel the pending countdown tick first.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.request.FetchShopCouponReqDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import melrelor.api.LiveApiFactory;
import melrelor.live.LiveManager;
import melrelor.live.LiveUtil;

public class LiveAdCouponDialog extends DialogFragment {

    private LiveManager liveManager;
    private LinearLayout mainView;
    private TextView moneyText;
    private TextView moneyUnitText;
    private TextView requirementMoneyText;
    private TextView requirementTimeText;
    private TextView cueText;
    private TextView mainButton;
    /**
     * Opt-in row for following the shop. It is visible only when shop info reports that the shop
     * is not yet followed, and fetchCoupon checks that visibility before setting the remind state.
     */
    private View followView;
    private ImageView followImage;
    /**
     * Countdown row, made visible only after a claim result arrives.
     */
    private View tickView;
    private TextView tickText;
    private ImageView closeImage;
    private ImageView stampImage;

    /**
     * Built in onCreateDialog and posted again every 300 ms by updateCountdown. The dismiss
     * overrides remove it from tickText's queue.
     */
    private Runnable countdownRunnable;

    /**
     * Wall-clock start of the auto-close countdown, where 0 means it has not started. It is set
     * once and never cleared, so later calls measure from the first call.
     */
    private long startTime = 0;

    /**
     * Whether the follow box is ticked. It starts ticked and flips on each tap of followImage.
     */
    private boolean followChecked = true;

    /**
     * Set by bindCouponViews and read again by fetchCoupon for the coupon and shop ids.
     */
    private LiveCouponBean coupon;

    /**
     * No arguments are passed. The coupon is read from LiveManager when the dialog is built.
     */
    public static LiveAdCouponDialog newInstance() {
        return new LiveAdCouponDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before onCreateDialog runs, because bindCouponViews reads the coupon through it.
        liveManager = LiveManager.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the content view gets explicit MATCH_PARENT params below.
        final View contentView = factory.inflate(R.layout.wdb_live_ad_coupon_layout, null);

        mainView = contentView.findViewById(R.id.ad_coupon_main_view);
        moneyText = contentView.findViewById(R.id.ad_coupon_main_money);
        moneyUnitText = contentView.findViewById(R.id.ad_coupon_main_money_unit);
        requirementMoneyText = contentView.findViewById(R.id.ad_coupon_main_requirement_money);
        requirementTimeText = contentView.findViewById(R.id.ad_coupon_main_requirement_time);
        cueText = contentView.findViewById(R.id.ad_coupon_main_cue);
        mainButton = contentView.findViewById(R.id.ad_coupon_main_btn);

        followView = contentView.findViewById(R.id.ad_coupon_follow);
        followImage = contentView.findViewById(R.id.ad_coupon_follow_img);

        tickView = contentView.findViewById(R.id.ad_coupon_tick);
        tickText = contentView.findViewById(R.id.ad_coupon_tick_tv);

        closeImage = contentView.findViewById(R.id.ad_coupon_close);
        stampImage = contentView.findViewById(R.id.ad_coupon_stamp);
        mainView.setBackgroundResource(R.drawable.wdb_live_ad_coupon_bg_1);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // A transparent window background plus a MATCH_PARENT window size let the layout's own
        // background and card fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Must exist before any updateCountdown call, because that method posts this same
        // instance.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown();
            }
        };

        bindCouponViews();

        return dialog;
    }

    /**
     * Only delegates to DialogFragment.show.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Fills the card from the current coupon and wires the close, follow-toggle and claim
     * listeners. Any Throwable is caught and printed, leaving whatever was bound up to that point.
     * A null coupon returns before any listener is set, so no button responds.
     */
    private void bindCouponViews() {
        try {
            coupon = liveManager.getLiveCoupon();
            if (coupon == null) {
                return;
            }
            // The follow row is shown only when index data and shop info exist and the shop is not
            // followed. Missing data hides it with INVISIBLE, which keeps its space in the layout.
            LiveIndexBean liveIndexBean = LiveManager.getInstance().getLiveIndexLiveData().getValue();
            if (liveIndexBean != null && liveIndexBean.getShopInfo() != null) {
                if (!liveIndexBean.getShopInfo().isFollowed()) {
                    followView.setVisibility(View.VISIBLE);
                } else {
                    followView.setVisibility(View.INVISIBLE);
                }
            } else {
                followView.setVisibility(View.INVISIBLE);
            }
            // Long amounts that contain a decimal point are cut at the point: "12345.67" (8 chars)
            // becomes "12345", while "12.50" (5 chars) is kept whole.
            String money = coupon.getReduceFormat() + "";
            if (money.length() > 6 && money.contains(".")) {
                money = money.substring(0, money.indexOf("."));
            }
            moneyText.setText(money);
            String condition = "";
            // A getNonThreshold() value of 1 marks a coupon with no minimum spend. Otherwise the
            // full-amount requirement is shown together with the type name.
            if (coupon.getNonThreshold() == 1) {
                condition = "无门槛，" + coupon.getTypeName();
            } else {
                condition = "满" + coupon.getFullFormat() + "元可用，" + coupon.getTypeName();
            }
            requirementMoneyText.setText(condition);
            String res = "";
            // Compares server time with the coupon start, both used by Date as epoch milliseconds.
            // Once the coupon has started, only the end date is shown; before that, the
            // start-to-end range is shown, both in yyyy.MM.dd.
            if (LiveUtil.getServerTime() >= coupon.getStartTime()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                res = sdf.format(new Date(coupon.getEndTime())) + " 前使用";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                res = sdf.format(new Date(coupon.getStartTime())) + "-" + sdf.format(new Date(coupon.getEndTime())) + " 可用";
            }
            requirementTimeText.setText(res);
            // The cue text stays hidden until a claim result fills it in.
            cueText.setVisibility(View.GONE);


            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            // The stamp is shown only for the claimed and sold-out outcomes.
            stampImage.setVisibility(View.GONE);

            followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the icon and the flag change here; the flag is read when the claim is
                    // sent.
                    if (followChecked) {
                        followImage.setImageResource(R.drawable.wdb_live_ad_coupon_gou_2);
                        followChecked = false;
                    } else {
                        followImage.setImageResource(R.drawable.wdb_live_ad_coupon_gou_1);
                        followChecked = true;
                    }
                }
            });

            mainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchCoupon();
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the seconds left before auto-close and posts itself again every 300 ms until 2000 ms
     * have passed since the first call, then dismisses. Trace: the first call sets startTime and
     * shows 2; at 300 ms elapsed it shows 2-0 = 2; at 1200 ms it shows 2-1 = 1; at 2000 ms or more
     * it dismisses. The shown value stays within 1..2.
     */
    private void updateCountdown() {
        // Ends the loop once the fragment is no longer added, so no dismiss runs on a fragment
        // that is gone.
        if (!isAdded() || isDetached()) {
            return;
        }
        long leftSecond = 2;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - startTime >= 2000) {
                dismissAllowingStateLoss();
                return;
            }
            leftSecond -= (System.currentTimeMillis() - startTime) / 1000;
            if (leftSecond <= 0) {
                leftSecond = 1;
            } else if (leftSecond > 2) {
                leftSecond = 2;
            }
        }
        tickText.setText(leftSecond + "秒后关闭");
        tickText.postDelayed(countdownRunnable, 300);
    }

    @Override
    public void dismiss() {
        // Removes any pending tick so updateCountdown cannot run again after the dialog closes.
        tickText.removeCallbacks(countdownRunnable);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same cancellation as dismiss, since the close button and the countdown both use this
        // variant.
        tickText.removeCallbacks(countdownRunnable);
        super.dismissAllowingStateLoss();
    }

    /**
     * Sends the claim for the coupon bound in bindCouponViews, whose ids are read directly, so the
     * coupon must already be set. The follow opt-in is applied before the request, whatever the
     * request's result.
     */
    public void fetchCoupon() {
        if (followChecked && followView.getVisibility() == View.VISIBLE) {
            // The remind LiveData is set to true only when the follow row was shown and left
            // ticked.
            LiveManager.getInstance().getRemindState().setValue(true);
        }
        FetchShopCouponReqDTO dto = new FetchShopCouponReqDTO();
        dto.setCouponId(String.valueOf(coupon.getCouponId()));
        dto.setShopId(String.valueOf(coupon.getShopId()));

        ThorCallback<FetchShopCouponRespDTO> callback = new ThorCallback<FetchShopCouponRespDTO>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, FetchShopCouponRespDTO fetchShopCouponRespDTO) {
                // Statuses 0 and 1 both count as a successful claim. The card switches to the
                // second background, shows the ok stamp, hides the follow row and starts the
                // countdown.
                if (fetchShopCouponRespDTO.getBuyerCouponStatus() == 0 || fetchShopCouponRespDTO.getBuyerCouponStatus() == 1) {// 领取成功
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "领取成功");
                    mainView.setBackgroundResource(R.drawable.wdb_live_ad_coupon_bg_2);

                    stampImage.setVisibility(View.VISIBLE);
                    stampImage.setImageResource(R.drawable.wdb_live_ad_coupon_stamp_ok);
                    mainButton.setText("继续观看直播");
                    cueText.setVisibility(View.VISIBLE);
                    cueText.setText("优惠券已存入你的卡券包");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllowingStateLoss();
                        }
                    });
                    followView.setVisibility(View.GONE);
                    tickView.setVisibility(View.VISIBLE);
                    updateCountdown();

                } else if (fetchShopCouponRespDTO.getBuyerCouponStatus() == 2) {// 抢完
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "抢完了");
                    mainView.setBackgroundResource(R.drawable.wdb_live_ad_coupon_bg_2);

                    stampImage.setVisibility(View.VISIBLE);
                    stampImage.setImageResource(R.drawable.wdb_live_ad_coupon_stamp_no);
                    mainButton.setText("继续观看直播");
                    cueText.setVisibility(View.VISIBLE);
                    cueText.setText("券已领完，下次早点来吧");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllowingStateLoss();
                        }
                    });
                    followView.setVisibility(View.GONE);
                    tickView.setVisibility(View.VISIBLE);
                    updateCountdown();

                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "服务异常：" + fetchShopCouponRespDTO.getStatusText());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Error 122 uses the finished layout with no stamp and no toast, and 120 mirrors
                // the sold-out success branch. Any other error only toasts its message and leaves
                // the claim button active for another try.
                if (e.getCode() == 122) {// 已经领取过
                    mainView.setBackgroundResource(R.drawable.wdb_live_ad_coupon_bg_2);

                    stampImage.setVisibility(View.GONE);
                    mainButton.setText("继续观看直播");
                    cueText.setVisibility(View.VISIBLE);
                    cueText.setText("已领过该优惠券，不要贪心");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllowingStateLoss();
                        }
                    });
                    followView.setVisibility(View.GONE);
                    tickView.setVisibility(View.VISIBLE);
                    updateCountdown();

                } else if (e.getCode() == 120) {// 抢完了
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "抢完了");
                    mainView.setBackgroundResource(R.drawable.wdb_live_ad_coupon_bg_2);

                    stampImage.setVisibility(View.VISIBLE);
                    stampImage.setImageResource(R.drawable.wdb_live_ad_coupon_stamp_no);
                    mainButton.setText("继续观看直播");
                    cueText.setVisibility(View.VISIBLE);
                    cueText.setText("券已领完，下次早点来吧");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllowingStateLoss();
                        }
                    });
                    followView.setVisibility(View.GONE);
                    tickView.setVisibility(View.VISIBLE);
                    updateCountdown();

                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getMessage());
                }
            }

        };

        // The request is asynchronous, and the views are updated only from the callback above.
        LiveApiFactory.getLiveApi().fetchShopCoupon(dto, callback);
    }
}
