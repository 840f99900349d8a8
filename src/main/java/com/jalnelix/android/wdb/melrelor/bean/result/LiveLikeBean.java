/*
 * Adds a public like count to the pv count it inherits.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

public class LiveLikeBean extends LivePvBean {
    public long like;
}
