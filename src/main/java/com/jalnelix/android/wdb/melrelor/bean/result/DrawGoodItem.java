/*
 * Holds three strings that name one item by id, name and image.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * The goods a draw gives away.
 */
public class DrawGoodItem implements Serializable {

    private String itemId;
    private String itemName;
    /**
     * Called imgHead here while WDAwardMsg uses headImg, so the two cannot be mapped onto each
     * other by field name alone.
     */
    private String imgHead;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }
}
