/*
 * Holds assist-ranking data: two long counters, the caller's own entry and the list of entries,
 * with plain accessors.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class HelpSortBean implements Serializable {

    /**
     * The counters are long, so large totals do not overflow an int.
     */
    private long marketerCount;
    private long invitedCount;
    private HelpSortMy myAssist;
    private List<HelpSortItem> assistList;

    /**
     * The private constructor means other classes cannot create instances with new, while the
     * public setters still allow an instance to be filled in.
     */
    private HelpSortBean(){}

    public long getMarketerCount() {
        return marketerCount;
    }

    public void setMarketerCount(long marketerCount) {
        this.marketerCount = marketerCount;
    }

    public long getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedCount(long invitedCount) {
        this.invitedCount = invitedCount;
    }

    public HelpSortMy getMyAssist() {
        return myAssist;
    }

    public void setMyAssist(HelpSortMy myAssist) {
        this.myAssist = myAssist;
    }

    public List<HelpSortItem> getAssistList() {
        return assistList;
    }

    public void setAssistList(List<HelpSortItem> assistList) {
        this.assistList = assistList;
    }


}
