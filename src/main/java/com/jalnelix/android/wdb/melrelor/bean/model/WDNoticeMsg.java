/*
 * Holds one string, the notice text. It is read back unchanged and is null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of a notice message (type 13): the room's new notice, as the live index's notice.
 */
public class WDNoticeMsg implements Serializable {
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
