/*
 * Holds one draw entry from a list: the award, its goods item, timing, status codes and the
 * conditions for joining. Each boolean helper compares one int code against fixed values, so
 * callers can branch on state without repeating the numbers. isJoin, isFull and isWin read
 * applyStatus, satisfyStatus and winStatus, while isIn through isDelete all read status.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class DrawListItem implements Serializable{
    private String awardId;
    private DrawGoodItem item;
    private int awardType;
    private String skuId;
    private long awardTime;
    private String liveId;
    private String liveAwardId;
    private int status; //奖品状态
    private int awardAmt;
    /**
     * Ready-made text for unmet conditions, held as delivered and not derived from the conditions
     * list here.
     */
    private String unSatisfyConditionStr;
    private int satisfyStatus;
    private int applyStatus;
    private int winStatus;
    /**
     * Per-condition details; each DrawConditions carries its own satisfyStatus alongside this
     * item's overall one.
     */
    private List<DrawConditions> conditions;
    private String awardUrl;

    /**
     * True only when applyStatus is exactly 1; the default 0 and any other code give false.
     */
    public boolean isJoin() {
        return getApplyStatus() == 1;
    }

    /**
     * Reads satisfyStatus, not status, and is true only for the value 1.
     */
    public boolean isFull() {
        return getSatisfyStatus() == 1;
    }

    /**
     * Two winStatus codes count here: 200 and 300 both return true, and anything else returns
     * false.
     */
    public boolean isWin() {
        return getWinStatus() == 200 || getWinStatus() == 300;
    }

    /**
     * The status predicates from here down test different values of the same field, so at most one
     * is true; the default status 0, for example, makes all of them false.
     */
    public boolean isIn() {
        return getStatus() == 100;
    }

    public boolean isEnd() {
        return getStatus() == 300;
    }

    public boolean isCancel() {
        return getStatus() == 400;
    }

    /**
     * Two status codes map to this one check: 500 or 600 returns true.
     */
    public boolean isFailed() {
        return getStatus() == 500 || getStatus() == 600;
    }

    /**
     * The only predicate that checks a negative code, -100.
     */
    public boolean isDelete() {
        return getStatus() == -100;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public DrawGoodItem getItem() {
        return item;
    }

    public void setItem(DrawGoodItem item) {
        this.item = item;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public long getAwardTime() {
        return awardTime;
    }

    public void setAwardTime(long awardTime) {
        this.awardTime = awardTime;
    }

    public int getAwardAmt() {
        return awardAmt;
    }

    public void setAwardAmt(int awardAmt) {
        this.awardAmt = awardAmt;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnSatisfyConditionStr() {
        return unSatisfyConditionStr;
    }

    public void setUnSatisfyConditionStr(String unSatisfyConditionStr) {
        this.unSatisfyConditionStr = unSatisfyConditionStr;
    }

    public int getSatisfyStatus() {
        return satisfyStatus;
    }

    public void setSatisfyStatus(int satisfyStatus) {
        this.satisfyStatus = satisfyStatus;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public int getWinStatus() {
        return winStatus;
    }

    public void setWinStatus(int winStatus) {
        this.winStatus = winStatus;
    }

    public String getLiveAwardId() {
        return liveAwardId;
    }

    public void setLiveAwardId(String liveAwardId) {
        this.liveAwardId = liveAwardId;
    }

    public List<DrawConditions> getConditions() {
        return conditions;
    }

    public void setConditions(List<DrawConditions> conditions) {
        this.conditions = conditions;
    }

    public String getAwardUrl() {
        return awardUrl;
    }

    public void setAwardUrl(String awardUrl) {
        this.awardUrl = awardUrl;
    }

    /**
     * Prints every field, including the nested item and the conditions list through their own
     * toString.
     */
    @Override
    public String toString() {
        return "DrawListItem{" +
                "awardId='" + awardId + '\'' +
                ", item=" + item +
                ", awardType=" + awardType +
                ", skuId='" + skuId + '\'' +
                ", awardTime=" + awardTime +
                ", liveId='" + liveId + '\'' +
                ", liveAwardId='" + liveAwardId + '\'' +
                ", status=" + status +
                ", awardAmt=" + awardAmt +
                ", unSatisfyConditionStr='" + unSatisfyConditionStr + '\'' +
                ", satisfyStatus=" + satisfyStatus +
                ", applyStatus=" + applyStatus +
                ", winStatus=" + winStatus +
                ", conditions=" + conditions +
                ", awardUrl='" + awardUrl + '\'' +
                '}';
    }
}
