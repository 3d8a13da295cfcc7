package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

/** Stand-in for GSYVideoPlayer's frame-capture listener (not served). */
public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
