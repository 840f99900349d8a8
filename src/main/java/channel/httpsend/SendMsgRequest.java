/*
 * Serializable holder for a live room id and message data. Its fields are public and are also
 * reachable through getters and setters.
 */
package channel.httpsend;

import java.io.Serializable;

public class SendMsgRequest implements Serializable {
    private static final long serialVersionUID = 3325846036830970566L;
    public String liveRoomId;
    public String msgData;

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }
}
