// Stand-in for the account library's device user id.
package com.jalnelix.android.lib.wdaccount.export;

import android.content.Context;

import com.jalnelix.login.WdLogin;

public class ACHelper {
    public static String getDUid(Context context) {
        return "duid" + WdLogin.getInstance().getUserId();
    }
}
