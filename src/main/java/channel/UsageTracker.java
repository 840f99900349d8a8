/*
 * Reports analytics events through WDUT. sendLiveMessage builds an argument map that describes a
 * sent live message and tags it with the current environment, then hands it to trackEvent.
 * trackEvent builds a UTEventInfo, sets only the fields that have values, and contains any error.
 */
package channel;

import android.text.TextUtils;

import com.fenvolin.env.EnvController;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.HashMap;
import java.util.Map;

public class UsageTracker {

    public static void sendLiveMessage(String json) {
        Map<String, Object> args = new HashMap<>();
        args.put("action", "live");
        args.put("liveInnerId", "onSendLiveMessage");
        args.put("channel", "link");
        args.put("contentInfo", json);
        // Any environment other than Daily or Pre is reported as "online".
        if (EnvController.getInstance().getCurrentEnv() == EnvController.Env.Daily) {
            args.put("enviroment", "daily");
        } else if (EnvController.getInstance().getCurrentEnv() == EnvController.Env.Pre) {
            args.put("enviroment", "preline");
        } else {
            args.put("enviroment", "online");
        }
        trackEvent("live", 9999, "onSendLiveMessage", args);
    }

    /**
     * An empty module or arg1, or null args, is left unset on the builder. Any Throwable,
     * including one from WDUT, is printed and never reaches the caller.
     */
    public static void trackEvent(String module, int eventCode, String arg1, Map<String, Object> args) {
        try {
            UTEventInfo.Builder builder = new UTEventInfo.Builder();
            if (!TextUtils.isEmpty(module)) {
                builder.setModule(module);
            }
            builder.setEventId(eventCode);
            if (!TextUtils.isEmpty(arg1)) {
                builder.setArg1(arg1);
            }
            if (null != args) {
                builder.setArgs(args);
            }
            WDUT.trackEvent(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
