/*
 * Serializable holder for one liveOperate string, with a getter, a setter and a toString that
 * prints the value in single quotes.
 */
package com.jalnelix.android.wdb.melrelor.bean.msgmodel;

import java.io.Serializable;

public class WDOperateMsg implements Serializable {
  private String liveOperate;

  public String getLiveOperate() {
    return liveOperate;
  }

  public void setLiveOperate(String liveOperate) {
    this.liveOperate = liveOperate;
  }

  @Override
  public String toString() {
    return "WDOperateMsg{"
        + "liveOperate='"
        + liveOperate
        + '\''
        + '}';
  }
}
