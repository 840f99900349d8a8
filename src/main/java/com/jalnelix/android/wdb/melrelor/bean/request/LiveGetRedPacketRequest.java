/*
 * Serializable request body pairing hongbaoId with liveId, filled only through setters and null
 * until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

public class LiveGetRedPacketRequest implements Serializable {

    private String hongbaoId;
    private String liveId;

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

}
