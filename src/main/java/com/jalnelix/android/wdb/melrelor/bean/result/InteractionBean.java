/*
 * Holds one live-room interaction event as public fields: the sender, the content, a type code and
 * several counters. The strings start as empty rather than null, so reading one that was never set
 * gives "" unless null was assigned explicitly.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class InteractionBean implements Serializable {

    public int accessNum;
    public String liveId = "";
    public String userId = "";
    public String userName = "";
    public String userPic = "";
    public String content = "";
    public int type;
    public int favourNum;
    public int onlineNum;

    @Override
    public String toString() {
        return "InteractionBean{" +
                "accessNum=" + accessNum +
                ", liveId='" + liveId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userPic='" + userPic + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", favourNum=" + favourNum +
                ", onlineNum=" + onlineNum +
                '}';
    }
}
