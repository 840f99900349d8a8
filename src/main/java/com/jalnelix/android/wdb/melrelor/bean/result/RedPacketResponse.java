package com.jalnelix.android.wdb.melrelor.bean.result;

import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;

/**
 * Answer to the room's red packet query (hongbao.queryForBuyer): the red packet running in the room,
 * with the fields of a new red packet message (type 21); no hongbaoId when none runs.
 */
public class RedPacketResponse extends WDRedPacketNewMsg {

}
