/*
 * Holds one message's content, group id, sender id, timestamp and type, filled through setters
 * that can be chained.
 */
package melrelor.message;

/**
 * Setters return this so calls can be chained. The two getters shown map a null field to an empty
 * string.
 */
public class Message {

    /**
     * 消息体
     */
    String content ;

    /**
     * 群组id
     */
    String groupId ;

    /**
     * 该消息的发送方id
     */
    String fromUserId ;

    long timestamp ;

    /**
     * 消息类型
     * link :长连消息
     */
    String type = "";

    public String getContent() {
        // Only the getter maps null to an empty string; the field still holds null, so code in
        // this package that reads it directly sees null.
        return content == null ? "" : content;
    }

    public Message setContent(String content) {
        this.content = content;
        return this;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public Message setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public Message setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
        return this ;
    }

    public Message setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this ;
    }

    public Message setType(String type) {
        this.type = type;
        return this ;
    }
}
