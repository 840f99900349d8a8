/*
 * Holds a single passphase string with a getter and setter; it stays null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class CopyWordBean implements Serializable{
     private String passphase;

     public String getPassphase(){
          return passphase;
     }

     public void setPassphase(String value){
          this.passphase=value;
     }
}
