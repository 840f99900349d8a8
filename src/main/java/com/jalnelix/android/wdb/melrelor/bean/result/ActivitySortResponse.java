/*
 * Holds one ranking view read from a server result: a title and subtitle, a jump target given by
 * jumpRankName and jumpRankType, update-time text, the ranked entries, the caller's own entry and
 * the tab list. There is no logic beyond getters and setters, and every list or object field stays
 * null until it is set. The nested ActivityTabItem pairs a tab label with an int rank type.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class ActivitySortResponse implements Serializable {
    private String rankName;
    private String jumpRankName;
    private int jumpRankType;
    private String rankSubName;
    private String awardDetailUrl;
    /**
     * Both update times are kept as raw strings and are not parsed here, so any formatting or
     * comparison is left to the caller.
     */
    private String updateTime;
    private String nextUpdateTime;
    private int rankType;
    private List<ActivitySortItem> rankList;
    /**
     * A single entry held apart from rankList; nothing here checks whether the same entry also
     * appears in that list.
     */
    private ActivitySortItem currentRank;
    private List<ActivityTabItem> tabList;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }


    public String getJumpRankName() {
        return jumpRankName;
    }

    public void setJumpRankName(String jumpRankName) {
        this.jumpRankName = jumpRankName;
    }

    public int getJumpRankType() {
        return jumpRankType;
    }

    public void setJumpRankType(int jumpRankType) {
        this.jumpRankType = jumpRankType;
    }

    public String getRankSubName() {
        return rankSubName;
    }

    public void setRankSubName(String rankSubName) {
        this.rankSubName = rankSubName;
    }

    public String getAwardDetailUrl() {
        return awardDetailUrl;
    }

    public void setAwardDetailUrl(String awardDetailUrl) {
        this.awardDetailUrl = awardDetailUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNextUpdateTime() {
        return nextUpdateTime;
    }

    public void setNextUpdateTime(String nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public List<ActivitySortItem> getRankList() {
        return rankList;
    }

    public void setRankList(List<ActivitySortItem> rankList) {
        this.rankList = rankList;
    }

    public ActivitySortItem getCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(ActivitySortItem currentRank) {
        this.currentRank = currentRank;
    }

    public List<ActivityTabItem> getTabList() {
        return tabList;
    }

    public void setTabList(List<ActivityTabItem> tabList) {
        this.tabList = tabList;
    }

    /**
     * Must stay Serializable, because the outer response holds a list of these and serializing
     * that list needs every element to be serializable.
     */
    public static class ActivityTabItem implements Serializable {
        private String tabName;
        private int rankType;

        /**
         * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
         * empty constructor keeps create-then-set construction working.
         */
        public ActivityTabItem() {
        }

        public ActivityTabItem(String tabName, int rankType) {
            this.tabName = tabName;
            this.rankType = rankType;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getRankType() {
            return rankType;
        }

        public void setRankType(int rankType) {
            this.rankType = rankType;
        }
    }
}
