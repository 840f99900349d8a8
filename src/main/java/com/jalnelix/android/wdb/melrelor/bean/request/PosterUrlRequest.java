/*
 * Names a rendered poster by scope, version and businessId. These are the same three fields as
 * PosterParamRequest, without html, width or the image flags.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for the rendered poster (richText.get).
 */
public class PosterUrlRequest implements Serializable {

    private String scope;
    private String version;
    private String businessId;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
