/*
 * Wraps a SendContentMsg with a type string and a temp id, matching the Types, tempid and Msg
 * fields of MessageBean.
 */
package socket.com.vzan.socket.bean;

import java.io.Serializable;

public class SendMessageEntity implements Serializable {

    public String Types;
    private String tempid;
    private SendContentMsg Msg;
    /**
     * Starts at -999, not 0, and has no accessor, so it changes only through the public field.
     */
    public int todoType = -999;

    public String getTypes() {
        return Types;
    }

    public void setTypes(String types) {
        Types = types;
    }

    public SendContentMsg getMsg() {
        return Msg;
    }

    public void setMsg(SendContentMsg msg) {
        Msg = msg;
    }

    public String getTempid() {
        return tempid;
    }

    public void setTempid(String tempid) {
        this.tempid = tempid;
    }

}
