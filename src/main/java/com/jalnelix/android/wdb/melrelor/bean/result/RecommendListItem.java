/*
 * Serializable holder of one live id string, stored and returned unchanged by its getter and
 * setter.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * One recommended live id.
 */
public class RecommendListItem implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
