/*
 * Carries the id and an optional rank type for one ranking request.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for the activity ranking (live.liveRankList). rankType stays null, and so out of the
 * request, until setRankType is called.
 */
public class ActivitySortRequest implements Serializable {

    private String id;
    /**
     * A boxed Integer so that an unset value can stay null. Because setRankType takes an int, once
     * set it can never be cleared back to null.
     */
    private Integer rankType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
