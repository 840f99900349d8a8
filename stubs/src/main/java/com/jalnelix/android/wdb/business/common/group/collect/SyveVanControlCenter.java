// Stand-in for the host's shop following: a Thor call (scope "collect", name "updateShopToClassify") that the API server answers.
package com.jalnelix.android.wdb.business.common.group.collect;

import android.util.Log;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;

public class SyveVanControlCenter {
    private static final SyveVanControlCenter INSTANCE = new SyveVanControlCenter();

    interface CollectApi {
        @ThorApi(name = "updateShopToClassify", scope = "collect", version = "1.0")
        void updateShopToClassify(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);
    }

    public static SyveVanControlCenter getInstance() {
        return INSTANCE;
    }

    /** The flag (a host option) is only logged. */
    public void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback, boolean flag) {
        Log.i("SyveVanControlCenter", "follow shop " + request.shopId + " flag " + flag);
        ((CollectApi) ThorManager.getInstance().getService(CollectApi.class)).updateShopToClassify(request, callback);
    }
}
