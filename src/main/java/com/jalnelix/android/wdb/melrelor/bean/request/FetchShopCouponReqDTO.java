/*
 * Gathers four ids: the coupon, the shop that owns it, the live room and the live shop. Each is a
 * string that is set and read unchanged, with no check that they agree.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request to claim a shop coupon (fetchShopCoupon).
 */
public class FetchShopCouponReqDTO implements Serializable {

    private String couponId;
    private String shopId;
    private String liveId;
    /**
     * Kept apart from shopId. This class never relates the two, so each must be filled on its own.
     */
    private String liveShopId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveShopId() {
        return liveShopId;
    }

    public void setLiveShopId(String liveShopId) {
        this.liveShopId = liveShopId;
    }
}
