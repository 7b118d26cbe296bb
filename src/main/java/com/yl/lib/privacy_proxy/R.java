package com.yl.lib.privacy_proxy;

public final class R {

    private R() {
    }

    public static final class id {

        public static final int content = 0x4E060011;

        public static final int text = 0x4E0600C5;

        private id() {
        }
    }

}
