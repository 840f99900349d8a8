/*
 * Batches parsed messages for one room. dispatch, on the consumer thread, merges each message into
 * the slot its type maps to, adding up mergeNum in one held message per slot; unmapped types go to
 * an overflow list. A timer thread calls flushPending, which hands overflow to the callback on
 * each tick and, once per interval, the first non-empty slot. Both methods are synchronized on the
 * instance.
 */
package melrelor.msg;

import android.os.Handler;
import android.text.TextUtils;

import com.jalnelix.android.lib.instrument.thread.ShadowTimer;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import melrelor.live.LiveManager;

/**
 * 消息聚合工具：dispatch（消费线程）与 flushPending（定时器线程）互斥
 *
 * @see MsgAnalyseTool
 */
public class MsgDistributeTool {
    /**
     * Slot i receives types whose map value is i; a value outside 0 to size-1 sends that type to
     * overflow.
     */
    private ArrayList<MsgBucket> pendingBuckets = new ArrayList<>(); //每个槽位装载一种消息类型的聚合消息
    public ArrayList<WDMsg> overflowMsgs = new ArrayList<>(); //无槽可装载消息时，装载在此bucket
    private HashMap<String, Integer> typeIndexMap; //{msgType:Index}
    private MsgCallback callback;

    private boolean paused = false;

    private int batchIntervalMs;

    private Handler handler = new Handler();

    private long lastFlushTime = 0;

    private boolean stopped = false;

    private Timer timer;

    private String groupId = "";

    /**
     * @param msgTypeToIndexMap 消息类型与消息槽位序号
     * @param intervalMs        消息推送间隔时间，最小1000ms
     */
    public MsgDistributeTool(HashMap<String, Integer> msgTypeToIndexMap, int intervalMs, String groupId) {
        this.typeIndexMap = msgTypeToIndexMap;
        this.batchIntervalMs = intervalMs;
        this.groupId = groupId;

        timer = ShadowTimer.newTimer("\u200bmsgutils.LiveMsgDistributeTool");
        if (typeIndexMap == null) {
            typeIndexMap = new HashMap<>();
        }
        // An interval under 1000 ms, such as 500, is raised to 1000.
        if (batchIntervalMs < 1000) {
            batchIntervalMs = 1000;
        }
        for (int i = 0; i < typeIndexMap.size(); i++) {
            pendingBuckets.add(new MsgBucket());
        }
        // After 100 ms the timer ticks with a 400 ms delay. With a 1000 ms interval and
        // lastFlushTime set at the 100 ms tick, the ticks at 500 and 900 ms pass without a batch,
        // and the batch goes out at 1300 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushPending();
            }
        }, 100, 400);
    }

    public void setCallback(MsgCallback callback) {
        this.callback = callback;
    }

    /**
     * 与 flushPending 互斥，投递中的消息列表不会被改动
     */
    public synchronized void dispatch(WDMsg msg) {
        if (msg == null) {
            return;
        }
        int index = indexOfType(msg.getType() + "");
        if (index >= 0 && index < pendingBuckets.size()) {
            // 在pendingBuckets中已能找到对应的消息列表
            MsgBucket bucket = pendingBuckets.get(index);
            if (TextUtils.isEmpty(bucket.typeKey)) {
                bucket.typeKey = msg.getType() + "";
            }
            if (msg.getMergeNum() <= 0) {
                msg.setMergeNum(1);
            }
            // 超过5秒，不再合并merge值
            if (System.currentTimeMillis() - bucket.lastUpdate >= 5000) {
                bucket.msgs.clear();
            }
            if (bucket.msgs.size() == 0) {
                bucket.msgs.add(msg);
                bucket.lastUpdate = System.currentTimeMillis();
            } else {
                try {
                    // Later messages add only their mergeNum; the first message object is what the
                    // callback receives.
                    WDMsg merged = bucket.msgs.get(0);
                    merged.setMergeNum(merged.getMergeNum() + msg.getMergeNum());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 不能在pendingBuckets中查找到对应的消息列表，将msg添加到扩容消息列表
            overflowMsgs.add(msg);
        }
    }

    private int indexOfType(String typeStr) {
        return typeIndexMap.containsKey(typeStr) ?
                typeIndexMap.get(typeStr) : -1;
    }

    private synchronized void flushPending() {
        if (stopped) {
            //已停止，不再分发
            return;
        }

        try {
            // A null anywhere in this chain throws, gets printed, and flushing goes on. Otherwise
            // the method returns only when this instance's groupId both differs from the current
            // room's and does not contain the room id.
            String groupId = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getGroupid();
            String liveId = LiveManager.getInstance().getRoomId();
            if (!this.groupId.equals(groupId) && !this.groupId.contains(liveId)) {
                //不属于当前直播间时不分发消息
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Overflow is sent on every tick, independent of the interval. The groupId passed here is
        // the field, since the local one is scoped to the try block.
        if (overflowMsgs.size() > 0) {
            MsgCallback callback = this.callback;
            if (callback != null) {
                callback.onOverflow(overflowMsgs, groupId);
            }
            overflowMsgs = new ArrayList<>();
        }

        // The first tick only starts the clock, so the first batch waits a full interval.
        if (lastFlushTime <= 0) {
            lastFlushTime = System.currentTimeMillis();
        }
        //刷新消息列表
        if (System.currentTimeMillis() - lastFlushTime > batchIntervalMs) {
            // At most one slot, the lowest-index non-empty one, is delivered per interval, and its
            // list is replaced rather than cleared. lastFlushTime is renewed even when every slot
            // was empty.
            for (int i = 0; i < pendingBuckets.size(); i++) {
                if (stopped) {
                    return;
                }
                MsgBucket bucket = pendingBuckets.get(i);
                if (bucket.msgs.size() > 0) {  //本槽位有消息
                    MsgCallback callback = this.callback;
                    if (callback != null) {
                        callback.onBatchReady(bucket.msgs, groupId);
                    }
                    bucket.msgs = new ArrayList<>();
                    // 有消息可推送，中断槽位遍历，刷新lastFlushTime，等待下一轮
                    break;
                }
            }
            lastFlushTime = System.currentTimeMillis();
        }
    }

    /**
     * Cancelling the timer stops later ticks, and stopped makes a running flush return at its next
     * check. With the slots cleared, any later dispatch lands in overflow.
     */
    public void stop() {
        timer.cancel();
        stopped = true;
        callback = null;
        pendingBuckets.clear();
        overflowMsgs.clear();
    }

    private static class MsgBucket {
        public String typeKey;
        public ArrayList<WDMsg> msgs = new ArrayList<>();
        public long lastUpdate;
    }

}
