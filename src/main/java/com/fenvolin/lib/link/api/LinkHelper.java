/*
 * Singleton entry point for app code that drives the long-lived link from the main process. init
 * writes the config to shared settings, restores a cached guest ID, creates the IPC communicator
 * and packet handler, starts and binds the service, and registers a network callback. That
 * callback releases the link when the network is lost and re-runs init when it returns.
 * sendMessage stores a caller's callback by packet number, and the attached SendCallback routes
 * results to onSendSuccess or onSendFail, which call it on the main thread and drop it. sendCMD,
 * sendCommonData, subscribe and the two-argument bind return early until init has set
 * mCommunicator.
 */
package com.fenvolin.lib.link.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.link.ipc.LinkCommunicator;
import com.fenvolin.lib.link.ipc.LinkCommunicatorFactory;
import com.fenvolin.lib.link.ipc.LinkProcessService;
import com.fenvolin.lib.link.message.BindMessage;
import com.fenvolin.lib.link.message.CMDMessage;
import com.fenvolin.lib.link.message.CommonMessage;
import com.fenvolin.lib.link.message.ISendCallback;
import com.fenvolin.lib.link.message.LinkMessage;
import com.fenvolin.lib.link.message.SubscribeMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import melrelor.c.PacketHandler;
import melrelor.c.PacketHandlerFactory;
import melrelor.h.LinkLog;
import melrelor.h.LinkSettings;
import melrelor.h.ProcessUtil;

/**
 * 长链接服务类，外部代码统一调用
 */
public class LinkHelper {

    /**
     * Holds the application context when one is available and is set by init; settings access and
     * the network callback depend on it.
     */
    private Context mContext = null; // 上下文对象
    /**
     * Created lazily by getInstance; the static SendCallback reaches this instance through it.
     */
    private static LinkHelper mInstance = null; // 单例对象
    /**
     * Stays null until init(Context, LinkConfig) runs; the one-argument init passes the stored
     * value, so a later re-init reuses the last config.
     */
    private LinkConfig mConfig; // 连接配置
    /**
     * Set true once init passes its context and main-process checks, and cleared by close and by
     * onLost; onAvailable re-inits only while it is false.
     */
    private boolean isInit; // 是否初始化标志位
    private LinkCommunicator mCommunicator; // 进程间通信器
    private PacketHandler mMessageHandler; // 消息处理器
    /**
     * Holds the last ID passed to the two-argument bind, whether guest or logged-in; autoBind
     * rebinds with it when it is set.
     */
    private String mUserId; // 绑定用户 ID
    /**
     * Loaded from settings key link_key_user_id on init, or generated as a random UUID by bind or
     * autoBind.
     */
    private String mAnonymityUserId; // 未登录时自动生成唯一 ID
    /**
     * Stays null until a bind reply passes through showBindSuccessLog.
     */
    private String mToken; // Link Token
    public ILinkLogCallback mLogCallback; // 日志输出回调
    /**
     * Non-null only while registered; init checks it so repeated inits do not register twice, and
     * unregisterNetworkListener clears it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback; // 网络状态监听

    // 数据包接收监听器
    private Map<String, ILinkDataListener> mMessageListeners = new ConcurrentHashMap<>();
    // 长链接状态监听器
    private CopyOnWriteArrayList<ILinkConnectListener> mConnectListeners = new CopyOnWriteArrayList<>();
    // 数据包发送结果回调
    private Map<Integer, ILinkSendCallback> mSendCallbacks = new ConcurrentHashMap<>();

    /**
     * 构造方法
     */
    private LinkHelper() {
    }

    /**
     * 获取单例对象
     */
    public synchronized static LinkHelper getInstance() {
        // Creation happens under the class lock, so concurrent first calls from any thread share
        // one instance.
        if (mInstance == null) {
            mInstance = new LinkHelper();
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Reuses the config from an earlier init, or falls back to defaults when there was none.
        init(context, mConfig);
    }

    /**
     * Order matters: the context and process checks run before isInit is set, so a failed check
     * leaves the helper uninitialised, and the settings are written before the service is started.
     */
    public void init(Context context, LinkConfig config) {
        this.mConfig = config;
        if (this.mConfig == null) {
            this.mConfig = new LinkConfig();
        }

        // 保存传入的上下文对象的引用，规避传入的是 Activity 导致内存泄漏
        if (context == null) {
            LinkLog.error("长链接初始化 Context 不能为空");
            return;
        } else {
            Context applicationContext = context.getApplicationContext();
            mContext = (applicationContext != null) ? applicationContext : context;
        }

        // 只能在主进程中
        if (!ProcessUtil.isMainProcess(mContext)) {
            LinkLog.error("长链接初始化只能在主进程中");
            return;
        }
        isInit = true;
        LinkLog.info("长链接开始初始化");

        // 将配置保存到 SharePreference 中，方便长链接进程读取
        setConnectConfig(mConfig);

        // 从 SharePreference 读取缓存的游客登录 ID
        if (TextUtils.isEmpty(mAnonymityUserId)) {
            // Read only when no guest ID is in memory, so an ID generated earlier in this process
            // wins over the stored one.
            mAnonymityUserId = LinkSettings.get(mContext).getString("link_key_user_id");
        }

        // 初始化 IPC 通信器
        this.mCommunicator = LinkCommunicatorFactory.get(mContext);
        // 初始数据包消息处理器
        mMessageHandler = PacketHandlerFactory.create(mContext);

        // 启动长链接进程服务
        Intent intent = new Intent(mContext, LinkProcessService.class);
        LinkSettings.startService(mContext, intent);

        // 绑定服务
        bindService();
        // 注册网络状态监听
        if (mNetworkCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mNetworkCallback check stops a re-init from onAvailable registering a second
            // callback; below API 21 no listener is used.
            registerNetworkListener();
        }
    }

    /**
     * 绑定长链接服务
     */
    private void bindService() {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通信类实现为空，不能绑定服务");
            return;
        }

        this.mCommunicator.connect();
    }

    /**
     * 关闭长链接服务，释放资源
     */
    public void close() {
        // After a network loss the communicator is already released, but the network callback is
        // still registered and is unregistered here, so onAvailable cannot re-init a closed link.
        if (mCommunicator == null && mNetworkCallback == null) {
            // Reached only when there is neither a communicator nor a callback, that is, when
            // close already ran or init never got that far.
            LinkLog.warn("IPC 通信类实现为空，不能操作");
            return;
        }

        isInit = false;

        // 注销网络状态监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On success this also nulls mNetworkCallback, letting a later init register again.
            unregisterNetworkListener();
        }
        // 释放通信类占用的资源
        if (mCommunicator != null) mCommunicator.release();
        mCommunicator = null;
        // 清除监听
        mMessageListeners.clear();
        // Data and connect listeners must be added again after a new init; send callbacks already
        // stored are left in place.
        mConnectListeners.clear();
    }

    /**
     * 发送命令
     */
    public void sendCMD(int command) {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行发送数据包操作");
            return;
        }

        // The int is narrowed to short, so values outside -32768..32767 wrap; 65537 becomes 1.
        CMDMessage message = new CMDMessage((short) command);
        // No callback is passed, so the outcome of a command is never reported back.
        sendMessage(message, null);
    }

    /**
     * 发送普通消息
     */
    public void sendCommonData(String destId, byte[] content) {
        sendCommonData(destId, content, null);
    }

    /**
     * 发送普通消息
     */
    public void sendCommonData(String destId, byte[] content, ILinkSendCallback sendCallback) {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行发送数据包操作");
            return;
        }

        CommonMessage message = new CommonMessage(destId);
        message.setContent(content);
        sendMessage(message, sendCallback);
    }

    /**
     * 游客登录
     */
    public void bind(ILinkSendCallback callback) {
        // 如果未登录，自动生成唯一 ID，并保存到 SharePreference 中
        if (TextUtils.isEmpty(mAnonymityUserId)) {
            // Generated once and kept in memory; the value persisted below lets init restore it
            // after a restart.
            mAnonymityUserId = UUID.randomUUID().toString();
        }

        // 保存游客账户唯一 ID 到 SharePreference
        LinkSettings.get(mContext).putString("link_key_user_id", mAnonymityUserId);

        // 调用登录绑定
        bind(mAnonymityUserId, callback);
    }

    /**
     * 登录绑定
     */
    public void bind(String userId, ILinkSendCallback callback) {
        // Returns before mUserId changes, so a refused bind leaves the previous ID for autoBind.
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行绑定操作");
            return;
        }

        // Stored before sending, so autoBind can retry with it even if this bind fails.
        this.mUserId = userId;

        BindMessage bindMsg = new BindMessage();
        bindMsg.setUserId(mUserId);
        sendMessage(bindMsg, callback);
    }

    /**
     * 订阅用户关注状态
     */
    public void subscribe(String userId, String detailId, ILinkSendCallback sendCallback) {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行订阅操作");
            return;
        }

        SubscribeMessage message = new SubscribeMessage(userId, detailId);
        // A value of true marks a subscribe; subscribeCancel sends the same message type with
        // false.
        message.setSubscribe(true);
        sendMessage(message, sendCallback);
    }

    /**
     * 取消订阅用户关注状态
     */
    public void subscribeCancel(String userId, String detailId, ILinkSendCallback sendCallback) {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行取消订阅操作");
            return;
        }

        SubscribeMessage message = new SubscribeMessage(userId, detailId);
        message.setSubscribe(false);
        sendMessage(message, sendCallback);
    }

    /**
     * 发送数据包
     */
    private void sendMessage(LinkMessage message, ILinkSendCallback sendCallback) {
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，不能进行发送数据包操作");
            return;
        }

        // 包号发送回调处理
        if (sendCallback != null) {
            // Each message gets a new SendCallback, which holds no state and only forwards results
            // to the singleton; the caller's callback is found later by packet number.
            message.setSendCallback(new SendCallback());
            // If the packet number is already present, the earlier callback is kept and this one
            // is never called.
            if (!mSendCallbacks.containsKey(message.getPacketNum())) {
                mSendCallbacks.put(message.getPacketNum(), sendCallback);
            }
        }
        // 发送数据包
        mMessageHandler.send(message);
    }

    /**
     * 获取当前长链接状态，连接成功返回 true，断开返回 false
     */
    public boolean isConnect() {
        // Returns false after close or a network loss, once the communicator has been released.
        if (mCommunicator == null) {
            LinkLog.warn("IPC 通讯器为空，无法判断链接状态");
            return false;
        }

        return mCommunicator.isConnected();
    }

    /**
     * 消息发送结果接收内部类
     */
    public static class SendCallback implements ISendCallback {

        private static final long serialVersionUID = -4894344230595467243L;

        @Override
        public void onSuccess(LinkMessage message) {
            // Goes through getInstance rather than a captured reference, so results reach the
            // current singleton.
            getInstance().onSendSuccess(message);
        }

        @Override
        public void onFailed(LinkMessage message, int code, String msg) {
            getInstance().onSendFail(message, code, msg);
        }
    }

    /**
     * 添加长链接状态监听器
     */
    public void addConnectListener(ILinkConnectListener connectListener) {
        // Duplicates by equals are ignored, so a listener is stored at most once however often it
        // is added.
        if (mConnectListeners.contains(connectListener)) {
            return;
        }

        mConnectListeners.add(connectListener);
    }

    /**
     * 移除长链接状态监听器
     */
    public void removeConnectListener(ILinkConnectListener connectListener) {
        if (mConnectListeners.contains(connectListener)) {
            mConnectListeners.remove(connectListener);
        }
    }

    /**
     * 获取长链接状态监听器
     */
    public List<ILinkConnectListener> getConnectListeners() {
        // Returns the live list, not a copy; because it is copy-on-write, callers may iterate it
        // while listeners change.
        return mConnectListeners;
    }

    /**
     * 添加数据包监听器
     */
    public void addDataListener(String tag, ILinkDataListener dataListener) {
        // A null listener is ignored rather than clearing the tag.
        if (dataListener == null) {
            return;
        }

        // 先移除该 key 对应的监听，防止重复添加
        if (mMessageListeners.containsKey(tag)) {
            mMessageListeners.remove(tag);
        }
        // One listener per tag, so adding under an existing tag replaces the old one; a null tag
        // makes the concurrent map throw NullPointerException.
        mMessageListeners.put(tag, dataListener);
    }

    /**
     * 移除数据包监听器
     */
    public void removeMessageListener(String tag) {
        if (mMessageListeners.containsKey(tag)) {
            mMessageListeners.remove(tag);
        }
    }

    /**
     * 获取数据包监听器
     */
    public Map<String, ILinkDataListener> getMessageListeners() {
        // Returns the live map, not a copy.
        return mMessageListeners;
    }

    /**
     * 设置外部日志输出实现类
     */
    public void setLogCallback(ILinkLogCallback logCallback) {
        mLogCallback = logCallback;
    }

    /**
     * 获取长链接日志输出实现类
     */
    public ILinkLogCallback getLogCallback() {
        return mLogCallback;
    }

    /**
     * 获取长链接消息广播接收 Action
     */
    public String getMessageBroadcastAction(Context context) {
        // Derived from the caller's package, so for package a.b this is a.b.link.message.action.
        return context.getPackageName() + ".link.message.action";
    }

    /**
     * 获取长链接消息广播接收 key
     */
    public String getMessageBroadcastKey() {
        return "key_message_broadcast";
    }

    /**
     * 获取长链接服务器 token
     */
    public String getToken() {
        // Stays null until a bind sent with a result callback succeeds; binds without one, such as
        // autoBind's, never reach showBindSuccessLog.
        return mToken;
    }

    /**
     * 显示绑定结果
     */
    private void showBindSuccessLog(final LinkMessage message) {
        // Only bind replies carry a token, so every other message type returns here.
        if (message == null || message.getMessageType() != LinkMessage.MessageType.TYPE_BIND) {
            return;
        }

        BindMessage bindMessage = (BindMessage) message;
        // 保存服务器生成的 token
        mToken = bindMessage.getToken();

        // Logs the user ID only when some connect listener is registered.
        if (mConnectListeners != null && !mConnectListeners.isEmpty()) {
            LinkLog.debug(bindMessage.getUserId());
        }
    }

    /**
     * 数据包发送成功，触发回调
     */
    public void onSendSuccess(final LinkMessage message) {
        // Unknown packet numbers are dropped, which also covers sends made without a callback.
        if (message == null || mSendCallbacks == null || !mSendCallbacks.containsKey(message.getPacketNum())) {
            return;
        }

        // 调试日志，账户绑定结果显示
        showBindSuccessLog(message);

        // The token is saved on the calling thread before the callback is posted, so getToken
        // already returns it inside onSuccess.
        LinkSettings.postToMain(new Runnable() {
            @Override
            public void run() {
                // The lookup happens when the runnable runs, not when it is posted; removing the
                // entry afterwards lets that packet number be registered again.
                mSendCallbacks.get(message.getPacketNum()).onSuccess();
                mSendCallbacks.remove(message.getPacketNum());
            }
        });
    }

    /**
     * 数据包发送失败，触发回调
     */
    public void onSendFail(final LinkMessage message, final int errCode, final String errMsg) {
        if (message == null || mSendCallbacks == null || !mSendCallbacks.containsKey(message.getPacketNum())) {
            return;
        }
        // Takes the same main-thread path as success but leaves the token untouched.
        LinkSettings.postToMain(new Runnable() {
            @Override
            public void run() {
                mSendCallbacks.get(message.getPacketNum()).onFailed(errCode, errMsg);
                mSendCallbacks.remove(message.getPacketNum());
            }
        });
    }

    /**
     * 设置 SharePreference 数据
     */
    private void setConnectConfig(LinkConfig config) {
        LinkLog.debug("长链接配置保存到 SharePreference，方便长链接进程读取: " + config.toString());
        // 保存链接类型
        LinkSettings.get(mContext).putInt("link_key_type", mConfig.mConnType);

        // Any env other than online or pre, including unknown codes, falls to the daily branch;
        // online uses port 9090 and the other two use 8080.
        if (config.mConnEnv == LinkConfig.ENV_ONLINE) {
            // 线上环境地址
            setConnectEnv(true, "wss://link.example/gms_ws?source=android", 9090);
        } else if (config.mConnEnv == LinkConfig.ENV_PRE) {
            // 预发布环境地址
            setConnectEnv(true, "wss://link.pre.example/gms_ws?source=android", 8080);
        } else {
            // 日常环境地址
            setConnectEnv(true, "wss://link.daily.example/gms_ws?source=android", 8080);
        }
    }

    /**
     * 设置连接地址环境
     */
    private void setConnectEnv(boolean debug, String wsUrl, int tcpPort) {
        LinkLog.debug("长链接设置环境地址: debug: " + debug + ", " + wsUrl + ", " + tcpPort);

        // The flag is saved even when the address below is skipped.
        LinkSettings.get(mContext).putBoolean("link_key_debug", debug);
        // An empty URL or a false flag leaves any earlier address and port in settings unchanged.
        if (debug && !TextUtils.isEmpty(wsUrl)) {
            LinkSettings.get(mContext).putString("link_key_address", wsUrl);
            LinkSettings.get(mContext).putInt("link_key_port", tcpPort);
        }
    }

    /**
     * 自动绑定：已登录时重新进行登录绑定，未登录时只生成唯一 ID
     */
    public void autoBind() {
        // 未登录时生成一个唯一账号
        if (TextUtils.isEmpty(mUserId)) {
            // Generates the guest ID but neither persists nor binds it; bind(ILinkSendCallback)
            // saves it later.
            if (TextUtils.isEmpty(mAnonymityUserId)) {
                mAnonymityUserId = UUID.randomUUID().toString();
            }
        } else {
            // 已登录，重试登录绑定
            bind(mUserId, null);
        }
    }

    /**
     * 注册网络状态监听，网络断开时，主动释放资源，网络可用时再次重新初始化
     */
    private void registerNetworkListener() {
        // Without CHANGE_NETWORK_STATE no callback is registered, so the link does not recover by
        // itself after network changes.
        if (!checkPermission(mContext, Manifest.permission.CHANGE_NETWORK_STATE)) {
            return;
        }

        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                LinkLog.info("检测到网络不可用");

                // 断开,释放链接资源
                if (isInit && mCommunicator != null) {
                    // Only the communicator is released; with isInit false, onAvailable runs a
                    // full init, which creates a new communicator.
                    isInit = false;
                    mCommunicator.release();
                    mCommunicator = null;
                }
            }

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LinkLog.info("检测到网络可用");

                // Prevents a re-init while the link is still up, for example when onAvailable
                // fires right after registration on an existing default network.
                if (!isInit) {
                    // Uses the stored context and config, and skips re-registering because
                    // mNetworkCallback is already set.
                    init(mContext);
                }
            }
        };

        // API 24 and above follow the system default network; API 21 to 23 use requestNetwork with
        // a default-built request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.requestNetwork(request, mNetworkCallback);
        }
    }

    /**
     * 撤销网络状态监听
     */
    private void unregisterNetworkListener() {
        // Mirrors the check in registerNetworkListener, since without the permission nothing was
        // registered.
        if (!checkPermission(mContext, Manifest.permission.CHANGE_NETWORK_STATE)) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null && mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /**
     * 动态权限检测
     */
    public static boolean checkPermission(Context context, String permission) {
        // Passes for the calling process or this app, and returns true only for
        // PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
