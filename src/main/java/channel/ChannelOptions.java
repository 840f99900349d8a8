/*
 * Holds a room's extra options on top of ChannelConfig: two public flags and four listener slots,
 * filled by chained setters that each store the value and return the same object, so several can
 * be set in one expression.
 */
package channel;

import melrelor.chat.ConnectionListener;
import melrelor.chat.ErrorListener;
import melrelor.chat.ForceOfflineListener;
import melrelor.chat.LoginListener;

/**
 * The demo screen's room settings: a ChannelConfig with its own flags and listeners; setters
 * chain.
 */
public class ChannelOptions extends ChannelConfig {
    public boolean autoReconnect;
    public boolean enableLog;
    private LoginListener loginListener;
    private ErrorListener errorListener;
    /**
     * Left package-private, unlike the other three listeners, so code in package channel can read
     * it directly.
     */
    ConnectionListener connectionListener;
    private ForceOfflineListener forceOfflineListener;

    public ChannelOptions setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public ChannelOptions setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ChannelOptions setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        return this;
    }

    public ChannelOptions setForceOfflineListener(ForceOfflineListener forceOfflineListener) {
        this.forceOfflineListener = forceOfflineListener;
        return this;
    }
}
