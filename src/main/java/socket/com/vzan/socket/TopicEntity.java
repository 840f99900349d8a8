/*
 * Holds a topic's numeric id and its zbId, which WebSocketHelper reads to address each outgoing
 * chat message.
 */
package socket.com.vzan.socket;

import socket.com.vzan.socket.bean.Entity;

public class TopicEntity extends Entity {
    private long Id;
    private long zbId;
    private String addtime;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getZbId() {
        return zbId;
    }

    public void setZbId(long zbId) {
        this.zbId = zbId;
    }
}
