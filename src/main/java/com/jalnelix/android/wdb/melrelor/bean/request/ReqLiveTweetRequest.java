/*
 * Request with a public id and times, set directly with no accessors.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

public class ReqLiveTweetRequest implements Serializable {

    public String id;
    public long times;

}
