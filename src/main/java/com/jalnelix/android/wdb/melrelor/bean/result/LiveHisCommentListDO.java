/*
 * Serializable wrapper around a list of CommentBean; the getter returns the stored list itself,
 * not a copy, and a list never set stays null.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

/**
 * History comments of a room, oldest first.
 */
public class LiveHisCommentListDO implements Serializable {

    private List<CommentBean> data;

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }
}
