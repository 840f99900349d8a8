/*
 * Fans each operation out to every channel in its list, as a single shared instance. The list is
 * built lazily by getChannels: a default config is made if none is stored, and when config.ready
 * is true the one LinkChannel is added. initAll stores the caller's config and then runs init
 * followed by joinRoom on each channel. sendAll and unsubscribeAll refuse to act when there is no
 * config or it is not ready, and report a failure instead.
 */
package channel;

import java.util.ArrayList;

import melrelor.link.LinkChannel;
import melrelor.message.LinkStatusListener;
import melrelor.message.Message;
import melrelor.message.MessageCallback;
import melrelor.message.MessagesListener;

class ChannelDispatcher {
    private static ChannelDispatcher instance = new ChannelDispatcher();

    protected static ChannelDispatcher getInstance() {
        return instance;
    }

    private ChannelConfig config;

    /**
     * Created once and kept across list rebuilds, so every rebuild reuses the same LinkChannel
     * instance.
     */
    private BaseChannel fallbackChannel;

    private ArrayList<BaseChannel> channels = new ArrayList<>();

    /**
     * When the config is missing or not ready, unsubscribeAll fails at once, so the wrapper still
     * calls subscribeAll before passing the failure (-303) to the caller.
     */
    void requestAndRefresh(String messageType, final LinkStatusListener listener) {
        // subscribe once the request has finished, whether it succeeded or failed; the listener
        // gets the request's own result
        unsubscribeAll(messageType, new LinkStatusListener() {
            @Override
            public void onStatusFailed(String errorId, int code, String header) {
                subscribeAll(listener);
                listener.onStatusFailed(errorId, code, header);
            }

            @Override
            public void onStatus(String status) {
                subscribeAll(listener);
                listener.onStatus(status);
            }
        });
    }

    void subscribeAll(LinkStatusListener listener) {
        ArrayList<BaseChannel> list = getChannels();
        for (BaseChannel c : list) {
            c.subscribe(listener);
        }
    }

    /**
     * resetChannels adds at most one channel, so the callback is handed to at most one channel
     * here.
     */
    void sendAll(Message message, MessageCallback callback) {
        if (config != null && config.ready) {
            ArrayList<BaseChannel> list = getChannels();
            for (BaseChannel c : list) {
                if (c != null) {
                    c.sendLive(message, callback);
                }
            }
        } else {
            // A null callback is tolerated here. unsubscribeAll has no such check, so its listener
            // must be non-null.
            if (null != callback) {
                callback.onFailed(-1, "no channel init");
            }
        }
    }


    void addListenerAll(MessagesListener messagesListener) {
        ArrayList<BaseChannel> list = getChannels();
        for (BaseChannel c : list) {
            c.addListener(messagesListener);
        }
    }

    void removeListenerAll(MessagesListener messagesListener) {
        ArrayList<BaseChannel> list = getChannels();
        for (BaseChannel c : list) {
            c.removeListener(messagesListener);
        }
    }

    /**
     * The config is stored before getChannels runs, so a first build uses the caller's ready flag.
     * A list that is already built is not rebuilt when a new config arrives.
     */
    void initAll(ChannelConfig config, String messageType, int pageType, LinkStatusListener addRoomCallback) {
        this.config = config;
        ArrayList<BaseChannel> list = getChannels();
        for (BaseChannel c : list) {
            c.init(config);
            c.joinRoom(messageType, pageType, addRoomCallback);
        }
    }

    void unsubscribeAll(String messageType, LinkStatusListener listener) {
        if (config != null && config.ready) {

            ArrayList<BaseChannel> list = getChannels();
            for (BaseChannel c : list) {
                c.unsubscribe(messageType, listener);
            }

        } else {

            listener.onStatusFailed("-1", -303, "no channel init");

        }
    }

    /**
     * Expects config to be non-null. Its only caller, getChannels, ensures this before calling it.
     */
    private void resetChannels() {
        channels.clear();
        if (config.ready) {
            if (fallbackChannel == null) {
                fallbackChannel = new LinkChannel();
            }
            channels.add(fallbackChannel);
        }
    }

    /**
     * If config.ready is false the list stays empty, so the rebuild is tried again on every call.
     */
    private ArrayList<BaseChannel> getChannels() {
        if (channels == null || channels.isEmpty()) {
            if (config == null) {
                config = new ChannelConfig();
            }
            resetChannels();
        }
        return channels;
    }
}
