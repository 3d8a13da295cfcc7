package com.shuyu.gsyvideoplayer;

/**
 * Stand-in for the GSYVideoPlayer library's R (the library is not served): its resources (video_layout_standard,
 * video_style_dialog_progress, the player's view ids) are in the app's res, so these are the app's ids.
 */
public final class R {
    public static final class id {
        public static final int back = com.ralrora.wefun.R.id.back;
        public static final int fullscreen = com.ralrora.wefun.R.id.fullscreen;
        public static final int layout_bottom = com.ralrora.wefun.R.id.layout_bottom;
        public static final int start = com.ralrora.wefun.R.id.start;
        public static final int surface_container = com.ralrora.wefun.R.id.surface_container;
        public static final int thumb = com.ralrora.wefun.R.id.thumb;
    }

    public static final class layout {
        public static final int video_layout_standard = com.ralrora.wefun.R.layout.video_layout_standard;
    }

    public static final class style {
        public static final int video_style_dialog_progress = com.ralrora.wefun.R.style.video_style_dialog_progress;
    }
}
