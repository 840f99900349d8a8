/*
 * Request for a group's message history, with groupId, a result limit and the two strings shift
 * and nextMsgIndex, which are passed through unchanged.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * 历史消息请求类
 */
public class WDHistoryMsgsRequest implements Serializable {

    private String groupId; // 群ID
    /**
     * Starts at 20 unless setLimit changes it; no range check is applied.
     */
    private int limit = 20;
    private String shift;
    private String nextMsgIndex;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getNextMsgIndex() {
        return nextMsgIndex;
    }

    public void setNextMsgIndex(String nextMsgIndex) {
        this.nextMsgIndex = nextMsgIndex;
    }

}
