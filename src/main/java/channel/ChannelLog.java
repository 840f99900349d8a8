/*
 * Sends info and error messages to a StatusCallback when one is stored, and otherwise to Android's
 * Log under a fixed tag.
 */
package channel;

import android.util.Log;

import melrelor.message.StatusCallback;

public class ChannelLog {
    private static final String TAG = "live-channel";
    private static StatusCallback logger;


    public static void logInfo(String message) {
        // Both levels go through onError, and the Log level constant tells them apart.
        if (null != logger) {
            logger.onError(Log.INFO, TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    public static void logError(String message) {
        if (null != logger) {
            logger.onError(Log.ERROR, TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }
}
