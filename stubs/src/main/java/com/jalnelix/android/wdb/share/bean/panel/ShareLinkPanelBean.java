// Stand-in for the host's link share panel: what to share and where.
package com.jalnelix.android.wdb.share.bean.panel;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareLinkPanelBean {
    public int panelType;
    public LinkPanel content;

    public static class LinkPanel {
        public String content;
        public String url;
        public String title;
        public String scene;
        public String imageUrl;
        @JSONField(serialize = false)
        public Bitmap image;
        public String path;
        public String directScene;
    }
}
