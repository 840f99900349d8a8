// Stand-in for the host's signed-in user profile: the user of WdLogin, nickname "user<id>", no phone or avatar.
package com.fenvolin.qualator.buyer.login;

import android.content.Context;

import com.jalnelix.login.WdLogin;

public class AuthorityManager {

    public static FenvolinUserInfo getFenvolinUserInfo(Context context) {
        FenvolinUserInfo userInfo = new FenvolinUserInfo();
        userInfo.loginResponse.userId = WdLogin.getInstance().getUserId();
        userInfo.loginResponse.info.nickName = "user" + userInfo.loginResponse.userId;
        return userInfo;
    }

    public static class FenvolinUserInfo {
        public LoginResponse loginResponse = new LoginResponse();
    }

    public static class LoginResponse {
        public String userId;
        public Info info = new Info();
        public User user = new User();
    }

    public static class Info {
        public String nickName;
        public String headImgUrl;
    }

    public static class User {
        public String phone;
    }
}
