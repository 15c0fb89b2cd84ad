package cn.valsaro.library.screencast.view;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int navi_bottom_in = 2130968648;
        public static final int navi_top_out = 2130968649;

        private anim() {
        }
    }

    public static final class color {
        public static final int color_progress_end = 2131100016;
        public static final int color_progress_start = 2131100017;
        public static final int color_turn_info_bg = 2131100045;
        public static final int color_turn_info_stroke = 2131100046;
        public static final int color_turn_distance_text = 2131100043;
        public static final int color_turn_distance_unit = 2131100044;
        public static final int color_turn_road = 2131100047;
        public static final int color_turn_road_7 = 2131100048;
        public static final int color_distance_bg = 2131099976;
        public static final int color_distance_text = 2131099978;
        public static final int color_distance_info_divider = 2131099977;

        private color() {
        }
    }

    public static final class dimen {
        public static final int turn_info_image_ratio = 2131168102;
        public static final int turn_info_distance_text_size = 2131168096;
        public static final int turn_info_distance_text_size_241 = 2131168097;
        public static final int turn_info_distance_unit_size = 2131168098;
        public static final int turn_info_distance_unit_size_241 = 2131168099;
        public static final int turn_info_h_bias = 2131168100;
        public static final int turn_info_image_percent = 2131168101;
        public static final int turn_info_stroke_width = 2131168104;
        public static final int turn_info_road_rate = 2131168103;
        public static final int distance_info_text_size = 2131165468;

        private dimen() {
        }
    }

    public static final class id {
        public static final int bottomLine = 2131363332;
        public static final int divider = 2131363961;
        public static final int iv = 2131364619;
        public static final int ivTurn = 2131364699;
        public static final int nextRoad = 2131365776;
        public static final int progressBar = 2131366144;
        public static final int topDivider = 2131367059;
        public static final int tvArvTime = 2131367233;
        public static final int tvDistance = 2131367279;
        public static final int tvDistanceUnit = 2131367280;
        public static final int tvDuration = 2131367282;
        public static final int tvNextRoad = 2131367350;

        private id() {
        }
    }

    public static final class integer {
        public static final int turn_progress_max = 2131427420;

        private integer() {
        }
    }

    public static final class layout {
        public static final int layout_navi_info1 = 2131559122;
        public static final int layout_navi_info_2_4_1 = 2131559123;
        public static final int layout_distance_info = 2131559039;
        public static final int layout_distance_info_2_4_1 = 2131559040;
        public static final int layout_distance_info_f43 = 2131559041;

        private layout() {
        }
    }

    public static final class string {
        public static final int navi_turn_enter = 2131953421;
        public static final int array_time_suffix = 2131951898;

        private string() {
        }
    }
}
