package cn.albevex.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int border_color = 2130772093;
        public static final int border_width = 2130772094;
        public static final int dimension_ratio = 2130772331;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099713;
        public static final int colorPrimary;
        public static final int colorPrimaryDark = 2131099715;
        public static final int mama_black = 2131100126;
        public static final int mama_black1 = 2131100127;
        public static final int mama_gray = 2131100128;
        public static final int mama_gray3 = 2131100129;
        public static final int mama_gray_1 = 2131100130;
        public static final int mama_gray_2 = 2131100131;
        public static final int mama_white = 2131100132;

        static {
            colorPrimary = 2131099714;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int ad_logo_big_size = 2131165265;
        public static final int ad_logo_size = 2131165266;
        public static final int brand_img_size = 2131165274;
        public static final int brand_name_margin = 2131165275;
        public static final int brand_name_text_size = 2131165276;
        public static final int flow_single_img_size = 2131165375;
        public static final int flow_subtitle_text_size = 2131165376;
        public static final int flow_title_text_size = 2131165377;
        public static final int image_text_img_size = 2131165389;
        public static final int mama_big_margin = 2131165554;
        public static final int mama_bigger_padding = 2131165555;
        public static final int mama_common_margin = 2131165556;
        public static final int mama_common_padding = 2131165557;
        public static final int mama_small_margin = 2131165558;
        public static final int mama_small_padding = 2131165559;
        public static final int mama_smaller_margin = 2131165560;
        public static final int mama_smallest_margin = 2131165561;
        public static final int mama_top_bar_height = 2131165562;
        public static final int splash_label_margin = 2131165822;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_ad_logo = 2131230830;
        public static final int bg_rect_color_black1_radius_3 = 2131230842;
        public static final int bg_rect_color_gray1_radius_13 = 2131230843;
        public static final int by_icon_refresh = 2131230894;
        public static final int flow_three_pic_defalut;
        public static final int icon_dialog_close = 2131231179;
        public static final int icon_oval_ad_close = 2131231184;
        public static final int icon_square_ad_close = 2131231186;
        public static final int icon_title_back = 2131231187;
        public static final int pic_holder_defalut;
        public static final int pic_small_holder_defalut;
        public static final int selector_bg_back = 2131231273;

        static {
            flow_three_pic_defalut = 2131231144;
            pic_holder_defalut = 2131231252;
            pic_small_holder_defalut = 2131231253;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int ad_view_draw_listener;
        public static final int ad_view_exposure_runnable;
        public static final int ad_view_key;
        public static final int ad_view_scroll_changed_listener;
        public static final int ad_view_tree_observer;
        public static final int ad_view_visibility;
        public static final int ad_view_visibility_listener;
        public static final int ad_view_window_attach_listener;
        public static final int fl_close;
        public static final int fl_close_btn;
        public static final int fl_skip_btn;
        public static final int iv_banner;
        public static final int iv_brand;
        public static final int iv_first_img;
        public static final int iv_flash;
        public static final int iv_flow_img;
        public static final int iv_focus_pic;
        public static final int iv_img;
        public static final int iv_second_img;
        public static final int iv_splash_ad;
        public static final int iv_third_img;
        public static final int ll_container;
        public static final int ll_flow_img_group = 2131296797;
        public static final int progress_indicator = 2131296985;
        public static final int tv_ad_label = 2131297249;
        public static final int tv_back;
        public static final int tv_brand;
        public static final int tv_skip_btn;
        public static final int tv_subtitle;
        public static final int tv_title;

        static {
            ad_view_draw_listener = 2131296343;
            ad_view_exposure_runnable = 2131296344;
            ad_view_key = 2131296345;
            ad_view_scroll_changed_listener = 2131296346;
            ad_view_tree_observer = 2131296347;
            ad_view_visibility = 2131296348;
            ad_view_visibility_listener = 2131296349;
            ad_view_window_attach_listener = 2131296350;
            fl_close = 2131296592;
            fl_close_btn = 2131296593;
            fl_skip_btn = 2131296597;
            iv_banner = 2131296698;
            iv_brand = 2131296700;
            iv_first_img = 2131296715;
            iv_flash = 2131296716;
            iv_flow_img = 2131296717;
            iv_focus_pic = 2131296719;
            iv_img = 2131296723;
            iv_second_img = 2131296745;
            iv_splash_ad = 2131296752;
            iv_third_img = 2131296754;
            ll_container = 2131296793;
            tv_back = 2131297255;
            tv_brand = 2131297259;
            tv_skip_btn = 2131297351;
            tv_subtitle = 2131297356;
            tv_title = 2131297363;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ad_web;
        public static final int by_load_url_error;
        public static final int by_video_loading_progress;
        public static final int dialog_flash;
        public static final int layout_banner;
        public static final int layout_flow_single_pic;
        public static final int layout_flow_three_pic;
        public static final int layout_focus_pic;
        public static final int layout_image_text;
        public static final int layout_splash;
        public static final int layout_top_bar = 2131493067;

        static {
            activity_ad_web = 2131492893;
            by_load_url_error = 2131492944;
            by_video_loading_progress = 2131492945;
            dialog_flash = 2131492971;
            layout_banner = 2131493032;
            layout_flow_single_pic = 2131493035;
            layout_flow_three_pic = 2131493036;
            layout_focus_pic = 2131493037;
            layout_image_text = 2131493045;
            layout_splash = 2131493065;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int ad = 2131820571;
        public static final int flow_three_img_ratio = 2131820654;
        public static final int mama_skip;
        public static final int mama_skip_value;
        public static final int mama_web_string_click_load = 2131820712;
        public static final int mama_web_string_loading = 2131820713;

        static {
            mama_skip = 2131820710;
            mama_skip_value = 2131820711;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int BlackAdLabel = 2131886356;
        public static final int DialogTransparent;

        static {
            DialogTransparent = 2131886360;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_border_color;
        public static final int CircleImageView_border_width;
        public static final int CircleImageView_gap_color = 2;
        public static final int CircleImageView_gap_width = 3;
        public static final int DimRatioImageView_dimension_ratio;
        public static final int[] CircleImageView;
        public static final int[] DimRatioImageView;

        private styleable() {
        }

        static {
            CircleImageView_border_color = 0;
            CircleImageView_border_width = 1;
            DimRatioImageView_dimension_ratio = 0;
            CircleImageView = new int[]{2130772093, 2130772094, 2130772499, 2130772500};
            DimRatioImageView = new int[]{2130772331};
        }
    }
}
