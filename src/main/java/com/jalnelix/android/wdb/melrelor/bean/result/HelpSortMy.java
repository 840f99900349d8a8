package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * The user's own help (assist) entry; listStatues "0" not listed, "1" listed.
 */
public class HelpSortMy implements Serializable {

    private String listStatues;
    private String rank;
    private int invited;
    private String headImg;
    private String userName;

    public String getListStatues() {
        return listStatues;
    }

    public void setListStatues(String listStatues) {
        this.listStatues = listStatues;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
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
}
