/*
 * Wraps a list of LiveItemBean cards as itemList for serialization; the list stays null until
 * setItemList is called.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class LiveItemListBean implements Serializable {
    private List<LiveItemBean> itemList;

    public List<LiveItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<LiveItemBean> itemList) {
        this.itemList = itemList;
    }

}
