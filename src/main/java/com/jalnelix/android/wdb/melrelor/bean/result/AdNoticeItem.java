/*
 * Carries one notice entry as two strings, a landing page and a material value, with plain
 * accessors and no checks; both stay null until set.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class AdNoticeItem implements Serializable {

    private String landingPage;
    private String material;

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}
