/*
 * Keeps one saved video player state in static fields so playback can move between players:
 * savePlayState stores a snapshot and the list player as the media listener, clonePlayState copies
 * that snapshot into another player, and release ends it.
 */
package com.ralrora.module_dynamic.util;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer;
import com.ralrora.lib_app.view.dynamic.WeFunVideoPlayer;

public class SwitchUtil {

    private static WeFunVideoListPlayer sSwitchVideo;

    private static GSYMediaPlayerListener sMediaPlayerListener;

    public static void savePlayState(WeFunVideoListPlayer switchVideo) {
        sSwitchVideo = switchVideo.saveState();
        sMediaPlayerListener = switchVideo;
    }

    public static void clonePlayState(WeFunVideoPlayer switchVideo) {
        if (sSwitchVideo != null) {
            switchVideo.cloneState(sSwitchVideo);
        }
    }

    /**
     * Signals completion to the stored listener, then clears both fields so later clone calls find
     * no state.
     */
    public static void release() {
        if (sMediaPlayerListener != null)
            sMediaPlayerListener.onAutoCompletion();
        sSwitchVideo = null;
        sMediaPlayerListener = null;
    }
}
