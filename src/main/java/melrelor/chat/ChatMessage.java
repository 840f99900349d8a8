/*
 * Plain mutable holder of a room id, the message text and its sender, with one getter and setter
 * per field and no checks, so any field may be null. MessageListener and SendCallback pass lists
 * of it.
 */
package melrelor.chat;

/**
 * A demo chat message; it travels as its JSON over the channel.
 */
public class ChatMessage {
    private String roomId;
    private String text;
    private String sender;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
