/*
 * Holds the room id, the marketer string and an int client type.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Report of the marketer who recommended the room.
 */
public class ReqReportRecommendBean implements Serializable {

    private String id;
    private String marketer;
    /**
     * An int starting at 0, unlike the String clientType of AdNoticeRequest, so one value cannot
     * serve both requests without conversion.
     */
    private int clientType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarketer() {
        return marketer;
    }

    public void setMarketer(String marketer) {
        this.marketer = marketer;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
