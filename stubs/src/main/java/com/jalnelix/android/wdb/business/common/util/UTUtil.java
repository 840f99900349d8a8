// Stand-in for the host's item exposure tracking: logged and recorded through WDUT.
package com.jalnelix.android.wdb.business.common.util;

import com.jalnelix.android.lib.ut.WDUT;

import java.util.Map;

public class UTUtil {
    public static void commitItemExposure(int eventId, Map<String, ?> args) {
        WDUT.trackExposure(args, "item", String.valueOf(eventId));
    }
}
