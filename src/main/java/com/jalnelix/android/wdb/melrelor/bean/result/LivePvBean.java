/*
 * Serializable holder for one public pv count, read and written directly.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LivePvBean implements Serializable {
    public long pv;
}
