/*
 * Horizontal strip of coupon cards built on the shared feed scroll base. The base class asks
 * createChildView for each position and updateView to fill it, and these forward to createItemView
 * and bindItemView. A tap on a card is debounced, checked against the current items list, logged
 * with the coupon id, and handed to the card's fetchCoupon, which sends the request.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.AbsFeedHorizontalScrollTestB;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;

import melrelor.comment.DebouncedClickListener;

public class LiveCouponScrollView extends AbsFeedHorizontalScrollTestB<LiveCouponBean, LiveSingleCouponView> {

    @Override
    public View createChildView(Context context, int position) {
        return createItemView(context, position);
    }

    @Override
    public void updateView(View view, Object data, int position) {
        bindItemView((LiveSingleCouponView) view, (LiveCouponBean) data, position);
    }

    public LiveCouponScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.wdb_live_coupon_scroll_layout);
    }

    public LiveCouponScrollView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
    }


    /**
     * After the base setup, the inherited scrollView and scrolllayout fields are pointed at the
     * ids in this class's layout.
     */
    @Override
    protected void initView() {
        super.initView();

        scrollView = findViewById(R.id.wdb_guess_scroll);
        scrolllayout = findViewById(R.id.wdb_scroll_area);
    }

    /**
     * The click handler reads items at click time rather than at creation, so the bounds check
     * guards a list that may have changed since. A coupon whose checkStatusText returns false is
     * ignored without tracking.
     */
    public LiveSingleCouponView createItemView(final Context context, final int position) {
        final LiveSingleCouponView itemView = new LiveSingleCouponView(context);
        itemView.setOnClickListener(new DebouncedClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0 && position < items.size()) {
                    if (!items.get(position).checkStatusText()) {
                        return;
                    }
                    NullMap item = new NullMap(1);
                    item.put("couponId", items.get(position).getCouponId());
                    WDUT.trackClickEvent("itemcard_coupon", item);
                    itemView.fetchCoupon();
                }
            }
        }));
        return itemView;
    }

    /**
     * Only the coupon is used; bindCoupon sets all view state, so a reused card shows the new
     * coupon's texts and selection.
     */
    public void bindItemView(final LiveSingleCouponView view, LiveCouponBean coupon, final int position) {
        view.bindCoupon(coupon);
    }
}
