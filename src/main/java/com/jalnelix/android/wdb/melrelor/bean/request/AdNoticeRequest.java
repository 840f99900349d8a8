/*
 * Holds the room id and a client type, both strings stored as given.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for the room's publicity positions.
 */
public class AdNoticeRequest implements Serializable {

    private String id;
    /**
     * A String here, while ReqReportRecommendBean keeps its clientType as an int.
     */
    private String clientType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
