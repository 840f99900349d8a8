/*
 * Carries two flags from a live status check, each held as a string that its comment says is yes
 * or null, so test for null or compare the text rather than parse a boolean.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveStatusBean implements Serializable {
    //是否有新状态
    private String liveNewStatus;//yes or null
    //是否有价值点
    private String valuePoint;//yes or null

    public String getLiveNewStatus() {
        return liveNewStatus;
    }

    public void setLiveNewStatus(String liveNewStatus) {
        this.liveNewStatus = liveNewStatus;
    }

    public String getValuePoint() {
        return valuePoint;
    }

    public void setValuePoint(String valuePoint) {
        this.valuePoint = valuePoint;
    }
}
