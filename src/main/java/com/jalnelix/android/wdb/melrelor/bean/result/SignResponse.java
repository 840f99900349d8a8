/*
 * Holds the chat channel, user id and signature returned by a sign call, with a one-line string
 * form.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class SignResponse implements Serializable{
    //聊天频道
    private String imChannel;
    //用户唯一标识
    private String uid;
    //签名
    private String usersig;

    public String getImChannel() {
        return imChannel;
    }

    public void setImChannel(String imChannel) {
        this.imChannel = imChannel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    /**
     * Builds a single-line form with each field in single quotes; a null field prints as the word
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "SignResponse{" +
                "imChannel='" + imChannel + '\'' +
                ", uid='" + uid + '\'' +
                ", usersig='" + usersig + '\'' +
                '}';
    }
}
