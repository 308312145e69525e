package com.ox.widget;

public final class R {
    private R() {}

    public static final class attr {
        public static final int aiv_anim_circle_src = 0x7f03002b;
        public static final int aiv_circle_src = 0x7f03002c;
        public static final int aiv_image_src = 0x7f03002d;
        public static final int aiv_scale_offset = 0x7f03002e;
        public static final int civ_border_color = 0x7f030079;
        public static final int civ_border_overlay = 0x7f03007a;
        public static final int civ_border_width = 0x7f03007b;
        public static final int civ_circle_background_color = 0x7f03007c;
        public static final int clip_background = 0x7f03007d;
        public static final int round_as_circle = 0x7f030192;
        public static final int round_corner = 0x7f030193;
        public static final int round_corner_bottom_left = 0x7f030194;
        public static final int round_corner_bottom_right = 0x7f030195;
        public static final int round_corner_top_left = 0x7f030196;
        public static final int round_corner_top_right = 0x7f030197;
        public static final int stroke_color = 0x7f0301e1;
        public static final int stroke_width = 0x7f0301e2;

        private attr() {}
    }

    public static final class drawable {
        public static final int corner_view = 0x7f07007a;
        public static final int jx_music_cover = 0x7f07018a;
        public static final int shape_bg_bdb3f8_circle = 0x7f0701b2;
        public static final int shape_bg_ded9fb_circle = 0x7f0701b3;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 0x7f110044;

        private string() {}
    }

    public static final class styleable {
        public static final int[] AnimationImageView = {
            0x7f03002b, 0x7f03002c, 0x7f03002d, 0x7f03002e
        };
        public static final int AnimationImageView_aiv_anim_circle_src = 0;
        public static final int AnimationImageView_aiv_circle_src = 1;
        public static final int AnimationImageView_aiv_image_src = 2;
        public static final int AnimationImageView_aiv_scale_offset = 3;
        public static final int[] CircleImageView = {
            0x7f030079, 0x7f03007a, 0x7f03007b, 0x7f03007c
        };
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int[] RCAttrs = {
            0x7f03007d, 0x7f030192, 0x7f030193, 0x7f030194,
            0x7f030195, 0x7f030196, 0x7f030197, 0x7f0301e1,
            0x7f0301e2
        };
        public static final int RCAttrs_clip_background = 0;
        public static final int RCAttrs_round_as_circle = 1;
        public static final int RCAttrs_round_corner = 2;
        public static final int RCAttrs_round_corner_bottom_left = 3;
        public static final int RCAttrs_round_corner_bottom_right = 4;
        public static final int RCAttrs_round_corner_top_left = 5;
        public static final int RCAttrs_round_corner_top_right = 6;
        public static final int RCAttrs_stroke_color = 7;
        public static final int RCAttrs_stroke_width = 8;
        public static final int[] RCRelativeLayout = {
            0x7f03007d, 0x7f030192, 0x7f030193, 0x7f030194,
            0x7f030195, 0x7f030196, 0x7f030197, 0x7f0301e1,
            0x7f0301e2
        };
        public static final int RCRelativeLayout_clip_background = 0;
        public static final int RCRelativeLayout_round_as_circle = 1;
        public static final int RCRelativeLayout_round_corner = 2;
        public static final int RCRelativeLayout_round_corner_bottom_left = 3;
        public static final int RCRelativeLayout_round_corner_bottom_right = 4;
        public static final int RCRelativeLayout_round_corner_top_left = 5;
        public static final int RCRelativeLayout_round_corner_top_right = 6;
        public static final int RCRelativeLayout_stroke_color = 7;
        public static final int RCRelativeLayout_stroke_width = 8;

        private styleable() {}
    }
}
