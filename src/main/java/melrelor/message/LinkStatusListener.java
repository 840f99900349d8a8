/*
 * Reports a connection type on success, or that type with a code and message on failure.
 */
package melrelor.message;

/**
 * 连接情况回调
 */
public interface LinkStatusListener {

    void onStatus(String type);

    void onStatusFailed(String type, int code, String message);
}
