/*
 * Holds only the live id, under the field name liveId rather than the id used by LiveIdRequest.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request keyed by a live id under the name liveId (draw list, draw status, red packet).
 */
public class LiveLiveIdRequest implements Serializable {

    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
