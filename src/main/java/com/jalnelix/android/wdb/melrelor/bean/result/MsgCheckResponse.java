/*
 * Holds a message risk-check result as an int, where 1 passes and 0 fails.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class MsgCheckResponse implements Serializable{
    private int riskcheck;// 0：检测不通过   1：检测通过

    public int getRiskcheck() {
        return riskcheck;
    }

    public void setRiskcheck(int riskcheck) {
        this.riskcheck = riskcheck;
    }
}
