/*
 * Carries who entered or left and the line to show. Name, avatar, user id and text are strings
 * kept as given, and status is a plain int that is never range checked.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of an enter or leave message (type 5); status 1 is enter.
 */
public class WDInOutMsg implements Serializable {

    private String nickName;
    private String headImg;
    /**
     * Starts at 0, so a body with no status set is not 1 and therefore not an enter.
     */
    private int status;
    private String text;
    private String userId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
