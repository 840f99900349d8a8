// Stand-in for the maker's Thor client answer status ({"code":..,"message":..}).
package com.jalnelix.android.lib.protocol.thor;

import java.io.Serializable;

public class ThorStatus implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return message;
    }
}
