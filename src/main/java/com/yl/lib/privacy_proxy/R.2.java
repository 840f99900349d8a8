package com.yl.lib.privacy_proxy;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int left = 1829044422;
        public static final int title = 1829044568;
    }
}
