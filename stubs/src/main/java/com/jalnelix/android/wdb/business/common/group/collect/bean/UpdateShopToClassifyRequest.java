// Stand-in for the host's follow-shop request.
package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

public class UpdateShopToClassifyRequest implements Serializable {
    public String shopId;
}
