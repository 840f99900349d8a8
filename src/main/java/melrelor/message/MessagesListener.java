/*
 * Receives messages as a list; LinkChannel may pass an empty one.
 */
package melrelor.message;

import java.util.List;

/**
 * 处理消息的回调
 */
public interface MessagesListener {

    void onMessages(List<Message> messages);
}
