/*
 * Reuses every HelpSortItem field and adds one status string.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

/**
 * The user's own help (assist) entry: a ranking entry plus listStatues, "0" not listed, "1" listed.
 */
public class HelpSortMy extends HelpSortItem {

    /**
     * A String, so any check must compare against "1" rather than the int 1.
     */
    private String listStatues;

    public String getListStatues() {
        return listStatues;
    }

    public void setListStatues(String listStatues) {
        this.listStatues = listStatues;
    }
}
