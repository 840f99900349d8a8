package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * Answer to the poster commit; callers read no member.
 */
public class PosterParamBean implements Serializable {

}
