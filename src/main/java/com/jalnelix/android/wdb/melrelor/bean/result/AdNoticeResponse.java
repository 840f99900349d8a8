/*
 * Wraps the list of AdNoticeItem entries for operateZone1; the list is returned as held, so a
 * missing zone reads as null.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class AdNoticeResponse implements Serializable {
    private List<AdNoticeItem> operateZone1;

    public List<AdNoticeItem> getOperateZone1() {
        return operateZone1;
    }

    public void setOperateZone1(List<AdNoticeItem> operateZone1) {
        this.operateZone1 = operateZone1;
    }
}
