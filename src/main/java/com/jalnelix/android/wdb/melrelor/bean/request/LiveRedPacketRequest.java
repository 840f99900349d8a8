/*
 * Carries the red packet activity id and the shop id in snake_case fields, with matching
 * snake_case accessors.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for a shop red packet (shopredpacket.buyer.queryShopRedPacketInfo); the names are the server's.
 */
public class LiveRedPacketRequest implements Serializable {

    /**
     * Renaming these fields or their accessors would change the keys that a field-based or
     * getter-based serializer produces.
     */
    private String red_packet_biz_activity_id;
    private String shop_id;

    public String getRed_packet_biz_activity_id() {
        return red_packet_biz_activity_id;
    }

    public void setRed_packet_biz_activity_id(String red_packet_biz_activity_id) {
        this.red_packet_biz_activity_id = red_packet_biz_activity_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
