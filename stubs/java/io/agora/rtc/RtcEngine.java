package io.agora.rtc;

import android.content.Context;

/**
 * Stand-in for the Agora voice SDK 3.x engine (a device-side audio engine, not served in 3.x): it keeps the settings
 * the app gives it and answers through the event handler; no audio is captured or played.
 */
public class RtcEngine {
    private static RtcEngine instance;
    protected final IRtcEngineEventHandler handler;
    protected int channelProfile;
    protected boolean localAudioMuted;
    protected int volumeIndicationInterval;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) throw new IllegalArgumentException("context and appId are required");
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }
}
