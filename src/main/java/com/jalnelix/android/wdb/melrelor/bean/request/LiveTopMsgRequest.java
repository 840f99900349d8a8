/*
 * Serializable request body that carries one live room id string.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

public class LiveTopMsgRequest implements Serializable {

    public String liveRoomId;
}
