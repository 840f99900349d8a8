/*
 * Holds a qualified flag and a goPage string; qualified is a primitive boolean, so an unset value
 * reads as false rather than null.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class BeFansBean implements Serializable{
     private boolean qualified;
     private String goPage;

     public boolean getQualified() {
          return qualified;
     }

     public void setQualified(boolean qualified) {
          this.qualified = qualified;
     }

     public String getGoPage() {
          return goPage;
     }

     public void setGoPage(String goPage) {
          this.goPage = goPage;
     }

}
