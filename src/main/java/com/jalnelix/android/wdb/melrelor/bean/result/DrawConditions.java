/*
 * Describes one condition attached to a draw entry: a type code, a required amount, a text
 * description, a satisfied status and a second amount. All fields are ints or a string with plain
 * accessors, so unset ints read as 0.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class DrawConditions implements Serializable {

    private int conditionType;
    private int conditionAmt;
    private String conditionInfo;
    private int satisfyStatus;
    private int realConditionAmt;

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getConditionAmt() {
        return conditionAmt;
    }

    public void setConditionAmt(int conditionAmt) {
        this.conditionAmt = conditionAmt;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    public void setConditionInfo(String conditionInfo) {
        this.conditionInfo = conditionInfo;
    }

    public int getSatisfyStatus() {
        return satisfyStatus;
    }

    public void setSatisfyStatus(int satisfyStatus) {
        this.satisfyStatus = satisfyStatus;
    }

    public int getRealConditionAmt() {
        return realConditionAmt;
    }

    public void setRealConditionAmt(int realConditionAmt) {
        this.realConditionAmt = realConditionAmt;
    }

    /**
     * Prints realConditionAmt under the label conditionRealAmt, so log searches must use that
     * label rather than the field name.
     */
    @Override
    public String toString() {
        return "DrawConditions{" +
                "conditionType=" + conditionType +
                ", conditionAmt=" + conditionAmt +
                ", conditionInfo='" + conditionInfo + '\'' +
                ", satisfyStatus=" + satisfyStatus +
                ", conditionRealAmt=" + realConditionAmt +
                '}';
    }
}
