/*
 * Two refresh scopes: update everything, or only the item list.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

public enum LiveUpdateState {
    UPDATE_ALL,
    UPDATE_ITEM_LIST
}
