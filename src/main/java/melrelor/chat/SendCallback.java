/*
 * Send result callback: the sent messages on success, or an error code with a message.
 */
package melrelor.chat;

import java.util.ArrayList;

public interface SendCallback {
    void onSuccess(ArrayList<ChatMessage> messages);

    void onError(int code, String message);
}
