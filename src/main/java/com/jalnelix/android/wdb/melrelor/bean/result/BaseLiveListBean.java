/*
 * Base for live list cards, where cardType holds a kind compared against the two static type
 * codes.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class BaseLiveListBean implements Serializable {
    //优惠券
    public static int TYPE_COUPON = 1;
    //商品
    public static int TYPE_ITEM = 2;

    public int cardType;
}
