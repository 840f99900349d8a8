/*
 * Callback told when the user is forced offline or the user signature expires.
 */
package melrelor.chat;

public interface ForceOfflineListener {
    void onForceOffline();

    void onUserSigExpired();
}
