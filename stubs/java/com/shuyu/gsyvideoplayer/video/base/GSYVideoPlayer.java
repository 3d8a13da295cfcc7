package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for GSYVideoPlayer's playable player level (not served); see GSYBaseVideoPlayer. */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Attaches the render surface; this stand-in renders nothing. */
    protected void addTextureView() {
    }

    /** Shows the state taken over from another player. */
    protected void checkoutState() {
        setStateAndUi(mCurrentState);
    }
}
