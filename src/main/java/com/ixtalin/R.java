package com.ixtalin;

public final class R {

    public static final class dimen {
        public static int activity_vertical_margin = 0x7f050001;
        public static int activity_horizontal_margin = 0x7f050000;
    }

    public static final class drawable {
        public static int corners = 0x7f020071;
        public static int edit = 0x7f020074;
        public static int ic_launcher = 0x7f020089;
        public static int ic_star_border_white_48dp = 0x7f02008b;
        public static int icons_ok = 0x7f0200a2;
        public static int star = 0x7f02011e;
        public static int trash = 0x7f020122;
        public static int type_edit = 0x7f020128;
    }

    public static final class id {
        public static int tv_title = 0x7f070186;
        public static int tv_date = 0x7f070185;
        public static int item_surface = 0x7f070184;
        public static int view_line = 0x7f07017f;
        public static int expandableListView = 0x7f070180;
        public static int imageView = 0x7f070181;
        public static int tv_text = 0x7f070187;
        public static int iv_image = 0x7f070188;
        public static int star = 0x7f070182;
        public static int trash = 0x7f070183;
    }

    public static final class layout {
        public static int timeline = 0x7f030068;
        public static int timeline_item = 0x7f030069;
    }

    public static final class string {
        public static int action_settings = 0x7f060002;
        public static int app_name = 0x7f060000;
        public static int hello_world = 0x7f060001;

    }
}
