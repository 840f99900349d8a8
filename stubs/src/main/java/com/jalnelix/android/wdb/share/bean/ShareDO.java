// Stand-in for the host's share request: the panels to show.
package com.jalnelix.android.wdb.share.bean;

import com.alibaba.fastjson.JSONArray;

public class ShareDO {
    public JSONArray panelList;
}
