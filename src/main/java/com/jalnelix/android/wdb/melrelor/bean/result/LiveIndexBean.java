/*
 * Groups the parts of one live page's index data, with shop, live session, update state, replay
 * and rank objects, next to a few plain numbers. Every object reference stays null until its
 * setter runs. There is no checking or combining here, so callers must handle each part being
 * absent.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveIndexBean implements Serializable {
    private String awardUrl;  // 中奖跳转
    private LiveShopBean shopInfo;
    private LiveInfoBean liveInfo;
    private LiveUpdateState liveUpdateState;
    /**
     * An int total, kept separately from any item list, so it is not derived from list sizes here.
     */
    private int itemTotalAmount;
    /**
     * A plain int flag whose values are not interpreted in this class; 0 when unset.
     */
    private int self;
    private LiveReplay replay;
    private LiveRankBean liveRank;

    public String getAwardUrl() {
        return awardUrl;
    }

    public void setAwardUrl(String awardUrl) {
        this.awardUrl = awardUrl;
    }

    public LiveShopBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(LiveShopBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveUpdateState getLiveUpdateState() {
        return liveUpdateState;
    }

    public void setLiveUpdateState(LiveUpdateState liveUpdateState) {
        this.liveUpdateState = liveUpdateState;
    }


    public int getItemTotalAmount() {
        return itemTotalAmount;
    }

    public void setItemTotalAmount(int itemTotalAmount) {
        this.itemTotalAmount = itemTotalAmount;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public LiveReplay getReplay() {
        return replay;
    }

    public void setReplay(LiveReplay replay) {
        this.replay = replay;
    }

    public LiveRankBean getLiveRank() {
        return liveRank;
    }

    public void setLiveRank(LiveRankBean liveRank) {
        this.liveRank = liveRank;
    }
}
