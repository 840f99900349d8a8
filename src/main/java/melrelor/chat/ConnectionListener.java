package melrelor.chat;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected(int code, String desc);
}
