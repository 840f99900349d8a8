/*
 * Builds a passphrase request on two levels. The outer bean holds the redirect URL, share content
 * id and type, and extend_info nests an ExtendInfo that carries the card's titles, button text,
 * cover image, user id and shop id. Callers fill an ExtendInfo and then attach it with
 * setExtend_info. Until then the field is null.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * Request for a share passphrase (growth.passphase.create).
 */
public class ReqPassphaseBean implements Serializable {

    private String redirectUrl;
    private String share_content_id;
    /**
     * A String here, unlike the int type of WDMsg.
     */
    private String type;
    /**
     * Holds a reference, not a copy. Changes made to the attached ExtendInfo after setExtend_info
     * still show through getExtend_info.
     */
    private ExtendInfo extend_info;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getShare_content_id() {
        return share_content_id;
    }

    public void setShare_content_id(String share_content_id) {
        this.share_content_id = share_content_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ExtendInfo getExtend_info() {
        return extend_info;
    }

    public void setExtend_info(ExtendInfo extend_info) {
        this.extend_info = extend_info;
    }

    /**
     * The card shown with the passphrase.
     */
    public static class ExtendInfo implements Serializable {
        /**
         * ExtendInfo is a static nested class, so it can be created on its own, without an outer
         * instance, before it is attached.
         */
        private String main_title;
        private String sub_title;
        private String button_content;
        private String rec_user_id;
        private String cover_image;
        /**
         * The only shop reference in the request, because the outer bean carries no shop id.
         */
        private String shop_id;

        public String getMain_title() {
            return main_title;
        }

        public void setMain_title(String main_title) {
            this.main_title = main_title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getButton_content() {
            return button_content;
        }

        public void setButton_content(String button_content) {
            this.button_content = button_content;
        }

        public String getRec_user_id() {
            return rec_user_id;
        }

        public void setRec_user_id(String rec_user_id) {
            this.rec_user_id = rec_user_id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }
    }

}
