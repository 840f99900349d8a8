/*
 * Serializable holder of one history message string, read and written only through its getter and
 * setter, with no checks on the value.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * One history message: cont is a URL-encoded WDMsg.
 */
public class HistoryContent implements Serializable {

    private String cont;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }
}
