/*
 * Serializable holder of launch parameters: wdId, source, duid, a report flag and an adsk string,
 * filled through the five-argument constructor or through setters.
 */
package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

public class IntentModel implements Serializable {

    private String wdId; // 微店号
    private String source; // 来源
    private String duid; // duid参数
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean isReport;
    private String adsk;

    public IntentModel() {
    }

    public IntentModel(String wdId, String source, String duid, boolean isReport, String adsk) {
        this.wdId = wdId;
        this.source = source;
        this.duid = duid;
        this.isReport = isReport;
        this.adsk = adsk;
    }

    public String getWdId() {
        return wdId;
    }

    public void setWdId(String wdId) {
        this.wdId = wdId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public boolean isReport() {
        return isReport;
    }

    /**
     * The isReport/setReport names follow the JavaBean boolean pattern, so bean introspection sees
     * a property named "report".
     */
    public void setReport(boolean report) {
        isReport = report;
    }

    public String getAdsk() {
        return adsk;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

}
