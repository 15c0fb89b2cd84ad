package com.valsaro.analytics.sensordata;

public final class R {
    private R() { }

    public static final class id {
        private id() {}
        public static final int sensors_analytics_debug_mode_cancel = 0x7f0a12b6;
        public static final int sensors_analytics_debug_mode_message = 0x7f0a12b7;
        public static final int sensors_analytics_debug_mode_only = 0x7f0a12b8;
        public static final int sensors_analytics_debug_mode_title = 0x7f0a12b9;
        public static final int sensors_analytics_debug_mode_track = 0x7f0a12ba;
        public static final int sensors_analytics_loading = 0x7f0a12bb;
        public static final int sensors_analytics_pairing_code = 0x7f0a12bc;
        public static final int sensors_analytics_rotate_layout = 0x7f0a12bd;
        public static final int sensors_analytics_tag_view_activity = 0x7f0a12be;
        public static final int sensors_analytics_tag_view_fragment_name = 0x7f0a12bf;
        public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0a12c0;
        public static final int sensors_analytics_tag_view_id = 0x7f0a12c1;
        public static final int sensors_analytics_tag_view_ignored = 0x7f0a12c2;
        public static final int sensors_analytics_tag_view_keyboard = 0x7f0a12c3;
        public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0a12c4;
        public static final int sensors_analytics_tag_view_properties = 0x7f0a12c5;
        public static final int sensors_analytics_tag_view_rn_key = 0x7f0a12c6;
        public static final int sensors_analytics_tag_view_value = 0x7f0a12c7;
        public static final int sensors_analytics_tag_view_webview = 0x7f0a12c8;
        public static final int sensors_analytics_verification_code_title = 0x7f0a12c9;
        public static final int sensorsdata_analytics_loading_image1 = 0x7f0a12ca;
        public static final int sensorsdata_analytics_loading_image2 = 0x7f0a12cb;
        public static final int sensorsdata_analytics_loading_image3 = 0x7f0a12cc;
        public static final int sensorsdata_analytics_loading_image4 = 0x7f0a12cd;
    }

    public static final class layout {
        private layout() {}
        public static final int sensors_analytics_debug_mode_dialog_content = 0x7f0d05f3;
        public static final int sensors_analytics_dialog_loading = 0x7f0d05f4;
        public static final int sensors_analytics_verification_code = 0x7f0d05f5;
    }

    public static final class string {
        private string() {}
        public static final int sensors_analytics_carrier = 0x7f130dee;
        public static final int sensors_analytics_carrier1 = 0x7f130def;
        public static final int sensors_analytics_carrier2 = 0x7f130df0;
        public static final int sensors_analytics_carrier_mobile = 0x7f130df1;
        public static final int sensors_analytics_carrier_satellite = 0x7f130df2;
        public static final int sensors_analytics_carrier_telecom = 0x7f130df3;
        public static final int sensors_analytics_carrier_tietong = 0x7f130df4;
        public static final int sensors_analytics_carrier_unicom = 0x7f130df5;
        public static final int sensors_analytics_carrier_unknown = 0x7f130df6;
        public static final int sensors_analytics_common_cancel = 0x7f130df7;
        public static final int sensors_analytics_common_continue = 0x7f130df8;
        public static final int sensors_analytics_common_no = 0x7f130df9;
        public static final int sensors_analytics_common_ok = 0x7f130dfa;
        public static final int sensors_analytics_common_title = 0x7f130dfb;
        public static final int sensors_analytics_debug_and_track = 0x7f130dfc;
        public static final int sensors_analytics_debug_name_default = 0x7f130dfd;
        public static final int sensors_analytics_debug_name_only = 0x7f130dfe;
        public static final int sensors_analytics_debug_name_track = 0x7f130dff;
        public static final int sensors_analytics_debug_only = 0x7f130e00;
        public static final int sensors_analytics_debug_tip_off = 0x7f130e01;
        public static final int sensors_analytics_debug_tip_only = 0x7f130e02;
        public static final int sensors_analytics_debug_tip_track = 0x7f130e03;
        public static final int sensors_analytics_debug_view_title = 0x7f130e04;
        public static final int sensors_analytics_encrypt_disable = 0x7f130e05;
        public static final int sensors_analytics_encrypt_fail = 0x7f130e06;
        public static final int sensors_analytics_encrypt_key_null = 0x7f130e07;
        public static final int sensors_analytics_encrypt_pass = 0x7f130e08;
        public static final int sensors_analytics_encrypt_verify_fail_type = 0x7f130e09;
        public static final int sensors_analytics_encrypt_verify_fail_version = 0x7f130e0a;
        public static final int sensors_analytics_heatmap = 0x7f130e0b;
        public static final int sensors_analytics_heatmap_dialog_error = 0x7f130e0c;
        public static final int sensors_analytics_heatmap_mobile_name = 0x7f130e0d;
        public static final int sensors_analytics_heatmap_network_fail = 0x7f130e0e;
        public static final int sensors_analytics_heatmap_sdk_fail = 0x7f130e0f;
        public static final int sensors_analytics_heatmap_wifi_name = 0x7f130e10;
        public static final int sensors_analytics_popwindow_fail = 0x7f130e11;
        public static final int sensors_analytics_remote_config = 0x7f130e12;
        public static final int sensors_analytics_remote_fail = 0x7f130e13;
        public static final int sensors_analytics_remote_other_error = 0x7f130e14;
        public static final int sensors_analytics_remote_succeed = 0x7f130e15;
        public static final int sensors_analytics_remote_tip_error_appid = 0x7f130e16;
        public static final int sensors_analytics_remote_tip_error_disable_network = 0x7f130e17;
        public static final int sensors_analytics_remote_tip_error_disable_remote = 0x7f130e18;
        public static final int sensors_analytics_remote_tip_error_network = 0x7f130e19;
        public static final int sensors_analytics_remote_tip_error_os = 0x7f130e1a;
        public static final int sensors_analytics_remote_tip_error_project = 0x7f130e1b;
        public static final int sensors_analytics_remote_tip_error_qrcode = 0x7f130e1c;
        public static final int sensors_analytics_remote_version_error = 0x7f130e1d;
        public static final int sensors_analytics_remote_version_tip = 0x7f130e1e;
        public static final int sensors_analytics_visual = 0x7f130e1f;
        public static final int sensors_analytics_visual_appid_error = 0x7f130e20;
        public static final int sensors_analytics_visual_cache_error = 0x7f130e21;
        public static final int sensors_analytics_visual_cache_no_property_error = 0x7f130e22;
        public static final int sensors_analytics_visual_code_loading = 0x7f130e23;
        public static final int sensors_analytics_visual_code_title = 0x7f130e24;
        public static final int sensors_analytics_visual_config_error = 0x7f130e25;
        public static final int sensors_analytics_visual_dialog_error = 0x7f130e26;
        public static final int sensors_analytics_visual_event_error = 0x7f130e27;
        public static final int sensors_analytics_visual_getProperty_error = 0x7f130e28;
        public static final int sensors_analytics_visual_mobile_name = 0x7f130e29;
        public static final int sensors_analytics_visual_network_fail = 0x7f130e2a;
        public static final int sensors_analytics_visual_other_error = 0x7f130e2b;
        public static final int sensors_analytics_visual_parseProperty_error = 0x7f130e2c;
        public static final int sensors_analytics_visual_property_error = 0x7f130e2d;
        public static final int sensors_analytics_visual_property_switch_error = 0x7f130e2e;
        public static final int sensors_analytics_visual_regex_error = 0x7f130e2f;
        public static final int sensors_analytics_visual_sa_h5 = 0x7f130e30;
        public static final int sensors_analytics_visual_sa_h5_error = 0x7f130e31;
        public static final int sensors_analytics_visual_sa_h5_error_link = 0x7f130e32;
        public static final int sensors_analytics_visual_sdk_fail = 0x7f130e33;
        public static final int sensors_analytics_visual_switch_error = 0x7f130e34;
        public static final int sensors_analytics_visual_wifi_name = 0x7f130e35;
    }
}
