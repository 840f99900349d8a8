/*
 * Writes debug messages to the logger with id "wdzb", but only when the debug flag is on and the
 * message is neither null nor empty.
 */
package melrelor.live;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;

public class DebugLog {
    // 自定义 logger id
    private static Logger logger = LoggerFactory.getLogger("wdzb");
    /**
     * Read once when the class loads, so a later change to the debug setting is not seen unless
     * this field is reassigned.
     */
    static boolean debugEnabled = BPluginDebugUtil.isDebug();

    /**
     * 打印debug log信息
     *
     * @param msg 日志信息
     */
    public static void debugLog(String msg) {
        if (!debugEnabled) {
            return;
        }
        if (isBlank(msg)) {
            return;
        }
        logger.d(msg);
    }

    public static boolean isBlank(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        return false;
    }
}
