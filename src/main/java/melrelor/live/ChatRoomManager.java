/*
 * Keeps a single live-room chat session: it joins the room's channel group, sends outgoing
 * messages, and turns incoming messages into calls on a LiveMessageListener. enterRoom asks for a
 * sign; on success loginIm starts the channel with the returned uid and usersig and registers
 * channelListener. channelListener passes each payload to a MsgAnalyseTool. That tool returns
 * batches: type 5, 7, 8, 9 and 10 batches go to dealMergedMsg as one summary line each, and the
 * rest go to dealOtherMsg, which dispatches per type. A sign, link or send failure schedules
 * reconnectTask through the shared handler. Ids made by generateMsgId are recorded, so copies of
 * this client's own messages that come back from the channel are dropped.
 */
package melrelor.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.bean.model.WDActivityMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDHelpMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDInOutMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNoticeMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNumMsg;
import com.jalnelix.android.wdb.melrelor.bean.msgmodel.WDOperateMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketEndMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDTextMsg;
import com.jalnelix.android.wdb.melrelor.bean.request.CheckMsgRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.MsgCheckResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.SignResponse;
import com.jalnelix.login.WdLogin;

import channel.ChannelConfig;
import channel.ChannelManager;
import melrelor.api.LiveApiFactory;
import melrelor.message.EventObserver;
import melrelor.message.LinkStatusListener;
import melrelor.message.Message;
import melrelor.message.MessageCallback;
import melrelor.message.MessageObserver;
import melrelor.message.MessagesListener;
import melrelor.message.StatusCallback;
import melrelor.message.SubscribeListener;
import melrelor.msg.MsgAnalyseTool;
import melrelor.msg.MsgCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomManager {
    private static final String TAG = ChatRoomManager.class.getSimpleName();
    private static Logger LOG = LoggerFactory.getLogger(TAG);
    /**
     * Built when the class loads, so the handler field below is bound to that thread's Looper; a
     * Handler made with no arguments throws on a thread that has none.
     */
    private static ChatRoomManager INSTANCE = new ChatRoomManager();
    private String groupId = "";
    private String userId = "";
    private String nickName = "";
    private String headImg = "";
    private LiveMessageListener listener = null;
    private LiveInfoBean liveInfo;
    private MsgAnalyseTool msgMerger;
    /**
     * Used only to delay reconnectTask; each scheduling path checks it for null first, so while it
     * is null no retry can be queued.
     */
    private Handler handler = new Handler();
    /**
     * Records which path last scheduled a retry: 0 for a sign failure, 1 for a link failure, 3 for
     * a send failure. Only the give-up event reads it.
     */
    private int reconnectStatus = 0;
    private Context context;
    /**
     * Assume every attempt fails. Runs with retryCount 0 to 4 each reconnect and raise the count,
     * so it reaches 5. The sixth run finds 5, sends the event and schedules nothing, so at most
     * five reconnects follow one enterRoom. The lock is the Runnable's own monitor.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (retryCount >= 5) {//重试5次失败
                Map<String, Object> args = new HashMap<>();
                args.put("groupId", groupId + "");
                WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArg1("Live IM connect fail " + reconnectStatus).setArgs(args).build());
                return;
            }
            // The count goes up only after reconnect returns, and reconnect puts back the value it
            // had before enterRoom reset it.
            reconnect();
            retryCount++;
        }
    };
    /**
     * Holds ids from generateMsgId. Only add and contains are called on it, so it grows for the
     * life of the singleton and spans rooms.
     */
    private Set<String> receivedMsgIds = new HashSet<>();
    /**
     * Reset by enterRoom and by a successful join, restored by reconnect, and read and raised only
     * by reconnectTask.
     */
    private int retryCount = 0;
    /**
     * Filters raw channel traffic before the merger sees it. Messages from another group are
     * dropped here, and the merger turns the rest into batches.
     */
    private MessagesListener channelListener = new MessagesListener() {
        @Override
        public void onMessages(List<Message> list) {
            LOG.i("mIChannelMessageListener::::----" + " " + list.size());
            if (list != null) {
                try {
                    for (Message message : list) {
                        if (message != null) {
                            // An empty payload skips only this message; later messages in the
                            // same list are still handled.
                            if (TextUtils.isEmpty(message.getContent())) continue;
                            LOG.i("mIChannelMessageListener data:::" + message.getContent());
                            // A message with no group id is not filtered and is treated as
                            // belonging to the current room.
                            if (message.getGroupId() != null && !message.getGroupId().equals(groupId))
                                continue;
                            // Before the first loginIm, and after leaveRoom releases the merger,
                            // payloads are dropped here without any log.
                            if (!TextUtils.isEmpty(message.getContent()) && msgMerger != null)
                                msgMerger.enqueue(message.getContent());
                        }
                    }
                } catch (Throwable t) {
                    // A throw while handling one message abandons the rest of that list.
                    t.printStackTrace();
                }
            }
        }

    };

    private ChatRoomManager() {

    }

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replays the last enterRoom arguments. Nothing happens if no room has been entered yet.
     */
    public void reconnect() {
        if (liveInfo == null) return;
        // enterRoom starts a room's count anew; a retry keeps the count it has reached.
        int retries = retryCount;
        enterRoom(liveInfo, context, nickName, headImg);
        retryCount = retries;
    }

    /**
     * Stores the room and user fields before any check, so reconnect can replay them later. A null
     * liveInfo returns before anything changes.
     */
    public void enterRoom(LiveInfoBean liveInfo, final Context context, String nickName, String headUrl) {
        if (liveInfo == null) return;
        this.nickName = nickName;
        this.liveInfo = liveInfo;
        this.context = context;
        groupId = liveInfo.getGroupid();
        headImg = headUrl;
        retryCount = 0;
        // leaveGroup nulls the handler. A new one is made here, on the calling thread's Looper.
        if (handler == null) handler = new Handler();
        // Drops any queued retry, so a manual enterRoom and a reconnect never stack their timers.
        handler.removeCallbacks(reconnectTask);
        // When logged out, the pending retry is already cancelled, so retries stop without sending
        // the give-up event.
        if (!WdLogin.getInstance().isLogin()) return;
        // 获取信任签名
        LiveApiFactory.getLiveApi().initInfo(new ThorCallback<SignResponse>() {

            @Override
            public void onFailure(ThorException exception) {
                // Retries 2 seconds after a failed sign request, unless leaveGroup has cleared the
                // handler.
                if (handler != null) {
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 2 * 1000);
                    reconnectStatus = 0;
                }
            }

            @Override
            public void onSuccess(ThorStatus status, SignResponse response) {
                LOG.i(TAG + " getSignInfo onSuccess ");
                if (context != null) {
                    //初始化IM连接
                    // The uid from this response becomes userId. That uid is what sent messages
                    // and generated ids use from now on.
                    loginIm(context, response);
                }
            }
        });
    }

    /**
     * Starts the channel connection with the signed credentials and wires the link and message
     * listeners. It runs again on every successful sign, including each reconnect.
     */
    private void loginIm(Context context, SignResponse response) {
        LOG.i(TAG + " loginIm  ");
        this.userId = response.getUid();
        // Every listener on the config is an empty implementation. Link results come only through
        // the LinkStatusListener passed to start.
        final ChannelConfig config = new ChannelConfig();
        config.ready = true;
        config.verbose = true;
        config.setMessageListener(new MessageObserver() {
        }).setStateListener(new StatusCallback() {
            @Override
            public synchronized void onError(int status, String msg, String detail) {
            }

        }).setEventListener(new EventObserver() {
        }).setStatsListener(new SubscribeListener() {
            @Override
            public void onResult(String groupId, String content, int type) {
            }
        });
        ChannelManager
                .getInstance()
                .start(context, config, response.getUid(),
                        response.getUsersig(), groupId,
                        2, new LinkStatusListener() {

                            @Override
                            public synchronized void onStatusFailed(String groupId, int code,
                                                             String desc) {
                                // A failed join also retries after 2 seconds, with status 1 so the
                                // give-up event can tell it apart from a sign failure.
                                if (handler != null) {
                                    handler.removeCallbacks(reconnectTask);
                                    handler.postDelayed(reconnectTask, 2 * 1000);
                                    reconnectStatus = 1;
                                }
                            }


                            @Override
                            public synchronized void onStatus(String groupId) {
                                LOG.i("enterLiveRoomSession onSuccess ");
                                // Only a joined room ends the retries, so a join that keeps
                                // failing after a good sign is still counted.
                                retryCount = 0;
                                // Every successful join, including one made by a reconnect,
                                // announces entry again.
                                sendEnterLeaveMsg(1);
                            }
                        });
        // Registered on each loginIm; leaveRoom removes it.
        ChannelManager.getInstance().addListener(channelListener);
        // The merger is created once. Reconnects keep it, along with the groupId it was built
        // with, until leaveRoom releases it.
        if (msgMerger == null) initMsgMerger(groupId);
    }

    /**
     * Cancels retries and stops the merger before unregistering the channel listener. groupId
     * keeps its value, so a later leaveRoom targets the same group.
     */
    public void leaveRoom() {
        leaveGroup(groupId);
        releaseMsgMerger();
        ChannelManager.getInstance().removeListener(channelListener);
    }

    //退出当前房间
    private void leaveGroup(String groupId) {
        // Also called from the merger's foreign-group callback with another room's id. The handler
        // is cleared even then, which ends retries for the current room as well.
        if (handler != null) {
            handler.removeCallbacks(reconnectTask);
            // Only the next enterRoom makes a new one. Until then every attempt to schedule a
            // reconnect is skipped, including ones from enterRoom callbacks that are still in
            // flight.
            handler = null;
        }
        // With no group there is nothing to request, but retries are still cancelled.
        if (TextUtils.isEmpty(groupId)) return;
        // Both outcomes of the request are ignored, so nothing here reports whether it worked.
        ChannelManager.getInstance().request(groupId, new LinkStatusListener() {
            @Override
            public void onStatus(String s) {

            }

            @Override
            public void onStatusFailed(String s, int i, String s1) {

            }
        });
    }

    /**
     * Builds a type 5 WDMsg from the stored user fields and sends it. The WDInOutMsg JSON is
     * carried inside its content. Status 1 gives the "entered" text; any other value gives the
     * "left" text.
     */
    public void sendEnterLeaveMsg(int status) {
        WDInOutMsg msg = new WDInOutMsg();
        msg.setNickName(nickName);
        msg.setHeadImg(headImg);
        msg.setStatus(status);
        msg.setText(status == 1 ? "进入直播间" : "退出直播间");
        msg.setUserId(userId);
        WDMsg wdMsg = new WDMsg();
        wdMsg.setGroupid(groupId);
        wdMsg.setContent(JSON.toJSONString(msg));
        // Type 5 is one of the merged types, so when this copy comes back it takes the
        // dealMergedMsg path.
        wdMsg.setType(5);
        wdMsg.setTimeStamp("" + System.currentTimeMillis());
        wdMsg.setFromHeadUrl(headImg);
        wdMsg.setFromUserName(nickName);
        wdMsg.setFromUserId("" + userId);
        // Records the id, so dealMergedMsg drops this message if it comes back at the head of a
        // batch.
        wdMsg.setMsgId(generateMsgId(wdMsg));
        try {
            // UTF-8 URL-encoding can throw only for an unsupported charset; the catch logs it, and
            // nothing is sent.
            sendEncodedMsg(URLEncoder.encode(JSON.toJSONString(wdMsg), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 text passes a server permission check first; every other type is sent as it is. Null
     * messages and empty type 1 content are dropped without notice.
     */
    public void sendMsg(WDMsg msg) {
        if (msg == null) return;
        if (msg.getType() == 1) {
            if (TextUtils.isEmpty(msg.getContent())) return;
            checkAndSendMsg(msg);
        } else {
            try {
                sendEncodedMsg(URLEncoder.encode(JSON.toJSONString(msg), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps an already URL-encoded payload in a channel Message for the current group and user.
     */
    public void sendEncodedMsg(String encodedMsg) {
        // URLEncoder turns a space into '+' and a literal '+' into %2B, so every '+' left here
        // stands for a space. For example, "hi you" encodes to "hi+you" and goes out as
        // "hi%20you".
        if (encodedMsg.indexOf("+") >= 0) {
            encodedMsg = encodedMsg.replace("+", "%20");
        }
        Message message = new Message();
        message.setGroupId(groupId);
        message.setContent(encodedMsg);
        message.setFromUserId(userId);
        message.setTimestamp(System.currentTimeMillis());
        ChannelManager.getInstance().send(message, new MessageCallback() {
            @Override
            public void onMessages(ArrayList<Message> msgList) {
                for (Message msg : msgList) {
                    LOG.i(
                            "sendMsg onSuccess " + msg.toString() + " ");
                }
            }

            @Override
            public void onFailed(int code, String desc) {
                // After leaveRoom the handler is null, so a failed send is neither retried nor
                // tracked.
                if (handler != null) {
                    if (!TextUtils.isEmpty(groupId)) {
                        ChannelManager.getInstance().request(groupId, new LinkStatusListener() {
                            @Override
                            public void onStatus(String s) {
                            }

                            @Override
                            public void onStatusFailed(String s, int i, String s1) {
                            }
                        });
                    }
                    handler.removeCallbacks(reconnectTask);
                    // A failed send waits 5 seconds before reconnecting, longer than the 2 seconds
                    // used after sign and join failures.
                    handler.postDelayed(reconnectTask, 5 * 1000);
                    reconnectStatus = 3;
                    Map<String, Object> args = new HashMap<>();
                    args.put("platform", 1);
                    args.put("code", code);
                    args.put("description", desc);
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("pullFlowMsg").build());
                    LOG.i("sendMsg onError " + code + " "
                            + desc);
                }
            }
        });
    }

    /**
     * Shows the sender's text to the listener and sends it, depending on the permission result.
     * The text reaches the listener through onMsgList before the send goes out.
     */
    private void checkAndSendMsg(final WDMsg msg) {
        LiveApiFactory.getLiveApi().checkSendPermission(new CheckMsgRequest(userId, msg.getGroupid(), msg.getContent()), new ThorCallback<MsgCheckResponse>() {
            @Override
            public void onFailure(ThorException e) {
                try {
                    Map<String, Object> args = new HashMap<>();
                    args.put("platform", "android");
                    WDUT.trackEvent(new UTEventInfo.Builder().setEventId(9999).setArgs(args).setArg1("sendMsgFail").build());
                    // Code 5014 only shows the muted-user toast. The message is neither shown nor
                    // sent.
                    if (e.getCode() == 5014) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "您已被禁言，无法评论");
                    } else if (e.getCode() == 5015) {
                        // Codes 5015 and 5016 show the message to its sender only, through
                        // onMsgList; it is never sent to the channel.
                        if (listener != null) {
                            ArrayList<WDMsg> data = new ArrayList<>();
                            data.add(msg);
                            listener.onMsgList(data);
                        }
                    } else if (e.getCode() == 5016) {
                        if (listener != null) {
                            ArrayList<WDMsg> data = new ArrayList<>();
                            data.add(msg);
                            listener.onMsgList(data);
                        }
                    } else {
                        // Any other failure code shows the message locally and still sends it.
                        if (msg.getType() == 1) {
                            ArrayList<WDMsg> data = new ArrayList<>();
                            data.add(msg);
                            listener.onMsgList(data);
                        }
                        sendEncodedMsg(URLEncoder.encode(JSON.toJSONString(msg), "UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ThorStatus thorStatus, MsgCheckResponse msgCheckResponse) {
                try {
                    // sendMsg calls this method only for type 1, so this branch always runs here.
                    if (msg.getType() == 1) {
                        ArrayList<WDMsg> data = new ArrayList<>();
                        data.add(msg);
                        listener.onMsgList(data);
                    }
                    sendEncodedMsg(URLEncoder.encode(JSON.toJSONString(msg), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a message from the current room and user fields. The WDTextMsg JSON is carried as its
     * content. Call it after enterRoom, because groupId, userId and the context used for the
     * version are set there.
     */
    public WDMsg buildTextMsg(String txt, int type) {
        WDMsg msg = new WDMsg();
        msg.setGroupid(groupId);
        if (liveInfo != null) msg.setWdId(liveInfo.getId() + "");
        msg.setContent(JSON.toJSONString(new WDTextMsg(txt)));
        msg.setType(type);
        msg.setTimeStamp("" + System.currentTimeMillis());
        msg.setFromHeadUrl(headImg);
        msg.setFromUserName(nickName);
        msg.setFromUserId(userId + "");
        msg.setPlatform("android--pull");
        msg.setVersion("V-" + AppVersion.getVersionName(context));
        // The id is recorded as it is made, so dealOtherMsg drops the copy that comes back from
        // the channel.
        msg.setMsgId(generateMsgId(msg));
        return msg;
    }


    public void setListener(LiveMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the merger for one group and routes its three callbacks: batches to dealMergedMsg,
     * overflow to dealOtherMsg, and a foreign group to leaveGroup.
     */
    private void initMsgMerger(String groupId) {
        HashMap<String, Integer> directByTypeMap = new HashMap<>();
        // The keys are exactly the five types that dealMergedMsg can render.
        directByTypeMap.put("9", 0);
        directByTypeMap.put("7", 1);
        directByTypeMap.put("8", 2);
        directByTypeMap.put("10", 3);
        directByTypeMap.put("5", 4);
        msgMerger = new MsgAnalyseTool(directByTypeMap, 1500, groupId);
        msgMerger.setCallback(new MsgCallback() {

            @Override
            public void onBatchReady(ArrayList<WDMsg> msgList, String groupId) {
                // The first message's type picks the dealMergedMsg branch. An empty batch is
                // ignored.
                if (msgList.size() > 0)
                    dealMergedMsg(msgList.get(0).getType() + "", msgList, groupId);
            }


            @Override
            public void onOverflow(ArrayList<WDMsg> msgList, String groupId) {
                dealOtherMsg(msgList, groupId);
            }

            @Override
            public void onForeignGroup(String groupId) {
                // Sends the request for the foreign group's id. This also nulls the handler, so no
                // retry for the current room can be scheduled until enterRoom runs again.
                leaveGroup(groupId);
            }
        });
    }

    /**
     * Stops the merger and drops it, so the next loginIm makes a new one for the room then
     * current.
     */
    private void releaseMsgMerger() {
        if (msgMerger != null) {
            msgMerger.stop();
            msgMerger = null;
        }
    }

    /**
     * Turns a batch of one type into a single summary line: "<first name>" alone, or "<first
     * name>等N人" when the count is above one, followed by the action text, passed to
     * onStatusChanged with the type. roomId is not used.
     */
    private void dealMergedMsg(String type, ArrayList<WDMsg> msgList, final String roomId) {
        if (msgList.size() <= 0) return;
        WdLogin.getInstance().getUserId();
        // Only leading entries are checked. A recorded id later in the list stays and is counted.
        while (msgList.size() > 0
                && msgList.get(0) != null
                && isMsgReceived(msgList.get(0).getMsgId())) {
            msgList.remove(0);
        }
        if (msgList.size() <= 0) return;
        int dataNum = 0;
        // Under 20 entries, each adds its mergeNum when that is above 1, and 1 otherwise. For
        // example, mergeNum 4, 0 and 1 count 4 + 1 + 1 = 6. At 20 or more entries, the count is
        // the list size, so 25 entries count 25.
        if (msgList.size() < 20) {
            for (int i = 0; i < msgList.size(); i++) {
                dataNum += msgList.get(i).getMergeNum() > 1 ? msgList.get(i).getMergeNum() : 1;
            }
        } else {
            dataNum = msgList.size();
        }
        LOG.i("dealwithMergeMsg data::::::" + dataNum + ":::" + msgList.get(0).getType() + ":::" + msgList.size());
        // Type 7 reads "followed the host". With a count of 1 only the shortened first name is
        // shown.
        if ("7".equals(type)) {
            final String text;
            String name = TextShortener.shorten(msgList.get(0).getFromUserName());
            if (dataNum == 1) {
                text = (name + " 关注了主播");
            } else {
                text = (name + "等" + dataNum + "人 关注了主播");
            }
            // Posted to the main thread; the listener is read and null-checked when the post runs,
            // not when the batch arrived.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(text, 7);
                }
            });
        } else if ("5".equals(type)) {
            String name = TextShortener.shorten(msgList.get(0).getFromUserName());
            final String text;
            if (dataNum == 1) {
                text = name + " 来了";
            } else {
                text = (name + "等" + dataNum + "人 来了");
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(text, 5);
                }
            });
        } else if ("9".equals(type)) {
            String name = TextShortener.shorten(msgList.get(0).getFromUserName());
            final String text;
            if (dataNum == 1) {
                text = (name + " 悄悄加了购物车");
            } else {
                text = (name + "等" + dataNum + "人 悄悄加了购物车");
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(text, 9);
                }
            });
        } else if ("8".equals(type)) {
            String name = TextShortener.shorten(msgList.get(0).getFromUserName());
            final String text;
            if (dataNum == 1) {
                text = (name + " 分享了直播");
            } else {
                text = (name + "等" + dataNum + "人 分享了直播");
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(text, 8);
                }
            });
        } else if ("10".equals(type)) {
            String name = TextShortener.shorten(msgList.get(0).getFromUserName());
            final String text;
            if (dataNum == 1) {
                text = (name + " 正在去买");
            } else {
                text = (name + "等" + dataNum + "人 正在去买");
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(text, 10);
                }
            });
        }
    }

    /**
     * Dispatches non-merged messages one by one on the main thread. Type 1 texts are collected,
     * and each other known type goes to its own listener method. Unknown types are ignored.
     */
    private void dealOtherMsg(final ArrayList<WDMsg> msgList, final String roomId) {
        if (msgList != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LOG.i("dealwithOtherMsg data:::" + msgList.size() + ":::" + msgList.get(0).getType());
                        WdLogin.getInstance().getUserId();
                        ArrayList<WDMsg> messageList = new ArrayList<>();
                        for (WDMsg msg : msgList) {
                            // Types 100 and 101 reach onMsg before the duplicate check, so a
                            // recorded id does not stop them here.
                            if (msg != null && (msg.getType() == 100 || msg.getType() == 101)) {
                                LOG.e("type---" + msg.getType());
                                listener.onMsg(msg);
                            }
                            // Null entries, and ids already recorded by generateMsgId, skip the
                            // switch. Entries with empty ids always pass.
                            if (msg == null || isMsgReceived(msg.getMsgId())) continue;
                            switch (msg.getType()) {
                                case 1:
                                    // Text messages are gathered and delivered in one onMsgList
                                    // call after the loop.
                                    messageList.add(msg);
                                    break;
                                case 15:
                                    if (listener != null) listener.onRefresh();
                                    break;
                                case 6:
                                    // Each typed case parses the content into its bean. A parse
                                    // error only skips that message, and the loop moves on.
                                    WDOperateMsg operateMsg = null;
                                    try {
                                        operateMsg = JSON.parseObject(msg.getContent(), WDOperateMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null && operateMsg != null && !TextUtils.isEmpty(operateMsg.getLiveOperate()))
                                        listener.onStringMsg(operateMsg.getLiveOperate());
                                    break;
                                case 4:
                                    if (listener != null) listener.onPause();
                                    break;
                                case 16:
                                    WDNumMsg numMsg = null;
                                    try {
                                        numMsg = JSON.parseObject(msg.getContent(), WDNumMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (numMsg != null && listener != null) listener.onNumMsg(numMsg);
                                    break;
                                case 17:
                                    WDActivityMsg activityMsg = null;
                                    try {
                                        activityMsg = JSON.parseObject(msg.getContent(), WDActivityMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (activityMsg != null && listener != null)
                                        listener.onActivityMsg(activityMsg);
                                    break;
                                case 18:
                                    WDAwardMsg awardMsg = null;
                                    try {
                                        awardMsg = JSON.parseObject(msg.getContent(), WDAwardMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (awardMsg != null && listener != null)
                                        listener.onAwardMsg(awardMsg);

                                    break;
                                case 19:
                                    WDAwardInfoMsg awardInfoMsg = null;
                                    try {
                                        awardInfoMsg = JSON.parseObject(msg.getContent(), WDAwardInfoMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (awardInfoMsg != null && listener != null)
                                        listener.onAwardInfoMsg(awardInfoMsg);
                                    break;
                                case 21:
                                    WDRedPacketNewMsg redPacketNewMsg = null;
                                    try {
                                        redPacketNewMsg = JSON.parseObject(msg.getContent(), WDRedPacketNewMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (redPacketNewMsg != null && listener != null)
                                        listener.onRedPacketNewMsg(redPacketNewMsg);
                                    break;
                                case 22:
                                    WDRedPacketEndMsg redPacketEndMsg = null;
                                    try {
                                        redPacketEndMsg = JSON.parseObject(msg.getContent(), WDRedPacketEndMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (redPacketEndMsg != null && listener != null)
                                        listener.onRedPacketEndMsg(redPacketEndMsg);
                                    break;
                                case 12:
                                    LiveGoodsBean goodsBean = null;
                                    try {
                                        goodsBean = JSON.parseObject(msg.getContent(), LiveGoodsBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A goods update with no itemId is dropped.
                                    if (goodsBean != null && !TextUtils.isEmpty(goodsBean.getItemId()) && listener != null) {
                                        listener.onGoodsUpdated(goodsBean);
                                    }
                                    break;
                                case 13:
                                    WDNoticeMsg noticeMsg = null;
                                    try {
                                        noticeMsg = JSON.parseObject(msg.getContent(), WDNoticeMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (listener != null && noticeMsg != null)
                                        listener.onNoticeMsg(noticeMsg);
                                    break;
                                case 14:
                                    WDHelpMsg helpMsg = null;
                                    try {
                                        helpMsg = JSON.parseObject(msg.getContent(), WDHelpMsg.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (helpMsg != null && listener != null)
                                        listener.onHelpStatus(helpMsg.getStatus());
                                    break;
                                case 2:
                                    LiveGoodsBean goodsMsgBean = null;
                                    try {
                                        goodsMsgBean = JSON.parseObject(msg.getContent(), LiveGoodsBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (goodsMsgBean != null && !TextUtils.isEmpty(goodsMsgBean.getItemId()) && listener != null) {
                                        // Tags the goods with the batch's room id before the
                                        // listener sees them.
                                        goodsMsgBean.setRoomId(roomId);
                                        listener.onGoodsMsg(goodsMsgBean);
                                    }
                                    break;
                                case 3:
                                    LiveCouponBean couponBean = null;
                                    try {
                                        couponBean = JSON.parseObject(msg.getContent(), LiveCouponBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A coupon id of 0 is treated as missing, and the coupon is
                                    // dropped.
                                    if (couponBean != null && couponBean.getCouponId() != 0 && listener != null) {
                                        couponBean.setRoomId(roomId);
                                        listener.onCouponMsg(couponBean);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Any throw in the loop above skips this call, so collected texts from
                        // that batch are lost.
                        if (messageList.size() > 0) {
                            listener.onMsgList(messageList);
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Makes an id from "timestamp-fromUserId" and records it as seen. A null message gives "" and
     * records nothing. The same timestamp and user always give the same id.
     */
    public String generateMsgId(WDMsg msg) {
        if (msg == null) return "";
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(msg.getTimeStamp()).append("-").append(msg.getFromUserId());

        // Only the String hashCode is kept, as a decimal string. Two different keys that hash
        // alike would match each other in isMsgReceived.
        String id = "" + idBuilder.toString().hashCode();
        receivedMsgIds.add(id);
        return id;
    }

    /**
     * A null or empty id never counts as received, so such messages are never dropped as
     * duplicates.
     */
    public boolean isMsgReceived(String msgId) {
        if (TextUtils.isEmpty(msgId)) return false;
        return receivedMsgIds.contains(msgId);
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs later and after
     * earlier posts.
     */
    private void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
