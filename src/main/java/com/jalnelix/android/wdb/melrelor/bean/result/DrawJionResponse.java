/*
 * Wraps one Boolean suc result; as a wrapper it is null when unset, and unboxing that null throws
 * NullPointerException.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class DrawJionResponse implements Serializable{
    private Boolean suc;

    public Boolean getSuc() {
        return suc;
    }

    public void setSuc(Boolean suc) {
        this.suc = suc;
    }

}
