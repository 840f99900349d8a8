/*
 * Keeps one shared communicator, created on first request and handed out again until release
 * clears the field.
 */
package com.fenvolin.lib.link.ipc;

import android.content.Context;

/**
 * Makes the communicator. A later init gets the same one until it is released.
 */
public class LinkCommunicatorFactory {
    static LinkCommunicator current;

    public static synchronized LinkCommunicator get(Context context) {
        if (current == null) {
            current = new LinkCommunicator();
        }
        return current;
    }
}
