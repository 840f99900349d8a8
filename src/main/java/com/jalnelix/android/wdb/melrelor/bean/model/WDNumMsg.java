/*
 * Serializable set of live-room counters: views, likes and online amount, each kept as an int and
 * as a preformatted string.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

public class WDNumMsg implements Serializable {

    /**
     * The int counters and their string forms are set separately, and nothing here keeps pv and
     * pvStr in step.
     */
    private int pv; // 累计浏览数
    private int like; // 累计点赞数
    private String pvStr;
    private String likeStr;
    private String onlineAmtStr;
    /**
     * This field can be set but has no getter; it is read only in toString.
     */
    private int onlineAmt;

    public void setOnlineAmt(int onlineAmt) {
        this.onlineAmt = onlineAmt;
    }

    public String getOnlineAmtStr() {
        return onlineAmtStr;
    }

    public void setOnlineAmtStr(String onlineAmtStr) {
        this.onlineAmtStr = onlineAmtStr;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getPvStr() {
        return pvStr;
    }

    public void setPvStr(String pvStr) {
        this.pvStr = pvStr;
    }

    public String getLikeStr() {
        return likeStr;
    }

    public void setLikeStr(String likeStr) {
        this.likeStr = likeStr;
    }

    @Override
    public String toString() {
        // toString leaves out onlineAmtStr and prints onlineAmt in quotes, so 5 appears as
        // onlineAmt='5'.
        return "WDNumMsg{" +
                "pv=" + pv +
                ", like=" + like +
                ", pvStr='" + pvStr + '\'' +
                ", likeStr='" + likeStr + '\'' +
                ", onlineAmt='" + onlineAmt + '\'' +
                '}';
    }
}
