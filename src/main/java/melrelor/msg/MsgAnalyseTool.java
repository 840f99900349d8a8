/*
 * Moves raw chat messages from any caller onto one worker thread. enqueue adds non-empty strings
 * to a bounded blocking queue. The Consumer thread, started in the constructor, takes each string,
 * URL-decodes it as UTF-8 and parses it into a WDMsg. If the group id matches this room's, the
 * message is counted and passed to the MsgDistributeTool for batching; other groups are reported
 * through onForeignGroup. setCallback gives the same callback to the distributor, and stop shuts
 * down both.
 */
package melrelor.msg;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

import melrelor.live.LiveManager;

/**
 * 消息处理入口 <br>
 * 在单线程中对消息进行初步处理、格式化
 *
 * @see MsgDistributeTool 消息聚合工具
 * @see MsgCallback 回调
 */
public class MsgAnalyseTool {
    private MsgDistributeTool distributeTool;

    /**
     * MAX_QUEUE_SIZE is static, so it already holds 100000 when this instance field is built, even
     * though it is declared below.
     */
    private ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
    private static int MAX_QUEUE_SIZE = 100000;
    /**
     * stop queues this exact text to end the consumer loop; any incoming message equal to it would
     * end the loop too.
     */
    private static String STOP_MARKER = "stopMsgAnalyse@@@stopMsgAnalyse";
    private Consumer consumer = new Consumer();
    private String groupId = "";

    private MsgCallback callback = null;

    public MsgAnalyseTool(HashMap<String, Integer> msgTypeToIndex, int intervalMs, String groupId) {
        this.groupId = groupId;
        distributeTool = new MsgDistributeTool(msgTypeToIndex, intervalMs, this.groupId);
        ShadowThread.setThreadName(consumer, "\u200bmsgutils.LiveMsgAnalyseTool").start();
    }

    public void setCallback(MsgCallback callback) {
        distributeTool.setCallback(callback);
        this.callback = callback;
    }

    public void enqueue(String msgJson) {
        if (TextUtils.isEmpty(msgJson)) {
            return;
        }
        // ArrayBlockingQueue.add throws when full, so this check turns a full queue into a silent
        // drop of the new message.
        if (queue.size() < MAX_QUEUE_SIZE) {
            queue.add(msgJson);
        }
    }

    public void stop() {
        distributeTool.stop();
        // The queue is emptied only when full, so the marker fits. Otherwise the messages ahead of
        // the marker are still consumed before the thread ends.
        if (queue.size() >= MAX_QUEUE_SIZE) {
            queue.clear();
        }
        this.callback = null;
        queue.add(STOP_MARKER);
    }

    /* --------------------------------------------- consumer -------------------------------------------------- */
    class Consumer extends Thread {
        long lastCheckTime = 0;
        int countInWindow = 0;  //距离lastCheckTime 1000ms 内type为1的消息数
        int maxCount = 0;
        int totalCount = 0;

        Consumer() {
            super("\u200bmsgutils.LiveMsgAnalyseTool$Consumer");
        }

        @Override
        public void run() {
            consume();
        }

        private void consume() {
            while (true) {
                try {
                    // take blocks until a string arrives, so the thread idles without polling.
                    String json = queue.take();
                    if (json != null && json.equals(STOP_MARKER)) {
                        break;
                    }
                    // Decode and parse failures, including a null parse result, are caught below
                    // and printed, and only that message is skipped.
                    WDMsg msg = JSON.parseObject(URLDecoder.decode(json, "UTF-8"), WDMsg.class);
                    if (groupId.equals(msg.getGroupid())) {
                        countMessages(msg);
                        distributeTool.dispatch(msg);
                    } else {
                        if (callback != null) {
                            callback.onForeignGroup(msg.getGroupid());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A window closes on the first type-1 message at least 1000 ms after lastCheckTime, and
         * that message counts in it. Since lastCheckTime starts at 0, the first message reports 1.
         * After that, messages 200, 600 and 1100 ms later report 3 at the last one and reset.
         */
        private synchronized void countMessages(WDMsg msg) {
            if (BPluginDebugUtil.isDebug()) {
                if (msg.getMergeNum() > 1) {
                    Log.e("wwg&&&&&", msg.getGroupid() + ":" + msg.getType() + ":" + msg.getMergeNum());
                } else {
                    Log.e("wwg*****", msg.getGroupid() + ":" + msg.getType() + ":" + msg.getMergeNum());
                }
                if (msg != null && msg.getType() == 1) {
                    countInWindow += 1;
                    totalCount += 1;
                    long now = System.currentTimeMillis();
                    if (now - lastCheckTime >= 1000) {
                        Log.e("wwg+++++", msg.getGroupid() + ":" + countInWindow + ":" + maxCount + ":" + totalCount);
                        if (countInWindow > maxCount) {
                            maxCount = countInWindow;
                        }
                        LiveManager.getInstance().updateMsgRate(countInWindow);
                        countInWindow = 0;
                        lastCheckTime = now;
                    }
                }
            }
        }
    }
    /* --------------------------------------------- consumer -------------------------------------------------- */
}
