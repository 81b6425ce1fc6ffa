package com.wx.uniapp_float_button_plugin;

public final class R {
    private R() { }

    public static final class anim {
        private anim() { }

        public static final int pj_loading_anim = 0x7f01001f;
    }

    public static final class drawable {
        private drawable() { }

        public static final int pj_anim_background = 0x7f070383;
        public static final int pj_image_float_left = 0x7f070384;
        public static final int pj_image_float_logo = 0x7f070385;
        public static final int pj_image_float_right = 0x7f070386;
        public static final int pj_menu_account = 0x7f070387;
        public static final int pj_menu_bg = 0x7f070388;
        public static final int pj_menu_fb = 0x7f070389;
    }

    public static final class id {
        private id() { }

        public static final int pj_float_view = 0x7f08052f;
        public static final int pj_float_view_icon_imageView = 0x7f080530;
    }

    public static final class layout {
        private layout() { }

        public static final int pj_widget_float_view = 0x7f0a018c;
    }
}
