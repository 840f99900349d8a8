/*
 * Holds a draw status code, a latest-open timestamp stored as a long, and a text field, with no
 * logic beyond accessors.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class DrawStatusResponse implements Serializable {
    private int awardStatus;
    /**
     * Stored as a long with no unit conversion here; an unset value reads as 0.
     */
    private long latestOpenTimeStamp;
    private String awardInfo;

    public int getAwardStatus() {
        return awardStatus;
    }

    public void setAwardStatus(int awardStatus) {
        this.awardStatus = awardStatus;
    }

    public long getLatestOpenTimeStamp() {
        return latestOpenTimeStamp;
    }

    public void setLatestOpenTimeStamp(long latestOpenTimeStamp) {
        this.latestOpenTimeStamp = latestOpenTimeStamp;
    }

    public String getAwardInfo() {
        return awardInfo;
    }

    public void setAwardInfo(String awardInfo) {
        this.awardInfo = awardInfo;
    }
}
