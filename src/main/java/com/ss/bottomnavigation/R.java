package com.ss.bottomnavigation;

public final class R {

    public static final class attr {
        public static final int mode = 2130772133;
        public static final int tab_icon = 2130772265;
        public static final int tab_text = 2130772266;
        public static final int tab_text_color = 2130772267;
        public static final int unselected_tab_icon = 2130772269;
        public static final int unselected_tab_text_color = 2130772268;
    }

    public static final class color {
        public static final int default_text_color = 2131492892;
    }

    public static final class dimen {
        public static final int bottom_navigation_min_width = 2131230812;
        public static final int tab_item_icon_size = 2131230870;
        public static final int tab_item_text_size = 2131230871;
    }

    public static final class drawable {
        public static final int tab_forground = 2130837685;
    }

    public static final class id {
        public static final int phone = 2131623973;
        public static final int tablet = 2131623974;
    }

    public static final class string {
        public static final int app_name = 2131165223;
    }

    public static final class styleable {
        public static final int[] BottomNavigation = {2130772133};
        public static final int BottomNavigation_mode = 0;
        public static final int[] TabItem = {16842754, 16842994, 16843087, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269};
        public static final int TabItem_tab_icon = 3;
        public static final int TabItem_tab_text = 4;
        public static final int TabItem_tab_text_color = 5;
        public static final int TabItem_unselected_tab_icon = 7;
        public static final int TabItem_unselected_tab_text_color = 6;
    }
}
