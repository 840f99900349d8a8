/*
 * Holds one live-room coupon: amounts, limits, a time window, a status code and display fields,
 * mostly as raw ints. On top of the accessors it derives a few values: the two amount strings
 * divide the stored ints by 100 through NumberParser, getEndTimeFormat turns endTime into whole
 * seconds left, and couldFetch and checkStatusText both decide from status whether a fetch may
 * start, with the second also showing a toast that gives the reason for the blocked codes. Unset
 * ints read as 0, and status 0 counts as fetchable.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.List;

public class LiveCouponBean implements Serializable {


    /**
     * 已领取数
     */
    private int alreadyFetchedCount;
    /**
     * couponBizType and canUseType are plain int codes that this class stores and returns without
     * interpreting them.
     */
    private int couponBizType;
    private int canUseType;

    //是否已拥有
    private int owned;

    private int couponShow;

    private int maxFetchCount;

    private int cpnShopOnly;

    /**
     * Stored as given; nothing here builds or checks the URL.
     */
    private String canUseItemUrl;
    /**
     * 优惠券id
     */
    private int couponId;

    /**
     * 结束时间
     */
    private long endTime;
    /**
     * full and reduce are stored as whole ints; getFullFormat and getReduceFormat show them
     * divided by 100.
     */
    private int full;
    private int isAppOnly;
    private int isNewCustomerOnly;
    private int nonThreshold;
    /**
     * A boolean, so its getter is isRandom, unlike the int-coded flags around it that use get.
     */
    private boolean random;
    private int reduce;
    private int shopId;
    private long startTime;
    /**
     * Codes 0 and 1 are the fetchable ones for couldFetch and checkStatusText; codes 2, 3 and 4
     * are rejected with a toast.
     */
    private int status;
    /**
     * type and typeName are both plain strings; neither is checked or parsed here.
     */
    private String type;
    private String typeName;
    /**
     * 优惠券标签
     */
    private List<String> couponTab;
    private String liveId;
    //优惠券领取
    private int couponTake;

    /**
     * 库存
     */
    private int stock;

    /**
     * 房间id
     */
    private String roomId;

    private String specialTxt;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getAlreadyFetchedCount() {
        return alreadyFetchedCount;
    }

    public void setAlreadyFetchedCount(int alreadyFetchedCount) {
        this.alreadyFetchedCount = alreadyFetchedCount;
    }


    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }


    public int getCpnShopOnly() {
        return cpnShopOnly;
    }

    public void setCpnShopOnly(int cpnShopOnly) {
        this.cpnShopOnly = cpnShopOnly;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }

    public int getIsAppOnly() {
        return isAppOnly;
    }

    public void setIsAppOnly(int isAppOnly) {
        this.isAppOnly = isAppOnly;
    }

    public int getIsNewCustomerOnly() {
        return isNewCustomerOnly;
    }

    public void setIsNewCustomerOnly(int isNewCustomerOnly) {
        this.isNewCustomerOnly = isNewCustomerOnly;
    }

    public int getNonThreshold() {
        return nonThreshold;
    }

    public void setNonThreshold(int nonThreshold) {
        this.nonThreshold = nonThreshold;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public int getReduce() {
        return reduce;
    }

    public void setReduce(int reduce) {
        this.reduce = reduce;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<String> getCouponTab() {
        return couponTab;
    }

    public void setCouponTab(List<String> couponTab) {
        this.couponTab = couponTab;
    }

    /**
     * Passes reduce with a divisor of 100.0 to NumberParser.parseDivision, so a stored 1500 stands
     * for 15 after division; the exact string format comes from that helper.
     */
    public String getReduceFormat() {
        return NumberParser.parseDivision(getReduce(), 100.0);
    }

    /**
     * Applies the same scaling as getReduceFormat, this time to full.
     */
    public String getFullFormat() {
        return NumberParser.parseDivision(getFull(), 100.0);
    }

    public int getCouponBizType() {
        return couponBizType;
    }

    public void setCouponBizType(int couponBizType) {
        this.couponBizType = couponBizType;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getCanUseItemUrl() {
        return canUseItemUrl;
    }

    public void setCanUseItemUrl(String canUseItemUrl) {
        this.canUseItemUrl = canUseItemUrl;
    }

    public int getCouponShow() {
        return couponShow;
    }

    public void setCouponShow(int couponShow) {
        this.couponShow = couponShow;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getCanUseType() {
        return canUseType;
    }

    public void setCanUseType(int canUseType) {
        this.canUseType = canUseType;
    }

    public int getMaxFetchCount() {
        return maxFetchCount;
    }

    public void setMaxFetchCount(int maxFetchCount) {
        this.maxFetchCount = maxFetchCount;
    }

    public int getCouponTake() {
        return couponTake;
    }

    public void setCouponTake(int couponTake) {
        this.couponTake = couponTake;
    }

    /**
     * Despite the name this returns a count, not text: the whole seconds from now until endTime.
     * endTime is compared directly with System.currentTimeMillis, so it is read as epoch
     * milliseconds. When endTime is 90,500 ms ahead the result is 90, because integer division
     * drops the remainder. Once the current time has passed endTime the result is 0 rather than a
     * negative value.
     */
    public long getEndTimeFormat() {
        long current = System.currentTimeMillis();
        if (current > getEndTime()) {
            return 0;
        } else {
            return (getEndTime() - current) / 1000;
        }
    }

    /**
     * A silent check that is true only for status 0 or 1, the same set checkStatusText accepts,
     * but it shows no toast.
     */
    public boolean couldFetch() {
        return getStatus() == 0 || getStatus() == 1;
    }

    /**
     * Returns whether a fetch may go ahead. For the blocked codes 3, 2 and 4 it shows not-started,
     * sold-out or expired text through the app context and then returns false. Any other code
     * outside 0 and 1 returns false without a message.
     */
    public boolean checkStatusText() {
        if (getStatus() == 3) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "未开始");
            return false;
        }
        if (getStatus() == 2) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "已抢光");
            return false;
        }
        if (getStatus() == 4) {
            ToastManager.appDefaultToast(AppUtil.getAppContext(), "已过期");
            return false;
        }
        if (getStatus() == 0 || getStatus() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Prints only part of the state: couponBizType, canUseType, owned, couponShow, maxFetchCount,
     * canUseItemUrl, liveId, couponTake, stock, roomId and specialTxt are left out, so logs do not
     * show them.
     */
    @Override
    public String toString() {
        return "LiveCouponBean{" +
                "alreadyFetchedCount=" + alreadyFetchedCount +
                ", couponId=" + couponId +
                ", cpnShopOnly=" + cpnShopOnly +
                ", endTime=" + endTime +
                ", full=" + full +
                ", isAppOnly=" + isAppOnly +
                ", isNewCustomerOnly=" + isNewCustomerOnly +
                ", nonThreshold=" + nonThreshold +
                ", random=" + random +
                ", reduce=" + reduce +
                ", shopId=" + shopId +
                ", startTime=" + startTime +
                ", status=" + status +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", couponTab=" + couponTab +
                '}';
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSpecialTxt() {
        return specialTxt;
    }

    public void setSpecialTxt(String specialTxt) {
        this.specialTxt = specialTxt;
    }
}
