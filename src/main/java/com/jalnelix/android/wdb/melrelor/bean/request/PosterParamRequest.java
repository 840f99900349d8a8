/*
 * Bundles what one commit needs. Scope, businessId and version locate the poster, html is its
 * content, width is a string, and two flags ask for extra images. Every value is stored as given
 * and none is checked.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request that commits the poster html (richText.commit).
 */
public class PosterParamRequest implements Serializable {

    private String scope;
    private String businessId;
    private String version;
    /**
     * Both flags start false, so no long image and no cut image is requested unless their setters
     * turn them on.
     */
    private boolean needLongImg;
    private boolean needCutImg;
    private String html;
    /**
     * A String rather than a number, so any unit or format has to be built by the caller.
     */
    private String width;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedLongImg() {
        return needLongImg;
    }

    public void setNeedLongImg(boolean needLongImg) {
        this.needLongImg = needLongImg;
    }

    public boolean isNeedCutImg() {
        return needCutImg;
    }

    public void setNeedCutImg(boolean needCutImg) {
        this.needCutImg = needCutImg;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
