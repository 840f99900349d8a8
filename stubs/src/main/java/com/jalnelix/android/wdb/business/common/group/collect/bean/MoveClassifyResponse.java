// Stand-in for the host's follow-shop answer.
package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

public class MoveClassifyResponse implements Serializable {
    /** The shop was already followed. */
    public boolean hasCollect;
    /** The shop is now followed. */
    public boolean success;
}
