/*
 * All three values are fixed by the constructor and there are no setters, so a new request must be
 * built for each text that is checked.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Asks whether the user may send this text to the group (liveUser.permissionToSend).
 */
public class CheckMsgRequest implements Serializable {

    private String uid;
    private String groupId;
    private String content;

    /**
     * Stores the arguments exactly as given. Null values are not rejected.
     */
    public CheckMsgRequest(String uid, String groupId, String content) {
        this.uid = uid;
        this.groupId = groupId;
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }
}
