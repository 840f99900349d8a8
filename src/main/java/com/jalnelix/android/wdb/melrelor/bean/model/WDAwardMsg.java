/*
 * A plain serializable holder of three strings that are filled through setters and read back
 * unchanged through getters. No value is checked, so any of them may be null.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of an award message (type 18).
 */
public class WDAwardMsg implements Serializable {

    /**
     * Null until setLink is called. A body without a link keeps it null.
     */
    private String link;
    private String headImg;
    private String itemName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
