/*
 * Wraps one text string and can be built either empty or directly from the text.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of a chat message (type 1).
 */
public class WDTextMsg implements Serializable {

    private String text;

    /**
     * Leaves text null until setText is called.
     */
    public WDTextMsg() {
    }

    public WDTextMsg(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
