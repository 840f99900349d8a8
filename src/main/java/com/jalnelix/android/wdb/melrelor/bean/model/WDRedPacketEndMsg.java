/*
 * Serializable message for a red packet that has ended, holding status, hongbaoId, start and end
 * times, wdId and liveId.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

public class WDRedPacketEndMsg implements Serializable {

    private int status;
    private String hongbaoId;
    /**
     * The time fields are raw longs with no unit or ordering enforced here.
     */
    private long startTime;
    private long endTime;
    private String wdId;
    private String liveId;


    public WDRedPacketEndMsg() {
    }

    /**
     * Sets only status and hongbaoId; both times stay 0 and wdId and liveId stay null until their
     * setters are called.
     */
    public WDRedPacketEndMsg(int status, String hongbaoId) {
        this.status = status;
        this.hongbaoId = hongbaoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getWdId() {
        return wdId;
    }

    public void setWdId(String wdId) {
        this.wdId = wdId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
