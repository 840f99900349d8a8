// Stand-in for the host's sign-in: always signed in, as the user id of the setting login.uid (default "10001").
package com.jalnelix.login;

public class WdLogin {
    private static final WdLogin INSTANCE = new WdLogin();

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return true;
    }

    public String getUserId() {
        return System.getProperty("login.uid", "10001");
    }
}
