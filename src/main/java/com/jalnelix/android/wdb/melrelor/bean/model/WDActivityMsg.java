package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of an activity message (type 17); only passed on to the room's listener.
 */
public class WDActivityMsg implements Serializable {

}
