/*
 * The envelope shared by every message kind. Type picks the body, and content carries that body as
 * a JSON string, so a reader parses content a second time into the class that matches type. The
 * remaining fields name the group, the sender, the client and the message id, and they are stored
 * as given.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * One message of the room's chat channel; it travels URL-encoded as JSON, content holding the JSON of the type's body.
 */
public class WDMsg implements Serializable {

    private String groupid;
    private String wdId;
    /**
     * Holds a JSON string, not an object. By the body classes' own comments, type 1 maps to
     * WDTextMsg, type 5 to WDInOutMsg and type 13 to WDNoticeMsg.
     */
    private String content;
    /**
     * Starts at 0, which none of the body classes claims, so an unset type matches no body.
     */
    private int type;
    /**
     * Kept as a String, so nothing here orders or compares it as a number.
     */
    private String timeStamp;
    private String fromHeadUrl;
    private String fromUserName;
    private String fromUserId;
    private String platform;
    private String version;
    private String msgId;
    /**
     * An int that stays 0 until setMergeNum is called.
     */
    private int mergeNum;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getWdId() {
        return wdId;
    }

    public void setWdId(String wdId) {
        this.wdId = wdId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFromHeadUrl() {
        return fromHeadUrl;
    }

    public void setFromHeadUrl(String fromHeadUrl) {
        this.fromHeadUrl = fromHeadUrl;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }
}
