/*
 * Holds a single int status that is set and read back as is.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of a help status message (type 14).
 */
public class WDHelpMsg implements Serializable {

    /**
     * Starts at 0 until setStatus is called. No range is checked.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
