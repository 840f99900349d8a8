package com.yl.lib.privacy_proxy;

public final class R {

    private R(){}


    public  static final class id{
          public static final int title= 1829044572;
        public static final int left= 1829044422;
        private id(){}
    }
}
