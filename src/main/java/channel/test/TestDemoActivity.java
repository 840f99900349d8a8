/*
 * Builds a bare test screen whose three buttons drive a chat-room session through the
 * ChannelManager singleton: init registers listeners and enters a fixed room, send posts a
 * numbered message to it, and leave exits it and unregisters the message listener. Every channel
 * callback reports through appendLog or showReceived, which move the view update onto the UI
 * thread. The activity also hands its lifecycle, base context, theme and activity launches to a
 * PluginPresenter, so the plugin framework can supply context and resources.
 */
package channel.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import channel.ChannelManager;
import channel.ChannelOptions;
import channel.UserSigHelper;

import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

import melrelor.chat.ChatMessage;
import melrelor.chat.ConnectionListener;
import melrelor.chat.ErrorListener;
import melrelor.chat.ForceOfflineListener;
import melrelor.chat.LoginListener;
import melrelor.chat.MessageListener;
import melrelor.chat.RoomCallback;
import melrelor.chat.SendCallback;

public class TestDemoActivity extends AppCompatActivity {

    /**
     * Built from this activity in a field initializer, so it exists before attachBaseContext asks
     * it to wrap the base context.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate runs before super.onCreate, so its setup is done before the
        // framework builds the activity.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Buttons for init/send/leave, then the received view and the log view.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // actions and names are matched by index, so both arrays must keep the same length and
        // order.
        View.OnClickListener[] actions = {this::init, this::send, this::leave};
        String[] names = {"init", "send", "leave"};
        for (int i = 0; i < actions.length; i++) {
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(actions[i]);
            root.addView(button);
        }
        receivedView = new TextView(this);
        logView = new TextView(this);
        root.addView(receivedView);
        root.addView(logView);
        setContentView(root);
    }

    private TextView logView;
    private TextView receivedView;

    /**
     * Holds the first message echoed back by any successful send; later successes never overwrite
     * it.
     */
    private ChatMessage firstSentMessage;

    /**
     * Sets up options and listeners, then enters the room; calling it twice registers
     * messageListener again.
     */
    public void init(View view) {
        ChannelOptions options = new ChannelOptions();
        options.autoReconnect = true;
        options.enableLog = true;
        options.setLoginListener(new LoginListener() {
        }).setErrorListener(new ErrorListener() {
            @Override
            public void onError(int level, String message, String extra) {

            }
        }).setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                appendLog("onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                appendLog("onDisconnected");
            }
        }).setForceOfflineListener(new ForceOfflineListener() {
            @Override
            public void onForceOffline() {
                appendLog("onForceOffline");
            }

            @Override
            public void onUserSigExpired() {
                appendLog("onUserSigExpired");
            }
        });

        // The message listener is registered before enterRoom is called, so it is already in place
        // when the room is entered.
        ChannelManager.getInstance().addMessageListener(messageListener);

        String userId = "12345";
        String sig = UserSigHelper.generateUserSig(userId);
        // The room id must match the literal used in send and leave, or those calls target a
        // different room.
        ChannelManager.getInstance().enterRoom(this, options, userId, sig, "room_user_a57799df_b3b2", new RoomCallback() {
            @Override
            public void onSuccess() {
                appendLog("enterLiveRoomSession success");
            }

            @Override
            public void onError(int code, String message) {
                appendLog("enterLiveRoomSession error " + code + "  " + message);
            }
        });
    }

    /**
     * Issues leaveRoom and removes the listener at once, without waiting for the leave callback.
     */
    public void leave(View view) {

        ChannelManager.getInstance().leaveRoom("room_user_a57799df_b3b2", new RoomCallback() {
            @Override
            public void onSuccess() {
                appendLog("leave success");
            }

            @Override
            public void onError(int code, String message) {
                appendLog("leave error " + code + "  " + message);
            }
        });

        ChannelManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Incremented after each use, so the texts run "send msg 0", "send msg 1" and so on for the
     * life of the activity.
     */
    private int sendCount;
    /**
     * Joins every text in the batch, one per line, and replaces the received view with it; an
     * empty batch shows empty text.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessages(List<ChatMessage> messages) {
            appendLog("new message ");
            String msg = "";
            for (ChatMessage message : messages) {
                msg += message.getText() + "\n";
            }
            showReceived(msg);
        }
    };

    public void send(View view) {
        ChatMessage chat = new ChatMessage();
        chat.setRoomId("room_user_a57799df_b3b2");
        chat.setText("send msg " + (sendCount++));

        ChannelManager.getInstance().sendMessage(chat, new SendCallback() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> messages) {
                String msg = "";
                for (ChatMessage message : messages) {
                    // Each echoed message adds one "sender  text   OK" line, and the whole batch
                    // replaces the received view at the end.
                    msg += message.getSender() + "  " + message.getText() + "   OK  \n";
                    if (firstSentMessage == null) {
                        firstSentMessage = message;
                    }
                    appendLog(message.getSender() + "  send success");
                }
                showReceived(msg);
            }

            @Override
            public void onError(int code, String message) {
                // Error code -10 gets the "thor" label in the log and every other code gets "tx".
                if (code == -10) {
                    appendLog("thor send error " + code + "  " + message);
                } else {
                    appendLog("tx send error " + code + "  " + message);
                }
            }
        });
    }


    /**
     * Prepends the newest entry so the log reads newest first, and echoes it to stdout; posting
     * through runOnUiThread lets callbacks from any thread call it.
     */
    private void appendLog(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.setText(text + "\n" + logView.getText().toString());
                System.out.println("channel-log-" + text);
            }
        });
    }

    /**
     * Replaces, rather than appends to, the received view, so only the latest batch is shown.
     */
    private void showReceived(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receivedView.setText(text);
                System.out.println("channel-log-" + text);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the presenter before attaching it, so resource lookups
        // go through the plugin's context.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resId) {
        // 获取插件的resId
        int aimResId = pluginPresenter.getTheme(resId);
        // 宿主 注入插件的 style
        super.setTheme(aimResId == 0 ? resId : aimResId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the real launch; both overloads do this so launches
        // take the same path either way.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
