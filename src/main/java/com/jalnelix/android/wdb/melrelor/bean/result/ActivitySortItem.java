/*
 * Describes one ranked shop. Its ids tie it to a shop and its live room, logo and name are for
 * display, and the score comes both raw and formatted. Two booleans carry the live and focus
 * states. Every value is set and read back unchanged.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * One shop on the activity ranking.
 */
public class ActivitySortItem implements Serializable {

    private String shopId;
    private String liveId;
    private String shopLogo;
    private String shopName;
    /**
     * score and scoreFormat are independent strings. Setting one never updates the other, so both
     * must be filled.
     */
    private String score;
    private String scoreFormat;
    /**
     * The rank is held as text, so ordering by it as a string puts "10" before "2".
     */
    private String rankStr;
    /**
     * Both flags default to false, so an item built without them reads as neither live nor focus.
     */
    private boolean live;
    private boolean focus;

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

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreFormat() {
        return scoreFormat;
    }

    public void setScoreFormat(String scoreFormat) {
        this.scoreFormat = scoreFormat;
    }

    public String getRankStr() {
        return rankStr;
    }

    public void setRankStr(String rankStr) {
        this.rankStr = rankStr;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
