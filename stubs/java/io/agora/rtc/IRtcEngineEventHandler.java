package io.agora.rtc;

/** Stand-in for the Agora voice SDK 3.x event handler: the callbacks the app overrides, with empty defaults. */
public abstract class IRtcEngineEventHandler {
    /**
     * Of the SDK's RtcStats fields only totalDuration and users are kept; its byte, bitrate and
     * CPU counters are absent.
     */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
        public String channelId;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onLeaveChannel(RtcStats stats) { }
    public void onUserJoined(int uid, int elapsed) { }
    public void onUserOffline(int uid, int reason) { }
    public void onUserMuteAudio(int uid, boolean muted) { }
    public void onAudioMixingStateChanged(int state, int errorCode) { }
    public void onConnectionStateChanged(int state, int reason) { }
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }
    public void onAudioRouteChanged(int routing) { }
}
