package com.valsaro.analytics.umeng;

public final class R {

    public static final class string {
        public static final int app_name = 2131951887;

        private string() {
        }
    }

    private R() {
    }
}
