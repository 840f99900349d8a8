/*
 * Public entry point as a single shared instance. Its low-level methods (start, request, send and
 * the listener methods) forward to ChannelDispatcher. Its chat-level methods adapt ChatMessage,
 * RoomCallback and SendCallback to those same calls: a room id serves as both message type and
 * group id, and chat messages travel as JSON content. enterRoom stores the user id, which
 * sendMessage later stamps as the sender.
 */
package channel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.link.api.ILinkSendCallback;
import com.fenvolin.lib.link.api.LinkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melrelor.chat.ChatMessage;
import melrelor.chat.MessageListener;
import melrelor.chat.RoomCallback;
import melrelor.chat.SendCallback;
import melrelor.message.LinkStatusListener;
import melrelor.message.Message;
import melrelor.message.MessageCallback;
import melrelor.message.MessagesListener;

public class ChannelManager {

    private static ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Stores the config in the dispatcher. Each channel then gets init before joinRoom, with
     * the given message type, page type and callback.
     */
    public void start(Context context, ChannelConfig config, String appId, String liveRoomId, String messageType, int pageType, LinkStatusListener addRoomCallback) {
        // The link connects (once) and binds the user before the room's group is subscribed.
        LinkHelper.getInstance().init(context);
        // The bind outcome is not reported anywhere. initAll runs right after this call without
        // waiting for it.
        LinkHelper.getInstance().bind(appId, new ILinkSendCallback() {
            public void onSuccess() {
            }

            public void onFailed(int code, String msg) {
            }
        });
        ChannelDispatcher.getInstance().initAll(config, messageType, pageType, addRoomCallback);
    }

    /**
     * The dispatcher unsubscribes every channel and then subscribes again. The callback receives
     * the unsubscribe result.
     */
    public void request(String messageType, LinkStatusListener addRoomCallback) {
        ChannelDispatcher.getInstance().requestAndRefresh(messageType, addRoomCallback);
    }

    //发消息
    public void send(Message message, MessageCallback callback) {
        ChannelDispatcher.getInstance().sendAll(message, callback);
    }

    public void addListener(MessagesListener messagesListener) {
        ChannelDispatcher.getInstance().addListenerAll(messagesListener);
    }

    public void removeListener(MessagesListener messagesListener) {
        ChannelDispatcher.getInstance().removeListenerAll(messagesListener);
    }

    /* The demo screen's names (TestDemoActivity): a room is a group, a chat message's JSON is the content. */

    private String userId;

    /**
     * Passing options to start requires ChannelOptions to be a ChannelConfig. userId becomes the
     * bind id, roomId becomes the message type, and the page type is fixed at 2.
     */
    public void enterRoom(Context context, ChannelOptions options, String userId, String userSig, String roomId, RoomCallback callback) {
        this.userId = userId;
        LinkHelper.getInstance().addConnectListener(options.connectionListener);
        start(context, options, userId, userSig, roomId, 2, roomListener(callback));
    }

    /**
     * Leaving reuses request, so the channels are subscribed again after the unsubscribe. The
     * callback sees only the unsubscribe outcome.
     */
    public void leaveRoom(String roomId, RoomCallback callback) {
        request(roomId, roomListener(callback));
    }

    /**
     * The sender is set before serialization, so the JSON carries it. It is null if enterRoom was
     * never called on this instance.
     */
    public void sendMessage(final ChatMessage chat, final SendCallback callback) {
        chat.setSender(userId);
        send(new Message().setGroupId(chat.getRoomId()).setContent(JSON.toJSONString(chat)), new MessageCallback() {
            public void onMessages(ArrayList<Message> sent) {
                // Success hands back the original chat object rather than the sent messages.
                callback.onSuccess(new ArrayList<>(Collections.singletonList(chat)));
            }

            public void onFailed(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Each call registers a new wrapper. Content is URL-decoded before parsing, so "%7B...%7D" is
     * read as "{...}".
     */
    public void addMessageListener(final MessageListener listener) {
        addListener(new MessagesListener() {
            public void onMessages(List<Message> messages) {
                List<ChatMessage> chats = new ArrayList<>();
                for (Message message : messages) {
                    chats.add(JSON.parseObject(BaseChannel.decodeUrl(message.getContent()), ChatMessage.class));
                }
                listener.onMessages(chats);
            }
        });
    }

    public void removeMessageListener(MessageListener listener) {
        removeListener(null);
    }

    /**
     * Maps a link status to room success or failure. The status string and the failure type are
     * dropped.
     */
    private static LinkStatusListener roomListener(final RoomCallback callback) {
        return new LinkStatusListener() {
            public void onStatus(String type) {
                callback.onSuccess();
            }

            public void onStatusFailed(String type, int code, String message) {
                callback.onError(code, message);
            }
        };
    }

}
