package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * Answer to the room's red packet query (hongbao.queryForBuyer); callers read no member.
 */
public class RedPacketResponse implements Serializable {

}
