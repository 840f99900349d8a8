package channel;

import android.content.Context;

import melrelor.message.LinkStatusListener;
import melrelor.message.Message2;
import melrelor.message.MessageCallback;
import melrelor.message.MessagesListener;

/**
 * Public entry point. Every call forwards to the package-private dispatcher singleton.
 */
public class ChannelManager {

    private static ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Stores the config in the dispatcher. Each channel then gets init before sendMessage, with
     * the given message type, page type and callback.
     */
    public void start(Context context, ChannelConfig config, String appId, String liveRoomId, String messageType, int pageType, LinkStatusListener addRoomCallback) {
        ChannelDispatcher.getInstance().initAll(config, messageType, pageType, addRoomCallback);
    }

    /**
     * Channels are subscribed once the request completes, whether it succeeded or failed.
     */
    public void request(String messageType, LinkStatusListener addRoomCallback) {
        ChannelDispatcher.getInstance().requestAndRefresh(messageType, addRoomCallback);
    }

    //发消息
    public void send(Message2 message, MessageCallback callback) {
        ChannelDispatcher.getInstance().sendAll(message, callback);
    }

    public void addListener(MessagesListener messagesListener) {
        ChannelDispatcher.getInstance().addListenerAll(messagesListener);
    }

    public void removeListener(MessagesListener messagesListener) {
        ChannelDispatcher.getInstance().removeListenerAll(messagesListener);
    }

}
