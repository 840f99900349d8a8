/*
 * Pairs a live room id with a draw's own id. Both strings stay null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for one draw (award.detailForBuyer).
 */
public class LiveDrawDeailRequest implements Serializable {

    private String liveId;
    /**
     * Names the draw, while liveId names the room. Swapping the two values would point at a
     * different record.
     */
    private String id;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
