/*
 * Wraps a list of DrawListItem entries plus a response-level awardUrl; each item also has its own
 * awardUrl, and nothing here reconciles the two.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class DrawListResponse implements Serializable {
    private List<DrawListItem> list;

    private String awardUrl;

    public List<DrawListItem> getList() {
        return list;
    }

    public void setList(List<DrawListItem> list) {
        this.list = list;
    }

    public String getAwardUrl() {
        return awardUrl;
    }

    public void setAwardUrl(String awardUrl) {
        this.awardUrl = awardUrl;
    }
}
