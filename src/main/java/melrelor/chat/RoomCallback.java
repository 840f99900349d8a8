/*
 * Result callback for a room action: success, or an error code with a message.
 */
package melrelor.chat;

public interface RoomCallback {
    void onSuccess();

    void onError(int code, String message);
}
