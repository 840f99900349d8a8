/*
 * Carries live-room messages over a shared long connection, using the "live" topic of LinkHelper
 * to send, receive, subscribe and unsubscribe. joinRoom stores the channel type and room tag in
 * inherited fields before it subscribes. Once the subscription succeeds, it may notify the backend
 * through sendKickOffRequest, which reads those fields. Incoming bytes pass through parseMessage,
 * which drops kick-off notices and unparsable text and wraps everything else as Message objects of
 * type link.
 */
package melrelor.link;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import channel.BaseChannel;
import channel.ChannelLog;
import channel.UsageTracker;
import channel.httpsend.KickOffRequest;

import com.fenvolin.lib.link.api.ILinkDataListener;
import com.fenvolin.lib.link.api.ILinkSendCallback;
import com.fenvolin.lib.link.api.LinkHelper;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import melrelor.api.LiveApiFactory;
import melrelor.message.LinkStatusListener;
import melrelor.message.Message;
import melrelor.message.MessageCallback;
import melrelor.message.MessagesListener;

/**
 * 长链连接的连接处理类
 */
public class LinkChannel extends BaseChannel {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void subscribe(LinkStatusListener statusListener) {
        // The status listener is not called here; this only resets roomId, and the room
        // subscription itself happens in joinRoom.
        roomId = "";
    }

    @Override
    protected void sendLive(final Message message, final MessageCallback callback) {

        LinkHelper.getInstance().sendCommonData("live", message.getContent().getBytes(), new ILinkSendCallback() {
            @Override
            public void onSuccess() {
                ChannelLog.logInfo("消息发送成功");

                // 弹幕打点
                UsageTracker.sendLiveMessage(decodeUrl(message.getContent()));

                if (callback != null) {
                    ArrayList<Message> list = new ArrayList<>();
                    list.add(message);
                    callback.onMessages(list);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ChannelLog.logError("消息发送 失败 code: " + code + ", msg: " + msg);

                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });

    }

    @Override
    protected void addListener(final MessagesListener listener) {

        // 设置观察者
        LinkHelper.getInstance().addDataListener("live", new ILinkDataListener() {
            @Override
            public void onData(byte[] bytes) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String content = new String(bytes);
                Message msg = parseMessage(content);

                ArrayList<Message> list = new ArrayList<>();
                if (msg != null) {
                    list.add(msg);
                }
                // The listener is called even when parsing returns null, in which case it gets an
                // empty list, so listeners must handle empty batches.
                listener.onMessages(list);
            }
        });
    }

    @Override
    protected void removeListener(final MessagesListener listener) {
        // Removal is keyed only by the live topic; the listener argument is not used.
        LinkHelper.getInstance().removeMessageListener("live");
    }

    @Override
    protected void joinRoom(String tag, int channelType, final LinkStatusListener listener) {

        // Stored before subscribing because sendKickOffRequest reads channelType and source from
        // inside the success callback.
        this.channelType = channelType;
        source = tag;
        // 长连订阅，连接
        LinkHelper.getInstance().subscribe(tag, "live", new ILinkSendCallback() {
            @Override
            public void onSuccess() {
                // 通知后台加入直播间
                sendKickOffRequest();

                // The kick-off request is started first, and the listener is told about the link
                // status without waiting for that request's result.
                if (listener != null) {
                    listener.onStatus("link");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onStatusFailed("link", code, msg);
                }
            }
        });
    }

    @Override
    protected void unsubscribe(String roomId, final LinkStatusListener listener) {
        // Resets the state set by joinRoom: identity type 1 and an empty source.
        channelType = 1;
        source = "";
        LinkHelper.getInstance().subscribeCancel(roomId, "live", new ILinkSendCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onStatus("link");
                }
                // cleanup runs after the listener in both the success and failure branches.
                cleanup();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onStatusFailed("link", code, msg);
                }
                cleanup();
            }
        });
    }


    private void cleanup() {

    }

    /**
     * 通知后台加入直播间
     */
    private void sendKickOffRequest() {

        // When kick-off notification is turned off in the config, a successful join sends nothing
        // to the backend.
        if (!getConfig().kickOffEnabled) {
            return;
        }

        KickOffRequest request = new KickOffRequest();
        request.setLiveRoomId(source);
        // The request takes source as the live room id, the inherited roomId as the user id, the
        // link token, and channelType as a string, so 2 becomes "2".
        request.setUserId(roomId);
        request.setToken(LinkHelper.getInstance().getToken());
        request.setIdentityType(String.valueOf(channelType));


        LiveApiFactory.getLiveApi().maybeKickOffUser(request, new ThorCallback<String>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, String o) {
                // Both outcomes are only logged; neither changes channel state nor reaches the
                // join listener.
                onKickOffSuccess(thorStatus, o);
            }

            public void onKickOffSuccess(ThorStatus status, String object) {

                ChannelLog.logInfo("告知后台加入直播间成功");
            }

            @Override
            public void onFailure(ThorException thorException) {

                ChannelLog.logInfo("告知后台加入直播间失败");
            }
        });
    }


    /**
     * 解析消息
     */
    private Message parseMessage(String content) {

        // Returns null for empty content, for kick-off notices and for text that is not a JSON
        // object after decoding. Otherwise the message keeps the original, undecoded content.
        if (!TextUtils.isEmpty(content)) {

            // 判断是否被踢，如果被踢，return null
            if (isKickOff(content)) {
                return null;
            }

            try {


                String decodeUrl = decodeUrl(content);

                JSONObject jsonObject = new JSONObject(decodeUrl);

                String groupId = jsonObject.optString("groupid");
                String fromUserId = jsonObject.optString("fromUserId");

                Message msg = new Message();
                msg.setContent(content);
                msg.setGroupId(groupId);
                msg.setFromUserId(fromUserId);
                msg.setType("link");

                return msg;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private boolean isKickOff(String content) {


        try {

            String decodeUrl = decodeUrl(content);

            JSONObject jsonObject = new JSONObject(decodeUrl);

            // optInt returns 0 when the key is missing or not numeric, so only an explicit kickOff
            // of 1 counts. The stats listener then gets type link, the groupId and the sender
            // identity.
            int kickOff = jsonObject.optInt("kickOff");
            int sendKickIdentity = jsonObject.optInt("sendKickUserIdentity");
            if (kickOff == 1) {
                String groupId = jsonObject.optString("groupId");
                if (getConfig().getStatsListener() != null) {
                    getConfig().getStatsListener().onResult("link", groupId, sendKickIdentity);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable content is not treated as a kick-off, so parseMessage goes on, fails to
            // parse it again and returns null.
            return false;
        }

        return false;
    }
}
