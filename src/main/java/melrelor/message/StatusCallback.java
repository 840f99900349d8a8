/*
 * Reports an error with its code, its message text and a URL string.
 */
package melrelor.message;

public interface StatusCallback {

    void onError(int code, String msg, String url);
}
