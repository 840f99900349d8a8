/*
 * Wraps one LiveCouponBean in a public couponInfo field, which is null until assigned.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveAdCouponBean implements Serializable {
    public LiveCouponBean couponInfo;
}
