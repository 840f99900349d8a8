package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * Answer to a red packet grab (hongbao.pick); callers read no member.
 */
public class GetRedPacketResponse implements Serializable {

}
