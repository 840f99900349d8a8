/*
 * Holds the live id and an int v.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for the poster text (live.getRichTextAndSatue).
 */
public class PosterTextRequest implements Serializable {

    private String id;
    /**
     * Starts at 0 until setV is called. The class gives v no other meaning.
     */
    private int v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
