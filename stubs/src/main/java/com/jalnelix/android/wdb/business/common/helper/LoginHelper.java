// Stand-in for the host's sign-in check: true when signed in (the stand-in WdLogin always is).
package com.jalnelix.android.wdb.business.common.helper;

import android.content.Context;
import android.os.Handler;

import com.jalnelix.login.WdLogin;

public class LoginHelper {
    /** When not signed in the real host opens its sign-in page and messages the handler after; here it only returns false. */
    public static boolean checkLogin(Context context, Handler handler) {
        return WdLogin.getInstance().isLogin();
    }
}
