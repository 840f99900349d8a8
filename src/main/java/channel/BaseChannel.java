/*
 * Defines the shared base for one message transport: it holds the room id, channel type, source
 * and the ChannelConfig given to init, and leaves joining, subscribing, sending and listener
 * handling to subclasses through abstract hooks. Subclasses read the stored config through
 * getConfig. The static decodeUrl helper URL-decodes text for callers such as ChannelManager.
 */
package channel;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;

import melrelor.message.LinkStatusListener;
import melrelor.message.Message;
import melrelor.message.MessageCallback;
import melrelor.message.MessagesListener;

/**
 * Base for a single transport. The dispatcher calls init before joinRoom, and all other
 * operations go through these abstract hooks.
 */
public abstract class BaseChannel {
    protected String roomId = "";
    protected int channelType = 1;
    protected String source = "";
    protected ChannelConfig config;

    private static int maxSize = 200;
    protected abstract void joinRoom(String messageType, int pageType, LinkStatusListener listener);
    protected abstract void unsubscribe(String messageType, LinkStatusListener listener);
    protected abstract void sendLive(Message message, MessageCallback callback);
    protected abstract void subscribe(LinkStatusListener statusListener);
    protected abstract void addListener(MessagesListener messagesListener);
    protected abstract void removeListener(MessagesListener messagesListener);
    private static CopyOnWriteArrayList<String> pendingMessages = new CopyOnWriteArrayList<>();

    public void init(ChannelConfig config) {
        this.config = config;
    }
    protected ChannelConfig getConfig() {
        return config;
    }

    /**
     * Decodes with UTF-8, so "a%20b" and "a+b" both become "a b". When the input is null or empty,
     * or when decoding throws (for example on "%zz"), the error is logged and the input is
     * returned unchanged, as it is when the decoded result is empty.
     */
    public static String decodeUrl(String url) {
        String decodedName = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                decodedName = URLDecoder.decode(url, "UTF-8");
            }
        } catch (Exception e) {
            ChannelLog.logError("e=" + e + ":message=" + e.getMessage());
        }
        if (!TextUtils.isEmpty(decodedName)) {
            return decodedName;
        }
        return url;
    }
}
