/*
 * Holds two strings, the live id and a free-form tag, and is shared by several calls.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request keyed by a live id (live.index, live.report, live.getLiveStatus, ...); tag names the caller.
 */
public class LiveIdRequest implements Serializable {

    private String id;
    /**
     * Null unless setTag is called. The class puts no rule on its value.
     */
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
