/*
 * Card for one shop coupon that shows its reduction and description and lets the user claim it.
 * bindCoupon stores the coupon and marks the root layout selected when the coupon can still be
 * fetched. fetchCoupon checks login, sends a request with the stored coupon and shop ids, and on
 * success updates the coupon's status. The card is deselected when no further fetch is allowed.
 * The handler given to LoginHelper calls fetchCoupon again whenever it receives a message.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.helper.LoginHelper;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.request.FetchShopCouponReqDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.FetchShopCouponRespDTO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;

import melrelor.api.LiveApiFactory;

public class LiveSingleCouponView extends FrameLayout {

    private TextView couponNum;
    private TextView couponDesc;
    private View rootLayout;
    private LiveCouponBean coupon;

    public LiveSingleCouponView(Context context) {
        super(context);
        initViews();
    }

    public LiveSingleCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveSingleCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_list_single_coupon_layout, this);
        couponNum = findViewById(R.id.coupon_num);
        couponDesc = findViewById(R.id.coupon_desc);
        rootLayout = findViewById(R.id.root_layout);
        // On API 21 and later, the outline comes from the first child's background shape at 25%
        // alpha, so any elevation shadow follows the card's shape. The first child must have a
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {

                    ViewGroup parent = (ViewGroup) view;
                    parent.getChildAt(0).getBackground().getOutline(outline);
                    outline.setAlpha(0.25f);
                }
            });

        }
    }

    /**
     * A null coupon is ignored and the previous content stays. Selected means fetchable. The
     * description fills the resource format with the type name and the full-amount text, in that
     * order.
     */
    public void bindCoupon(final LiveCouponBean coupon) {
        if (coupon == null) {
            return;
        }
        this.coupon = coupon;
        if (coupon.couldFetch()) {
            setBgEnable(true);
        } else {
            setBgEnable(false);
        }
        couponNum.setText(coupon.getReduceFormat());
        couponDesc.setText(String.format(getResources().getString(R.string.wdb_live_coupon_desc), coupon.getTypeName(), coupon.getFullFormat()));
    }

    public void setBgEnable(boolean enable) {
        rootLayout.setSelected(enable);
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fetchCoupon();
        }
    };

    /**
     * Does nothing before bindCoupon has stored a coupon or when checkLogin returns false. Both
     * ids are sent as strings.
     */
    public void fetchCoupon() {
        if (coupon == null) {
            return;
        }
        if (!LoginHelper.checkLogin(getContext(), handler)) {
            return;
        }
        FetchShopCouponReqDTO req = new FetchShopCouponReqDTO();
        req.setCouponId(String.valueOf(coupon.getCouponId()));
        req.setShopId(String.valueOf(coupon.getShopId()));
        ThorCallback<FetchShopCouponRespDTO> callback = new ThorCallback<FetchShopCouponRespDTO>() {
            public void onSuccess(ThorStatus thorStatus, FetchShopCouponRespDTO dto) {
                handleResult(thorStatus, dto);
            }

            public void handleResult(ThorStatus thorStatus, FetchShopCouponRespDTO dto) {
                // The card is disabled only when the response allows no further fetch and the
                // buyer status is 1 or 2; for example, status 1 with continue-fetch true keeps it
                // selected. The status is stored and the claimed toast shows on every success.
                if (!dto.isCouldContinueFetch() && (dto.getBuyerCouponStatus() == 1 || dto.getBuyerCouponStatus() == 2)) {
                    setBgEnable(false);
                }
                coupon.setStatus(dto.getBuyerCouponStatus());
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "已领取");
            }

            public void onFailure(ThorException e) {
                // A failure shows the exception's message and leaves the card unchanged.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getMessage());
            }
        };
        LiveApiFactory.getLiveApi().fetchShopCoupon(req, callback);
    }
}
