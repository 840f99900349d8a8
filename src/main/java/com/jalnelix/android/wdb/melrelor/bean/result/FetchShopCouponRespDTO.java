/*
 * Holds the result of fetching a shop coupon: remaining stock, whether another fetch is allowed,
 * and a buyer coupon status code that getStatusText turns into display text.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.io.Serializable;

public class FetchShopCouponRespDTO implements Serializable {

    int stock;
    /**
     * fastjson reads these two fields from snake_case keys through the JSONField names; stock has
     * no annotation and is matched by its own name.
     */
    @JSONField(name = "could_continue_fetch")
    boolean couldContinueFetch;
    @JSONField(name = "buyer_coupon_status")
    int buyerCouponStatus;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean isCouldContinueFetch() {
        return couldContinueFetch;
    }

    public void setCouldContinueFetch(boolean couldContinueFetch) {
        this.couldContinueFetch = couldContinueFetch;
    }

    public int getBuyerCouponStatus() {
        return buyerCouponStatus;
    }

    public void setBuyerCouponStatus(int buyerCouponStatus) {
        this.buyerCouponStatus = buyerCouponStatus;
    }

    /**
     * Maps 3, 2 and 4 to not-started, sold-out and expired text and returns an empty string for
     * any other code; code 2 also shows a toast, so each call with that code has a visible side
     * effect.
     */
    public String getStatusText() {
        if (buyerCouponStatus == 3) {
            return "未开始";
        }
        if (buyerCouponStatus == 2) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "已抢光");
            return "已抢光";
        }
        if (buyerCouponStatus == 4) {
            return "已过期";
        }
        return "";
    }
}
