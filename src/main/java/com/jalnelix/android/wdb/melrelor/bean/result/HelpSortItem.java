/*
 * Holds one ranking row: a rank string, contact strings and an int invited count. HelpSortMy
 * extends this class, so any field added here also appears on the user's own entry.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * One user on the help (assist) ranking; rank is a string such as "1".
 */
public class HelpSortItem implements Serializable {

    /**
     * Compared as text, "10" sorts before "2", so parse it first when a numeric order is needed.
     */
    private String rank;
    private String headImg;
    private String userName;
    private String phone;
    /**
     * Starts at 0 until setInvited is called.
     */
    private int invited;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }
}
