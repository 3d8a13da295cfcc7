package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's orientation helper (not served): turns the screen to landscape for full screen and
 * back to portrait. The library also follows the orientation sensor; the stand-in has no sensor.
 */
public class OrientationUtils {
    private final Activity activity;
    private int isLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
    }

    public int getIsLand() {
        return isLand;
    }

    /**
     * Always turns to landscape here, while the library switches between landscape and portrait on
     * each click.
     */
    public void resolveByClick() {
        isLand = 1;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait when turned; returns the delay the library waits for the turn (0 when nothing turned). */
    public int backToProtVideo() {
        if (isLand <= 0) return 0;
        isLand = 0;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }
}
