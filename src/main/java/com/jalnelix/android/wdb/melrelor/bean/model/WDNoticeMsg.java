package com.jalnelix.android.wdb.melrelor.bean.model;

import java.io.Serializable;

/**
 * Body of a notice message (type 13); only passed on to the room's listener.
 */
public class WDNoticeMsg implements Serializable {

}
