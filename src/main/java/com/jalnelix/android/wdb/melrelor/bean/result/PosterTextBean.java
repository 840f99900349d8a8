/*
 * Serializable answer with one html string, stored and returned as given; when the answer carries
 * no html the field stays null.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * Answer to the poster text query: the rich text the poster is drawn from.
 */
public class PosterTextBean implements Serializable {
    /** The room's rich text the poster is drawn from (LiveDialogManager.makePoster). */
    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

}
