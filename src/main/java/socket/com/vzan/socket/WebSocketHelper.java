/*
 * Keeps one OkHttp WebSocket to a chat server alive for an Activity and turns its traffic into
 * StatusListener callbacks on the UI thread. setUrl() starts connect(), which restarts a 5 s
 * heartbeat loop, opens the socket and restarts a 20 s network poll. The socket's listener parses
 * text frames through handleMessage(). On closing or failure it checks the network and schedules
 * reconnect(), which calls back into setUrl(). These paths share connected, closedByUser,
 * reconnectCount and networkAvailable, and the poll's background thread writes the last of these.
 * disconnect() stops reconnecting, release() stops the timers and silences callbacks, and
 * sendChatMessage() needs setTopic() first.
 */
package socket.com.vzan.socket;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnelix.android.lib.instrument.thread.ShadowExecutors;
import com.jalnelix.android.wdb.business.common.util.FastJsonConverUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import socket.com.vzan.socket.bean.ContentBean;
import socket.com.vzan.socket.bean.MessageBean;
import socket.com.vzan.socket.bean.SendContentMsg;
import socket.com.vzan.socket.bean.SendMessageEntity;
import socket.com.vzan.socket.bean.WelcomeEntity;

public class WebSocketHelper {
    private String TAG = "WebSocketHelper";

    /**
     * Connecting comes from connect(), ReConnect from reconnect() and the closing and failure
     * paths, Connected from onOpen, Failed only for a bare EOFException, ClosedByInternal when the
     * network check finds no connection, ClosedByServer from onClosed, ClosedByUser from
     * disconnect(), and Received from handleMessage().
     */
    public enum SocketStatus {
        SocketStatusConnecting,         //连接中
        SocketStatusrReConnect,          //重连中
        SocketStatusConnected,          //连接成功
        SocketStatusFailed,             //连接失败
        ocketStatusClosedByInternal,    //因网络断开而关闭
        SocketStatusClosedByServer,     //被服务端断开
        SocketStatusClosedByUser,       //手动主动断开
        SocketStatusReceived,           //接收消息
    }

    private Context context;

    /**
     * context must be an Activity, because runOnUiThread casts it. The Handler fields are created
     * during construction with the constructing thread's Looper, so construct this on a Looper
     * thread such as the main one.
     */
    public WebSocketHelper(Context context) {
        this.context = context;
    }

    private WebSocket webSocket;
    private boolean connected = false;
    /**
     * Counts reconnect rounds since the last successful open, which resets it to 0. From 6 on,
     * connect() skips the Connecting status, and past 6 the closing and failure paths stop
     * announcing rounds.
     */
    private int reconnectCount = 0;
    /**
     * Milliseconds between a passed network check and the reconnect() it schedules.
     */
    private int reconnectDelay = 5000;
    private String url = "";

    private Handler reconnectHandler = new Handler();

    /**
     * Ids of the last chat, red-packet or plugin message that handleMessage() saw.
     */
    private String lastMessageIds = "";

    /**
     * Set only by release(); connect() checks it before opening anything.
     */
    private boolean released = false;

    /**
     * Connects only while not connected and with a non-empty url; a null url is stored but never
     * connects. reconnect() also comes back through here with the stored url.
     */
    public void setUrl(String url) {
        this.url = url;
        if (!connected) {
            if (this.url != null && this.url.length() != 0) {
                connect(this.url);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    private Handler mainHandler = new Handler();

    /**
     * Starts true so that sends work before the first poll. The 20 s poll overwrites it, and the
     * heartbeat and send() read it.
     */
    private boolean networkAvailable = true;
    private ScheduledExecutorService scheduler;

    /**
     * Callbacks are delivered on the UI thread through runOnUiThread, and none are delivered
     * after release.
     */
    public interface StatusListener {
        /**
         * For SocketStatusReceived, errorCode carries the sender's user id, title the nickname,
         * content the avatar URL and detail the message text. Every other status is sent with
         * errorCode 0 and null content.
         */
        void onStatusChanged(SocketStatus status, int errorCode, String title, String content, String detail);

        /**
         * Sent only for 欢迎消息 messages: hitCount comes from getViewCount() and onLineCount from
         * getOnlineCount().
         */
        void onCountsUpdated(int hitCount, int onLineCount);

        /**
         * Fed by a 访客进入 MessageBean, using its msg's nickName, and by a WelcomeEntity of that
         * type, using its msg string.
         */
        void onVisitorEnter(String nickname);
    }

    private StatusListener listener;

    /**
     * Starting at 0 makes the first check after a connect count as due.
     */
    private long lastHeartbeatTime = 0;
    private boolean closedByUser = false;  // 标记停止重连（用户主动关闭或网络断开）

    int heartbeatCount = 0;               // 心跳计数，决定是否发送 "HEARTBEAT 1"
    /**
     * Runs on heartbeatHandler's thread, first 5 s after connect() posts it. A round with less
     * than 5 s elapsed only reposts itself. A due round either stops, hands off to reconnect, or
     * sends and reposts. After the offline branch the loop stays stopped until the next connect()
     * restarts it, which reconnect() reaches through setUrl().
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastHeartbeatTime >= 5000L) {
                // 如果用户主动断开连接，则停止心跳检测任务，不发送心跳
                if (closedByUser) {
                    heartbeatHandler.removeCallbacks(heartbeatRunnable);
                    return;
                }

                // 如果网络不可用，则关闭当前 WebSocket 并触发重连，本轮检测不再继续
                if (!networkAvailable) {
                    // connected must be false before reconnect() runs, or its setUrl() call would
                    // not connect.
                    connected = false;
                    if (webSocket != null) {
                        webSocket.cancel();
                    }
                    reconnectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnect();
                        }
                    }, 2000); // 2秒后重连
                    return;
                } else {
                    // 仅在连接正常、网络可用且计数满足条件时发送心跳消息
                    if (connected && networkAvailable && heartbeatCount % 4 == 0) {
                        send("HEARTBEAT 1");
                    }
                    // Stamped even when nothing was sent, so the next round is due 5 s after this
                    // one.
                    lastHeartbeatTime = System.currentTimeMillis();
                }
            }
            heartbeatHandler.postDelayed(this, 5000L); // 每5秒重复执行
        }
    };
    private Handler heartbeatHandler = new Handler();
    private TopicEntity topic;

    /**
     * Maps the server's type label to a number, then dispatches on it; an unknown label leaves -1
     * and does nothing. A null label makes the String switch throw NullPointerException. The empty
     * catch swallows that and any null field below, so a malformed message is dropped silently.
     */
    private void handleMessage(MessageBean obj) {
        try {
            String types = obj.getTypes();
            int typesInt = -1;
            switch (types) {
                case "欢迎消息":
                    typesInt = 0;
                    break;
                case "正常消息":
                    typesInt = 1;
                    break;
                case "直播红包":
                    typesInt = 2;
                    break;
                case "插件消息":
                    typesInt = 3;
                    break;
                case "访客进入":
                    typesInt = 4;
                    break;
            }
            switch (typesInt) {
                case 0:
                    notifyCounts(obj.getViewCount(), obj.getOnlineCount());
                    break;
                case 1:
                case 2:
                case 3:
                    if (obj.getMsg() == null) return;
                    ContentBean msg = obj.getMsg();
                    // Only the most recent ids are remembered, so a repeat is dropped only when it
                    // arrives right after itself. The id is stored before the msgtype filter, so
                    // skipped types still count. A message without ids is never taken for a repeat.
                    if (msg.getIds() != null && msg.getIds().equals(lastMessageIds)) return;
                    lastMessageIds = msg.getIds();
                    // Only these msgtype values reach the listener; for example msgtype 1, which
                    // sendChatMessage() sets, passes, and 2 is dropped.
                    if (msg.getMsgtype() == 1 || msg.getMsgtype() == 23 || msg.getMsgtype() == 7 || msg.getMsgtype() == 0 || msg.getMsgtype() == 38 || msg.getMsgtype() == 63) {
                        // getUserId() goes into the int errorCode slot of the callback.
                        notifyStatus(SocketStatus.SocketStatusReceived, obj.getUserInfo().getUserId(), obj.getUserInfo().getNickname(), obj.getUserInfo().getHeadimgurl(), msg.getContent());
                    }
                    break;
                case 4:
                    // 访客进入
                    String nickname = obj.getMsg().getNickName();
                    notifyVisitorEnter(nickname);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * When no socket is stored, the frame is dropped without any notice; only the offline state
     * shows a toast. networkAvailable can be up to 20 s old, so this check reflects the last poll.
     */
    private void send(String msg) {
        if (networkAvailable) {
            if (webSocket == null) return;
            webSocket.send(msg);
        } else {
            ToastUtil.show(AppUtil.getAppContext(), "网络已断开，消息发送失败，请稍后");
        }

    }

    /**
     * Checks content and topic and shows a toast if either is missing. It then wraps the text as a
     * 正常消息 from user "-1" with msgtype 1 and sends it as "SENGMSG " plus the FastJson text. tempid
     * joins "-1_" with the send time in ms, so a call at 1234567 gives "-1_1234567", and two sends
     * in the same millisecond share one tempid.
     */
    public void sendChatMessage(String content) {
        if (content == null || content.length() == 0) {
            ToastUtil.show(AppUtil.getAppContext(), "发送内容不能为空");
            return;
        }
        if (topic == null) {
            ToastUtil.show(AppUtil.getAppContext(), "请设置话题");
            return;
        }

        SendMessageEntity sendMsg = new SendMessageEntity();
        sendMsg.Types = "正常消息";
        SendContentMsg msg = new SendContentMsg();
        msg.setZbId(topic.getZbId());         // 使用TopicEntity中的直播间ID
        msg.setTopicId(topic.getId());        // 使用TopicEntity中的话题ID
        msg.setUserId("-1");
        msg.setOnWall(1);
        msg.setTuserId(0);
        msg.setParentId("");
        msg.setCommentType(0);
        msg.setMsgtype(1);
        msg.setContent(content);
        sendMsg.setMsg(msg);
        sendMsg.setTempid("-1_" + System.currentTimeMillis());

        send("SENGMSG " + FastJsonConverUtil.ObjectToJsonString(sendMsg));
    }

    /**
     * closedByUser makes the heartbeat loop stop at its next due round, and keeps the failure
     * that the cancel reports from scheduling a reconnect.
     */
    public void disconnect() {
        closedByUser = true;
        connected = false;
        Log.i("mWebSocketHelper", "断开socket");
        try {
            if (webSocket != null)
                webSocket.cancel();
            // Reported whether or not a socket had opened, and delivered only while context is
            // set.
            notifyStatus(SocketStatus.SocketStatusClosedByUser, 0, "连接消息:", null, "socket连接关闭");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count and announcement are posted to the UI thread, and the retry then goes through
     * setUrl() if still disconnected. The closing and failure paths bump reconnectCount before
     * calling this, so one round there raises it by two: 0 becomes 1 there and 2 here.
     */
    public void reconnect() {
        try {
            // release() nulls context, so a reconnect scheduled before release does nothing.
            if (context == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("mWebSocketHelper", "重连socket");
                    reconnectCount++;
                    if (reconnectCount > 0) {
                        Log.i("mWebSocketHelper", "重连socket" + String.format("消息连接失败，正在进行第%d次重连消息服务器，请确保网络已经连接", reconnectCount));
                        notifyStatus(SocketStatus.SocketStatusrReConnect, 0, "网络消息:", null, String.format("消息连接失败，正在进行第%d次重连消息服务器，请确保网络已经连接", reconnectCount));
                    }
                }
            });
            if (!connected) {
                Log.i("mWebSocketHelper", "连接socket");
                setUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Drops the event when no listener is set or when context is null. The listener is read again
     * when the runnable runs on the UI thread.
     */
    private void notifyStatus(final SocketStatus status, final int errorCode, final String title, final String content, final String detail) {
        if (listener == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(status, errorCode, title, content, detail);
            }
        });
    }

    private void notifyCounts(final int hitCount, final int onLineCount) {
        if (listener == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onCountsUpdated(hitCount, onLineCount);
            }
        });
    }

    private void notifyVisitorEnter(final String nickname) {
        if (listener == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onVisitorEnter(nickname);
            }
        });
    }

    /**
     * Each call builds a new OkHttpClient with a read timeout of 0, meaning no read timeout, so an
     * idle socket is never closed for lack of frames.
     */
    private void connect(String url) {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(url).build();
        // A new connect is no longer closed by the user, so its own failures reconnect again.
        closedByUser = false;
        // 启动监测任务（如果之前已经启动，先移除旧的 Callbacks）
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, 5000L);
        // After release() this returns before any status, socket or network poll starts.
        if (released) return;

        // From the sixth round on, the Connecting status is left out, matching the quieter failure
        // announcements.
        if (reconnectCount < 6) {
            notifyStatus(SocketStatus.SocketStatusConnecting, 0, "网络消息:", null, "正在连接socket");
        }

        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket2, Response response) {
                super.onOpen(webSocket2, response);

                // The socket is stored here, so send() can use it at once, while isConnected()
                // stays false until the UI runnable below runs.
                webSocket = webSocket2;
                closedByUser = false;  // 重置停止重连标记
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Changed on the UI thread; a successful open resets the round count to 0.
                        connected = true;
                        reconnectCount = 0;
                        notifyStatus(SocketStatus.SocketStatusConnected, 0, "连接成功:", null, "消息服务器连接成功");
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.i("onMessage", " " + text);

                // Parses the same text three ways, each in its own try so that one failing parse
                // does not stop the others: as one MessageBean, as an array of them, and as a
                // WelcomeEntity whose 访客进入 type is announced with its msg string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MessageBean obj = FastJsonConverUtil.JsonToObject(text, MessageBean.class);
                            if (obj != null) {
                                handleMessage(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            List<MessageBean> plugins = FastJsonConverUtil.JsonToArray(text, MessageBean.class);
                            if (plugins != null) {
                                for (MessageBean entity : plugins) {
                                    handleMessage(entity);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            WelcomeEntity welcomeEntity = FastJsonConverUtil.JsonToObject(text, WelcomeEntity.class);
                            if (welcomeEntity != null && "访客进入".equals(welcomeEntity.getTypes())) {
                                notifyVisitorEnter(welcomeEntity.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);

            }


            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);

                // Cancels the stored socket instead of completing the close handshake, then checks
                // the network 200 ms later on the UI thread.
                connected = false;
                if (WebSocketHelper.this.webSocket != null) {
                    WebSocketHelper.this.webSocket.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟一定时间后检测网络状态
                        reconnectHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isNetworkConnected(AppUtil.getAppContext())) {
                                    // Offline means stop: closedByUser makes the heartbeat exit
                                    // and keeps onFailure from scheduling more reconnects until a
                                    // later connect() clears it. String.format ignores the extra
                                    // argument, since the text has no placeholder.
                                    closedByUser = true;
                                    notifyStatus(SocketStatus.ocketStatusClosedByInternal,0,"网络消息:",null,String.format("网络断开，消息服务连接断开～", reconnectCount));
                                    // 网络没有恢复，停止重连
                                } else {
                                    // Online: count the round, announce rounds 1 to 5 with their
                                    // number and round 6 with a generic line, stay silent after
                                    // that, and retry after reconnectDelay in each case. For
                                    // example, a count of 5 becomes 6 and shows the generic text.
                                    reconnectCount++;
                                    if (reconnectCount < 6) {
                                        notifyStatus(SocketStatus.SocketStatusrReConnect,0,"网络消息:",null,String.format("消息连接失败，正在进行第%d次重连消息服务器，请确保网络已经连接", reconnectCount));
                                    } else if (reconnectCount == 6) {
                                        notifyStatus(SocketStatus.SocketStatusrReConnect,0,"网络消息:",null,String.format("消息连接失败,系统正在帮您重连...", reconnectCount));
                                    }
                                    // new Handler() binds to the thread running this runnable, the
                                    // one reconnectHandler posts to.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reconnect();
                                        }
                                    }, reconnectDelay);
                                }
                            }
                        }, 200);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);

                // Reports ClosedByServer only; no reconnect is scheduled from here.
                connected = false;
                if (WebSocketHelper.this.webSocket != null) {
                    WebSocketHelper.this.webSocket.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatus(SocketStatus.SocketStatusClosedByServer, 0, "连接消息:", null, "socket连接关闭");
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);

                // The match is exact, so only an EOFException with no message text counts. That
                // case keeps connected unchanged and schedules no reconnect; neither does a
                // socket the user closed.
                String tm = t.toString();
                if (tm != null && tm.equals("java.io.EOFException")) {
                    notifyStatus(SocketStatus.SocketStatusFailed, 0, "发送消息失败", null, "发送消息失败：EOFException");
                } else if (!closedByUser) {
                    // Same 200 ms network check and reconnect schedule as onClosing.
                    connected = false;
                    if (WebSocketHelper.this.webSocket != null) {
                        WebSocketHelper.this.webSocket.cancel();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟一定时间后检测网络状态
                            reconnectHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!NetworkUtil.isNetworkConnected(AppUtil.getAppContext())) {
                                        closedByUser = true;
                                        notifyStatus(SocketStatus.ocketStatusClosedByInternal,0,"网络消息:",null,"网络断开，消息服务连接断开～");
                                    } else {
                                        reconnectCount++;
                                        if (reconnectCount < 6) {
                                            notifyStatus(SocketStatus.SocketStatusrReConnect,0,"网络消息:",null,String.format("消息连接失败，正在进行第%d次重连消息服务器，请确保网络已经连接", reconnectCount));
                                        } else if (reconnectCount == 6) {
                                            notifyStatus(SocketStatus.SocketStatusrReConnect,0,"网络消息:",null,String.format("消息连接失败,系统正在帮您重连...", reconnectCount));
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reconnect();
                                            }
                                        }, reconnectDelay);
                                    }

                                }
                            }, 200);
                        }
                    });
                }

            }
        });
        // ExecutorService.shutdown() lets already submitted work, including this handshake, finish
        // and refuses new tasks, so this client's dispatcher threads can end.
        client.dispatcher().executorService().shutdown();
        // Restarted on every connect, so only the latest scheduler polls.
        startNetworkMonitor();
    }

    /**
     * Polls every 20 s, starting immediately, on a new scheduler; the previous connect's one is
     * shut down first. The network counts as available only when it is both available and reachable.
     */
    private void startNetworkMonitor() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = ShadowExecutors.newSingleThreadScheduledExecutor("\u200bsocket.com.vzan.socket.WebSocketHelper");
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler's own thread, so networkAvailable is written off the UI
                // thread.
                networkAvailable = NetworkUtil.isNetworkAvailable(AppUtil.getAppContext()) && NetworkUtil.isNetworkReachable();
                System.out.println("run " + networkAvailable + "----" + System.currentTimeMillis());
            }
        }, 0, 20000, TimeUnit.MILLISECONDS);
    }

    /**
     * Must be called before sendChatMessage(); its zbId and id fill each outgoing message.
     */
    public void setTopic(TopicEntity topic) {
        this.topic = topic;
    }

    /**
     * Nulling context makes reconnect() and every UI callback do nothing, and released makes
     * connect() return early. The socket itself is not cancelled here; disconnect() does that.
     */
    public void release() {
        released = true;
        context = null;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

    }

    /**
     * context must be an Activity; any other Context fails the cast with ClassCastException.
     * Activity.runOnUiThread runs the task at once when already on the UI thread, and otherwise
     * posts it.
     */
    private void runOnUiThread(Runnable runnable) {
        if (context == null) {
            return;
        }
        Activity activity = (Activity) context;
        activity.runOnUiThread(runnable);
    }
}
