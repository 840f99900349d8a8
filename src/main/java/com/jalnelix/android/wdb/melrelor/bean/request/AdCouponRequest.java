/*
 * Serializable request body pairing an id with an adsk string; both are null after the no-argument
 * constructor.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

public class AdCouponRequest implements Serializable {

    private String id;
    private String adsk;

    public AdCouponRequest() {
    }

    public AdCouponRequest(String id, String adsk) {
        this.id = id;
        this.adsk = adsk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdsk() {
        return adsk;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

}
