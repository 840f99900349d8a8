/*
 * Checked exception with constructors that mirror Exception. A nested subtype marks configuration
 * errors and defaults to the message "config not set".
 */
package channel;

public class ChannelException extends Exception {
    private static final long serialVersionUID = -4968233826599687588L;

    public ChannelException(Throwable cause) {
        super(cause);
    }

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Gives a default message and is reachable only from subclasses or the same package.
     */
    protected ChannelException() {
        super("unknow exception");
    }

    public static class ChannelConfigException extends ChannelException {
        private static final long serialVersionUID = 3334930212823840823L;

        public ChannelConfigException() {
            super("config not set");
        }

        public ChannelConfigException(String message) {
            super(message);

        }

    }
}
