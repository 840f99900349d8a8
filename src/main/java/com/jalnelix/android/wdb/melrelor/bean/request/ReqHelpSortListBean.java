/*
 * Pairs the id with an int role.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for the help (assist) ranking.
 */
public class ReqHelpSortListBean implements Serializable {

    private String id;
    /**
     * Starts at 0 until setRole is called. No range is checked.
     */
    private int role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
