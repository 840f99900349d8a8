// Stand-in for the host's share panel: records the ShareDO and logs it.
package com.jalnelix.android.wdb.share;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.share.bean.ShareDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WDBShareManager {
    private static final List<ShareDO> SHARED = Collections.synchronizedList(new ArrayList<ShareDO>());

    /** Every share asked for so far, oldest first. */
    public static List<ShareDO> shared() {
        return SHARED;
    }

    public static void jumpToSharePanel(Context context, ShareDO shareDO) {
        SHARED.add(shareDO);
        Log.i("WDBShareManager", "share panel " + (shareDO == null ? null : JSON.toJSONString(shareDO.panelList)));
    }
}
