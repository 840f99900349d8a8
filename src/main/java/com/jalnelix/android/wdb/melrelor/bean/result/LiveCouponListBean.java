/*
 * Holds two lists of LiveCouponBean, ownCoupons and canGetCoupons, with no logic linking them;
 * either list is null when unset, so callers should check it before iterating.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class LiveCouponListBean implements Serializable {

    private List<LiveCouponBean> ownCoupons;
    private List<LiveCouponBean> canGetCoupons;

    public List<LiveCouponBean> getOwnCoupons() {
        return ownCoupons;
    }

    public void setOwnCoupons(List<LiveCouponBean> ownCoupons) {
        this.ownCoupons = ownCoupons;
    }

    public List<LiveCouponBean> getCanGetCoupons() {
        return canGetCoupons;
    }

    public void setCanGetCoupons(List<LiveCouponBean> canGetCoupons) {
        this.canGetCoupons = canGetCoupons;
    }
}
