/*
 * Error callback given a numeric level, a message and extra text.
 */
package melrelor.chat;

public interface ErrorListener {
    void onError(int level, String message, String extra);
}
