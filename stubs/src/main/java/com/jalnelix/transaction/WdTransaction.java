// Stand-in for the host's cart: the SKU picker is not shown; the item counts as added at once: the request is
// logged and recorded, and the cart's "action_add_cart" broadcast goes out on TransactionUtil's channel.
package com.jalnelix.transaction;

import android.content.Intent;
import android.util.Log;

import com.jalnelix.transaction.event.SkuEvent;
import com.jalnelix.transaction.util.TransactionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WdTransaction {
    private static final WdTransaction INSTANCE = new WdTransaction();
    private static final List<String> SKU_REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    public static WdTransaction getInstance() {
        return INSTANCE;
    }

    /** Every SKU picker asked for so far as "itemId wfr", oldest first. */
    public static List<String> skuRequests() {
        return SKU_REQUESTS;
    }

    public void showSkuDialog(String itemId, String skuId, boolean addCart, SkuEvent event, boolean showCart,
                              boolean directBuy, String extra, String wfr) {
        SKU_REQUESTS.add(itemId + " " + wfr);
        Log.i("WdTransaction", "sku dialog item " + itemId + " wfr " + wfr);
        TransactionUtil.getLocalBroadcastManager().sendBroadcast(new Intent("action_add_cart")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("action_add_cart_result", true));
    }
}
