/*
 * Serializable message for a newly issued red packet. It carries hongbaoId, a status code, start
 * and end times, wdId and liveId. The two constructors differ only in whether liveId is supplied.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * 主播新发的红包
 */
public class WDRedPacketNewMsg implements Serializable {

    private String hongbaoId;
    private int status;
    /**
     * No check ties endTime to startTime; both are stored exactly as given.
     */
    private long startTime;
    private long endTime;
    private String wdId; // 微店号
    private String liveId;

    public WDRedPacketNewMsg() {
    }

    /**
     * Leaves liveId null; use the six-argument form, or call setLiveId afterwards, when the live
     * id is known.
     */
    public WDRedPacketNewMsg(String hongbaoId, int status, long startTime, long endTime, String wdId) {
        this.hongbaoId = hongbaoId;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.wdId = wdId;
    }

    /**
     * Fills every field, and it is the only constructor that sets liveId.
     */
    public WDRedPacketNewMsg(String hongbaoId, int status, long startTime, long endTime, String wdId, String liveId) {
        this.hongbaoId = hongbaoId;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.wdId = wdId;
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
}
