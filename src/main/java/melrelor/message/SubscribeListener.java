/*
 * Delivers a result as a type string, a data string and an integer code.
 */
package melrelor.message;

public interface SubscribeListener {

    void onResult(String type, String data, int code);
}
