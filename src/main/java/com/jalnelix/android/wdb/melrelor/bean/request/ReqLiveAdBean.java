/*
 * Holds the id and the cpcContent string for one report. Both are stored unchanged and are null
 * until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Ad click (cpc) report.
 */
public class ReqLiveAdBean implements Serializable {

    private String id;
    private String cpcContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCpcContent() {
        return cpcContent;
    }

    public void setCpcContent(String cpcContent) {
        this.cpcContent = cpcContent;
    }
}
