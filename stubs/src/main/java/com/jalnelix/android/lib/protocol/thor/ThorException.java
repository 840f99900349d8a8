// Stand-in for the maker's Thor client failure: the status code and message of a failed call.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final int code;

    public ThorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return getMessage();
    }
}
