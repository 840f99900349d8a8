/*
 * Callback that receives each batch of chat messages as a list.
 */
package melrelor.chat;

import java.util.List;

/**
 * The messages of the room's other members, as ChannelManager.addMessageListener delivers them.
 */
public interface MessageListener {
    void onMessages(List<ChatMessage> messages);
}
