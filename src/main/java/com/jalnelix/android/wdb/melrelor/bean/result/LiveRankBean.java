/*
 * Serializable holder of a single int rank type; an unset value reads as 0, which is none of the
 * types the class comment names.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * The room's ranking: rankType 1 or 2 and 3 or 4 name the boards (ActivitySortDialog).
 */
public class LiveRankBean implements Serializable {

    private int rankType;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
