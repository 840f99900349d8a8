/*
 * Serializable award message holding latestAwardTime, a status code, a liveId and an id, with
 * toString for log output.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

public class WDAwardInfoMsg implements Serializable {

    /**
     * Raw long whose unit is not defined here; it is 0 after the no-argument constructor.
     */
    private long latestAwardTime;
    /**
     * Bare int with no values defined in this class; it defaults to 0.
     */
    private int status;
    private String liveId;
    private String id;

    public WDAwardInfoMsg() {
    }

    public WDAwardInfoMsg(long latestAwardTime, int status, String liveId, String id) {
        this.latestAwardTime = latestAwardTime;
        this.status = status;
        this.liveId = liveId;
        this.id = id;
    }

    public long getLatestAwardTime() {
        return latestAwardTime;
    }

    public void setLatestAwardTime(long latestAwardTime) {
        this.latestAwardTime = latestAwardTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    @Override
    public String toString() {
        // String fields are printed in quotes, so liveId "a1" prints as liveId='a1', and a null
        // prints as liveId='null'.
        return "WDAwardInfoMsg{" +
                "latestAwardTime=" + latestAwardTime +
                ", status=" + status +
                ", liveId='" + liveId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
