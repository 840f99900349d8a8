/*
 * Holds one id string, which is null until setId is called.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request asking whether the user is a fan of the room's shop.
 */
public class ReqBeFansBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
