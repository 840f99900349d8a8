/*
 * Wraps a list of recommended live entries with a long timestamp; the list stays null until set,
 * and the getter returns the stored reference, not a copy.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class RecommendListResponse implements Serializable {
    private List<RecommendListItem> liveIds;
    private long timeStamp;

    public List<RecommendListItem> getLiveIds() {
        return liveIds;
    }

    public void setLiveIds(List<RecommendListItem> liveIds) {
        this.liveIds = liveIds;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
