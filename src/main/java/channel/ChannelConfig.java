/*
 * Holds the settings and listener references shared by the dispatcher and its channels. Each
 * setter returns the same instance so calls can be chained.
 */
package channel;

import melrelor.message.EventObserver;
import melrelor.message.MessageObserver;
import melrelor.message.StatusCallback;
import melrelor.message.SubscribeListener;

public class ChannelConfig {
    public ChannelConfig() {
    }
    public boolean verbose = false;
    /**
     * ChannelDispatcher checks this flag before it builds its channel list, sends or unsubscribes.
     * When it is false, no channel is created and those calls report failure.
     */
    public boolean ready = true;
    /**
     * When true, LinkChannel tells the server (livemessage.maybeKickOffUser) after each subscribe.
     */
    public boolean kickOffEnabled = true;
    private MessageObserver messageListener;
    private EventObserver eventListener;
    private SubscribeListener statsListener;
    private StatusCallback stateListener;

    /**
     * Replaces any earlier listener and returns this, so a config can be built as new
     * ChannelConfig().setMessageListener(a).setStateListener(b).
     */
    public ChannelConfig setMessageListener(MessageObserver messageListener) {
        this.messageListener = messageListener;
        return this;
    }

    public ChannelConfig setEventListener(EventObserver eventListener) {
        this.eventListener = eventListener;
        return this;
    }
    public ChannelConfig setStatsListener(SubscribeListener statsListener) {
        this.statsListener = statsListener;
        return this;
    }

    public ChannelConfig setStateListener(StatusCallback stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public SubscribeListener getStatsListener() {
        return statsListener;
    }
}
