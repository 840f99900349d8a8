// Stand-in for the host's shop following: records the shop and answers success on the main thread.
package com.jalnelix.android.wdb.business.common.group.collect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyveVanControlCenter {
    private static final SyveVanControlCenter INSTANCE = new SyveVanControlCenter();
    private static final List<String> COLLECTED = Collections.synchronizedList(new ArrayList<String>());

    public static SyveVanControlCenter getInstance() {
        return INSTANCE;
    }

    /** The ids of the shops followed so far, oldest first. */
    public static List<String> collectedShops() {
        return COLLECTED;
    }

    /** The flag (a host option) is only logged. */
    public void collectShop(UpdateShopToClassifyRequest request, final ThorCallback<MoveClassifyResponse> callback, boolean flag) {
        COLLECTED.add(request.shopId);
        Log.i("SyveVanControlCenter", "follow shop " + request.shopId + " flag " + flag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ThorStatus status = new ThorStatus();
                status.setCode(0);
                MoveClassifyResponse response = new MoveClassifyResponse();
                response.success = true;
                callback.onSuccess(status, response);
            }
        });
    }
}
