package com.ox.jxplayer;

public final class R {
    private R() {}

    public static final class attr {
        public static final int anim_scale_factor = 2130903094;
        public static final int blur_border_color = 2130903121;
        public static final int blur_border_width = 2130903122;
        public static final int blur_corner_radius = 2130903123;
        public static final int blur_corner_radius_bottom_left = 2130903124;
        public static final int blur_corner_radius_bottom_right = 2130903125;
        public static final int blur_corner_radius_top_left = 2130903126;
        public static final int blur_corner_radius_top_right = 2130903127;
        public static final int blur_down_sample = 2130903128;
        public static final int blur_mode = 2130903129;
        public static final int blur_overlay_color = 2130903130;
        public static final int blur_radius = 2130903131;
        public static final int borderColor_Ri = 2130903132;
        public static final int borderWidth_Ri = 2130903133;
        public static final int circle_end_color = 2130903159;
        public static final int circle_start_color = 2130903160;
        public static final int direction = 2130903203;
        public static final int dots_primary_color = 2130903211;
        public static final int dots_secondary_color = 2130903212;
        public static final int enableAudioFocus = 2130903230;
        public static final int icon_size = 2130903267;
        public static final int icon_type = 2130903268;
        public static final int is_enabled = 2130903279;
        public static final int like_drawable = 2130903343;
        public static final int liked = 2130903344;
        public static final int looping = 2130903364;
        public static final int maskType = 2130903365;
        public static final int playerBackgroundColor = 2130903402;
        public static final int screenScaleType = 2130903478;
        public static final int seekBarBackGroundColor = 2130903487;
        public static final int seekBarBackGroundRadius = 2130903488;
        public static final int seekBarDrawable = 2130903489;
        public static final int seekBarProgressColor = 2130903490;
        public static final int seekBarWidth = 2130903492;
        public static final int textBgColor = 2130903544;
        public static final int textColor = 2130903545;
        public static final int textSize = 2130903550;
        public static final int unlike_drawable = 2130903584;

        private attr() {}
    }

    public static final class drawable {
        public static final int background_checkbox = 2131165273;
        public static final int background_progress = 2131165274;
        public static final int background_switch_ball_uncheck = 2131165275;
        public static final int background_transparent = 2131165276;
        public static final int bg_dialog = 2131165287;
        public static final int bg_round_gift_dialog = 2131165291;
        public static final int bg_round_gray = 2131165292;
        public static final int bg_round_level = 2131165293;
        public static final int bg_round_orange = 2131165294;
        public static final int bg_round_pink = 2131165295;
        public static final int corner_view = 2131165306;
        public static final int ic_barrage_background_brick = 2131165478;
        public static final int jx_arrow_back = 2131165511;
        public static final int jx_arrow_back_select = 2131165512;
        public static final int jx_avatar_bg = 2131165513;
        public static final int jx_back_button = 2131165514;
        public static final int jx_battery = 2131165515;
        public static final int jx_battery_10 = 2131165516;
        public static final int jx_battery_20 = 2131165517;
        public static final int jx_battery_30 = 2131165518;
        public static final int jx_battery_40 = 2131165519;
        public static final int jx_battery_50 = 2131165520;
        public static final int jx_battery_60 = 2131165521;
        public static final int jx_battery_70 = 2131165522;
        public static final int jx_battery_80 = 2131165523;
        public static final int jx_battery_90 = 2131165524;
        public static final int jx_battery_level = 2131165525;
        public static final int jx_btn_comment = 2131165526;
        public static final int jx_btn_fullscreen = 2131165527;
        public static final int jx_btn_land_bright = 2131165528;
        public static final int jx_btn_land_camera = 2131165529;
        public static final int jx_btn_land_comment_bg = 2131165530;
        public static final int jx_btn_land_like_after = 2131165531;
        public static final int jx_btn_land_like_before = 2131165532;
        public static final int jx_btn_land_lock = 2131165533;
        public static final int jx_btn_land_more = 2131165534;
        public static final int jx_btn_land_pause = 2131165535;
        public static final int jx_btn_land_play = 2131165536;
        public static final int jx_btn_land_share = 2131165537;
        public static final int jx_btn_land_sound = 2131165538;
        public static final int jx_btn_land_tm_normal = 2131165539;
        public static final int jx_btn_land_tm_select = 2131165540;
        public static final int jx_btn_land_tuck_after = 2131165541;
        public static final int jx_btn_land_tuck_before = 2131165542;
        public static final int jx_btn_land_unlock = 2131165543;
        public static final int jx_btn_like_after = 2131165544;
        public static final int jx_btn_like_before = 2131165545;
        public static final int jx_btn_live_bg = 2131165546;
        public static final int jx_btn_more = 2131165547;
        public static final int jx_btn_record = 2131165548;
        public static final int jx_btn_search = 2131165549;
        public static final int jx_btn_share = 2131165550;
        public static final int jx_btn_tuck_after = 2131165551;
        public static final int jx_btn_tuck_before = 2131165552;
        public static final int jx_full_look_shape = 2131165553;
        public static final int jx_full_pause = 2131165554;
        public static final int jx_heart_red = 2131165555;
        public static final int jx_landscape_bg_center_shape = 2131165556;
        public static final int jx_landscape_bg_round_focus = 2131165557;
        public static final int jx_layer_progress_bar = 2131165558;
        public static final int jx_load_01 = 2131165559;
        public static final int jx_load_02 = 2131165560;
        public static final int jx_load_03 = 2131165561;
        public static final int jx_load_04 = 2131165562;
        public static final int jx_load_05 = 2131165563;
        public static final int jx_load_06 = 2131165564;
        public static final int jx_load_07 = 2131165565;
        public static final int jx_load_08 = 2131165566;
        public static final int jx_load_09 = 2131165567;
        public static final int jx_load_10 = 2131165568;
        public static final int jx_load_11 = 2131165569;
        public static final int jx_load_12 = 2131165570;
        public static final int jx_load_seekbar_thumb = 2131165571;
        public static final int jx_load_seekbar_thumb_big = 2131165572;
        public static final int jx_load_seekbar_thumb_lit = 2131165573;
        public static final int jx_load_seekbar_thumb_normal = 2131165574;
        public static final int jx_load_seekbar_thumb_pressed = 2131165575;
        public static final int jx_load_seekbar_thumb_small = 2131165576;
        public static final int jx_loading = 2131165577;
        public static final int jx_music_cover = 2131165578;
        public static final int jx_protrait_bg_round_focus = 2131165579;
        public static final int jx_seekbar_thumb = 2131165580;
        public static final int jx_seekbar_thumb_big = 2131165581;
        public static final int jx_seekbar_thumb_normal = 2131165582;
        public static final int jx_seekbar_thumb_pressed = 2131165583;
        public static final int jx_selections_shape = 2131165584;
        public static final int jx_selector_lock_button = 2131165585;
        public static final int jx_selector_play_button = 2131165586;
        public static final int jx_shape_bottom_bg = 2131165587;
        public static final int jx_shape_top_bg = 2131165588;
        public static final int jx_slider = 2131165589;
        public static final int shape = 2131165616;
        public static final int shape_ad_bg = 2131165617;
        public static final int shape_input_bg = 2131165620;
        public static final int shape_send_bg = 2131165622;

        private drawable() {}
    }

    public static final class string {
        public static final int chat_hint = 2131820620;
        public static final int dm_input = 2131820934;
        public static final int loading = 2131821018;
        public static final int no_more_data = 2131821021;

        private string() {}
    }

    public static final class layout {
        public static final int expandable_text_view = 2131492948;
        public static final int jx_component = 2131492971;
        public static final int landscape_avatar_btn = 2131492973;
        public static final int landscape_definition_item_view = 2131492974;
        public static final int landscape_definition_view = 2131492975;
        public static final int landscape_item_btn = 2131492976;
        public static final int landscape_like_btn = 2131492977;
        public static final int landscape_selections_item_view = 2131492978;
        public static final int landscape_selections_view = 2131492979;
        public static final int landscape_speed_item_view = 2131492980;
        public static final int landscape_speed_view = 2131492981;
        public static final int landscape_tm_btn = 2131492982;
        public static final int landscape_tm_input_box = 2131492983;
        public static final int landscape_tuck_btn = 2131492984;
        public static final int landscape_vertical_seek_bar = 2131492985;
        public static final int layout_danmaku_view = 2131492991;
        public static final int layout_full_controller = 2131492992;
        public static final int layout_full_slide_item = 2131492993;
        public static final int layout_full_view = 2131492994;
        public static final int layout_video_landscape_view = 2131492996;
        public static final int layout_video_portrait_view = 2131492997;
        public static final int portrait_avatar_btn = 2131493020;
        public static final int portrait_back_btn = 2131493021;
        public static final int portrait_item_btn = 2131493022;
        public static final int portrait_like_btn = 2131493023;
        public static final int portrait_music_btn = 2131493024;
        public static final int portrait_tuck_btn = 2131493025;
        public static final int portrait_video_slider = 2131493026;

        private layout() {}
    }

    public static final class dimen {
        public static final int jk_controller_size_100px = 2131099825;
        public static final int jk_controller_size_10px = 2131099826;
        public static final int jk_controller_size_120px = 2131099827;
        public static final int jk_controller_size_12px = 2131099828;
        public static final int jk_controller_size_15px = 2131099829;
        public static final int jk_controller_size_160px = 2131099830;
        public static final int jk_controller_size_16px = 2131099831;
        public static final int jk_controller_size_180px = 2131099832;
        public static final int jk_controller_size_18px = 2131099833;
        public static final int jk_controller_size_1px = 2131099834;
        public static final int jk_controller_size_200px = 2131099835;
        public static final int jk_controller_size_20px = 2131099836;
        public static final int jk_controller_size_24px = 2131099837;
        public static final int jk_controller_size_25px = 2131099838;
        public static final int jk_controller_size_2px = 2131099839;
        public static final int jk_controller_size_300px = 2131099840;
        public static final int jk_controller_size_30px = 2131099841;
        public static final int jk_controller_size_32px = 2131099842;
        public static final int jk_controller_size_36px = 2131099843;
        public static final int jk_controller_size_3px = 2131099844;
        public static final int jk_controller_size_400px = 2131099845;
        public static final int jk_controller_size_40px = 2131099846;
        public static final int jk_controller_size_42px = 2131099847;
        public static final int jk_controller_size_45px = 2131099848;
        public static final int jk_controller_size_48px = 2131099849;
        public static final int jk_controller_size_4px = 2131099850;
        public static final int jk_controller_size_50px = 2131099851;
        public static final int jk_controller_size_52px = 2131099852;
        public static final int jk_controller_size_55px = 2131099853;
        public static final int jk_controller_size_5px = 2131099854;
        public static final int jk_controller_size_60px = 2131099855;
        public static final int jk_controller_size_65px = 2131099856;
        public static final int jk_controller_size_6px = 2131099857;
        public static final int jk_controller_size_70px = 2131099858;
        public static final int jk_controller_size_7px = 2131099859;
        public static final int jk_controller_size_80px = 2131099860;
        public static final int jk_controller_size_8px = 2131099861;
        public static final int jk_text_size_10px = 2131099862;
        public static final int jk_text_size_12px = 2131099863;
        public static final int jk_text_size_13px = 2131099864;
        public static final int jk_text_size_14px = 2131099865;
        public static final int jk_text_size_16px = 2131099866;
        public static final int jk_text_size_18px = 2131099867;
        public static final int jk_text_size_20px = 2131099868;
        public static final int jk_text_size_24px = 2131099869;
        public static final int jk_text_size_32px = 2131099870;
        public static final int jk_text_size_48px = 2131099871;

        private dimen() {}
    }

    public static final class color {
        public static final int black = 2131034150;
        public static final int black_10 = 2131034151;
        public static final int black_20 = 2131034152;
        public static final int black_30 = 2131034153;
        public static final int black_40 = 2131034154;
        public static final int black_50 = 2131034155;
        public static final int black_60 = 2131034156;
        public static final int black_70 = 2131034157;
        public static final int black_80 = 2131034158;
        public static final int colorAccent = 2131034167;
        public static final int colorDivider = 2131034168;
        public static final int colorPrimary = 2131034169;
        public static final int colorWhite00 = 2131034171;
        public static final int colorWhite10 = 2131034172;
        public static final int colorWhite100 = 2131034173;
        public static final int colorWhite15 = 2131034174;
        public static final int colorWhite20 = 2131034175;
        public static final int colorWhite30 = 2131034176;
        public static final int colorWhite40 = 2131034177;
        public static final int colorWhite50 = 2131034178;
        public static final int colorWhite70 = 2131034179;
        public static final int colorWhite80 = 2131034180;
        public static final int colorWhite90 = 2131034181;
        public static final int input = 2131034225;
        public static final int jx_background_color = 2131034226;
        public static final int jx_thumb_press_color = 2131034227;
        public static final int light_gray = 2131034230;
        public static final int swipe_blue = 2131034271;
        public static final int swipe_green = 2131034272;
        public static final int swipe_purple = 2131034273;
        public static final int translucent = 2131034293;
        public static final int white = 2131034309;

        private color() {}
    }

    public static final class id {
        public static final int CIRCLE = 2131296257;
        public static final int RECTANGLE = 2131296261;
        public static final int ROUNDRECTANGLE = 2131296262;
        public static final int ROUNDRECTANGLETOP = 2131296263;
        public static final int both = 2131296348;
        public static final int bottom = 2131296349;
        public static final int circle = 2131296407;
        public static final int full_bottom_control = 2131296561;
        public static final int oval = 2131296768;
        public static final int rectangle = 2131296817;
        public static final int rl_avatar = 2131296828;
        public static final int shape_bacground = 2131296861;
        public static final int title_container = 2131296937;
        public static final int top = 2131296940;
        public static final int type_16_9 = 2131296992;
        public static final int type_4_3 = 2131296993;
        public static final int type_center_crop = 2131296994;
        public static final int type_default = 2131296995;
        public static final int type_match_parent = 2131296996;
        public static final int type_original = 2131296997;
        public static final int blur_container = 2131296347;
        public static final int bottom_container = 2131296350;
        public static final int btn_full = 2131296366;
        public static final int container = 2131296412;
        public static final int danmaku_view = 2131296428;
        public static final int definition_gridView = 2131296471;
        public static final int et_write = 2131296488;
        public static final int fl_controller_container = 2131296552;
        public static final int full_bottom_normal = 2131296562;
        public static final int full_bt_definition = 2131296563;
        public static final int full_bt_selections = 2131296564;
        public static final int full_bt_speed = 2131296565;
        public static final int full_curr_time = 2131296566;
        public static final int full_definition_view = 2131296567;
        public static final int full_iv_back = 2131296568;
        public static final int full_iv_battery = 2131296569;
        public static final int full_iv_bright = 2131296570;
        public static final int full_iv_camera = 2131296571;
        public static final int full_iv_lock = 2131296572;
        public static final int full_iv_love = 2131296573;
        public static final int full_iv_more = 2131296574;
        public static final int full_iv_play = 2131296575;
        public static final int full_iv_share = 2131296576;
        public static final int full_iv_sound = 2131296577;
        public static final int full_iv_thumb = 2131296578;
        public static final int full_seekBar = 2131296579;
        public static final int full_selections_view = 2131296580;
        public static final int full_speed_view = 2131296581;
        public static final int full_sys_net = 2131296582;
        public static final int full_sys_time = 2131296583;
        public static final int full_tm_input = 2131296584;
        public static final int full_total_time = 2131296585;
        public static final int full_tv_comment = 2131296586;
        public static final int full_tv_desc = 2131296587;
        public static final int full_tv_like = 2131296588;
        public static final int full_tv_tm = 2131296589;
        public static final int full_tv_tuck = 2131296590;
        public static final int fullscreen = 2131296591;
        public static final int icon = 2131296662;
        public static final int icon1 = 2131296663;
        public static final int imageView = 2131296668;
        public static final int iv_avatar = 2131296689;
        public static final int iv_back_ground_holder = 2131296691;
        public static final int iv_blur_bottom = 2131296692;
        public static final int iv_blur_top = 2131296693;
        public static final int iv_cover = 2131296695;
        public static final int iv_land_seek_image = 2131296702;
        public static final int iv_live = 2131296703;
        public static final int iv_loading = 2131296704;
        public static final int iv_logo = 2131296705;
        public static final int iv_love = 2131296706;
        public static final int iv_music = 2131296707;
        public static final int iv_play = 2131296710;
        public static final int iv_shot_image = 2131296714;
        public static final int iv_thumb = 2131296718;
        public static final int layout_swipe_refresh = 2131296725;
        public static final int loading = 2131296740;
        public static final int num = 2131296763;
        public static final int play_btn = 2131296778;
        public static final int portrait_back = 2131296782;
        public static final int portrait_curr_time = 2131296783;
        public static final int portrait_iv_play = 2131296784;
        public static final int portrait_more = 2131296785;
        public static final int portrait_seekBar = 2131296786;
        public static final int portrait_total_time = 2131296787;
        public static final int rl_land_seek_preview = 2131296829;
        public static final int rl_port_seek_preview = 2131296831;
        public static final int scroll_container = 2131296843;
        public static final int seekBar = 2131296855;
        public static final int selections_gridView = 2131296859;
        public static final int slider = 2131296877;
        public static final int speed_gridView = 2131296880;
        public static final int textView = 2131296924;
        public static final int top_container = 2131296942;
        public static final int tv_action = 2131296947;
        public static final int tv_avatar = 2131296949;
        public static final int tv_background = 2131296950;
        public static final int tv_comment = 2131296954;
        public static final int tv_content = 2131296955;
        public static final int tv_desc = 2131296959;
        public static final int tv_focus = 2131296968;
        public static final int tv_land_seek_cur_time = 2131296969;
        public static final int tv_land_seek_total_time = 2131296970;
        public static final int tv_like = 2131296971;
        public static final int tv_music = 2131296972;
        public static final int tv_port_seek_cur_time = 2131296974;
        public static final int tv_port_seek_total_time = 2131296975;
        public static final int tv_send = 2131296982;
        public static final int tv_share = 2131296983;
        public static final int tv_title = 2131296988;
        public static final int tv_tuck = 2131296989;
        public static final int video_container = 2131297004;
        public static final int video_dm_view = 2131297006;
        public static final int video_landscape_View = 2131297008;
        public static final int video_portrait_View = 2131297009;
        public static final int vv_back_icon = 2131297021;
        public static final int vv_record_icon = 2131297022;
        public static final int vv_search_icon = 2131297023;
        public static final int vvp = 2131297024;

        private id() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886088;
        public static final int AppTheme = 2131886089;
        public static final int DialogStyle = 2131886255;
        public static final int TransparentTheme = 2131886424;
        public static final int translucent = 2131886512;

        private style() {}
    }

    public static final class anim {
        public static final int progress_indeterminate_animation = 2130772017;

        private anim() {}
    }

    public static final class styleable {
        public static final int AroundCircleView_textBgColor = 0;
        public static final int AroundCircleView_textColor = 1;
        public static final int AroundCircleView_textSize = 2;
        public static final int LikeButton_anim_scale_factor = 0;
        public static final int LikeButton_circle_end_color = 1;
        public static final int LikeButton_circle_start_color = 2;
        public static final int LikeButton_dots_primary_color = 3;
        public static final int LikeButton_dots_secondary_color = 4;
        public static final int LikeButton_icon_size = 5;
        public static final int LikeButton_icon_type = 6;
        public static final int LikeButton_is_enabled = 7;
        public static final int LikeButton_like_drawable = 8;
        public static final int LikeButton_liked = 9;
        public static final int LikeButton_unlike_drawable = 10;
        public static final int RefreshLayout_direction = 0;
        public static final int RoundImageView_borderColor_Ri = 0;
        public static final int RoundImageView_borderWidth_Ri = 1;
        public static final int RoundImageView_maskType = 2;
        public static final int ShapeBlurView_blur_border_color = 0;
        public static final int ShapeBlurView_blur_border_width = 1;
        public static final int ShapeBlurView_blur_corner_radius = 2;
        public static final int ShapeBlurView_blur_corner_radius_bottom_left = 3;
        public static final int ShapeBlurView_blur_corner_radius_bottom_right = 4;
        public static final int ShapeBlurView_blur_corner_radius_top_left = 5;
        public static final int ShapeBlurView_blur_corner_radius_top_right = 6;
        public static final int ShapeBlurView_blur_down_sample = 7;
        public static final int ShapeBlurView_blur_mode = 8;
        public static final int ShapeBlurView_blur_overlay_color = 9;
        public static final int ShapeBlurView_blur_radius = 10;
        public static final int VerticalSeekBar_seekBarBackGroundColor = 0;
        public static final int VerticalSeekBar_seekBarBackGroundRadius = 1;
        public static final int VerticalSeekBar_seekBarDrawable = 2;
        public static final int VerticalSeekBar_seekBarProgressColor = 3;
        public static final int VerticalSeekBar_seekBarWidth = 4;
        public static final int VideoView_enableAudioFocus = 0;
        public static final int VideoView_looping = 1;
        public static final int VideoView_playerBackgroundColor = 2;
        public static final int VideoView_screenScaleType = 3;
        public static final int[] AroundCircleView = new int[]{R.attr.textBgColor, R.attr.textColor, R.attr.textSize};
        public static final int[] LikeButton = new int[]{R.attr.anim_scale_factor, R.attr.circle_end_color, R.attr.circle_start_color, R.attr.dots_primary_color, R.attr.dots_secondary_color, R.attr.icon_size, R.attr.icon_type, R.attr.is_enabled, R.attr.like_drawable, R.attr.liked, R.attr.unlike_drawable};
        public static final int[] RefreshLayout = new int[]{R.attr.direction};
        public static final int[] RoundImageView = new int[]{R.attr.borderColor_Ri, R.attr.borderWidth_Ri, R.attr.maskType};
        public static final int[] ShapeBlurView = new int[]{R.attr.blur_border_color, R.attr.blur_border_width, R.attr.blur_corner_radius, R.attr.blur_corner_radius_bottom_left, R.attr.blur_corner_radius_bottom_right, R.attr.blur_corner_radius_top_left, R.attr.blur_corner_radius_top_right, R.attr.blur_down_sample, R.attr.blur_mode, R.attr.blur_overlay_color, R.attr.blur_radius};
        public static final int[] VerticalSeekBar = new int[]{R.attr.seekBarBackGroundColor, R.attr.seekBarBackGroundRadius, R.attr.seekBarDrawable, R.attr.seekBarProgressColor, R.attr.seekBarWidth};
        public static final int[] VideoView = new int[]{R.attr.enableAudioFocus, R.attr.looping, R.attr.playerBackgroundColor, R.attr.screenScaleType};

        private styleable() {
        }
    }
}
