package melrelor.message;

import java.util.ArrayList;

/**
 * 发送消息后的回调
 */
public interface MessageCallback {

    /**
     * 发送成功
     */
    void onMessages(ArrayList<Message> messages);

    /**
     * 发送失败
     */
    void onFailed(int code, String msg);
}
