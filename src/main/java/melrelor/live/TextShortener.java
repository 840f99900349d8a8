/*
 * Cuts names of six or more characters to their first six plus "...", so "abcdef" becomes
 * "abcdef..."; null or empty input gives "".
 */
package melrelor.live;

import android.text.TextUtils;

public class TextShortener {

    /**
     * 截短
     */
    public static String shorten(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() >= 6) {
            return name.substring(0, 6) + "...";
        } else {
            return name;
        }
    }
}
