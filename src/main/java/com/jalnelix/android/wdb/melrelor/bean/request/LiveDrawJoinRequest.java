/*
 * Pairs the room id with the id of the draw being joined. Both strings stay null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request to join a draw (award.apply).
 */
public class LiveDrawJoinRequest implements Serializable {

    private String liveId;
    /**
     * Names the draw as liveAwardId, whereas LiveDrawDeailRequest uses the field name id.
     */
    private String liveAwardId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveAwardId() {
        return liveAwardId;
    }

    public void setLiveAwardId(String liveAwardId) {
        this.liveAwardId = liveAwardId;
    }
}
