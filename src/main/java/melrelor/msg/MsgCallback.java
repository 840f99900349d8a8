package melrelor.msg;

import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;

import java.util.ArrayList;

/**
 * onBatchReady and onOverflow run on the timer thread, and onForeignGroup on the consumer thread.
 */
public interface MsgCallback {

    /**
     * 处理给定消息列表
     *
     * @param msgs 给定消息列表
     */
    void onBatchReady(ArrayList<WDMsg> msgs, String groupId);

    /**
     * 处理消息列表溢出
     *
     * @param msgs 溢出消息列表
     */
    void onOverflow(ArrayList<WDMsg> msgs, String groupId);

    /**
     * 处理分组错误
     *
     * @param groupId 错误groupId
     */
    void onForeignGroup(String groupId);
}
