/*
 * Wraps a list of HistoryContent entries, which stays null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class HistoryListBean implements Serializable {

    private List<HistoryContent> dataList;

    public List<HistoryContent> getDataList() {
        return dataList;
    }

    public void setDataList(List<HistoryContent> dataList) {
        this.dataList = dataList;
    }

    /**
     * Prints the list through its own toString, and prints null when the list is unset.
     */
    @Override
    public String toString() {
        return "HistoryListBean{" +
                "dataList=" + dataList +
                '}';
    }
}
