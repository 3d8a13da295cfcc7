package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Agora voice SDK 3.x engine (a device-side audio engine, not served in 3.x): it keeps the settings
 * the app gives it and answers through the event handler; no audio is captured or played. Like the real engine,
 * joining and leaving answer later (on the main looper here) through IRtcEngineEventHandler callbacks.
 */
public class RtcEngine {
    private static volatile RtcEngine instance;
    protected final IRtcEngineEventHandler handler;
    protected int channelProfile;
    protected boolean localAudioMuted;
    protected int volumeIndicationInterval;
    protected boolean speakerphone;
    protected String channel;
    protected int uid;
    protected long joinedAt;
    protected final Map<Integer, Integer> playbackVolumes = new HashMap<>();
    private final Handler callbacks = new Handler(Looper.getMainLooper());

    /**
     * Who is in a channel: on a device Agora's servers tell the engine; here whoever plays those servers sets it (the
     * start host, from its stand-in server's voice state) and calls peerJoined / peerLeft as members come and go.
     */
    public interface Peers {
        int[] inChannel(String channel);
    }

    public static volatile Peers peers;

    /** Another member joined the channel: the engine in that channel answers onUserJoined (its own uid is skipped). */
    public static void peerJoined(String channel, int uid) {
        RtcEngine engine = instance;
        if (engine != null) engine.remote(channel, uid, true, 0);
    }

    /** A member left the channel (reason 0 quit, 1 dropped): the engine in that channel answers onUserOffline. */
    public static void peerLeft(String channel, int uid, int reason) {
        RtcEngine engine = instance;
        if (engine != null) engine.remote(channel, uid, false, reason);
    }

    private void remote(final String channelName, final int peer, final boolean joined, final int reason) {
        callbacks.post(() -> {
            if (handler == null || channel == null || !channel.equals(channelName) || peer == uid) return;
            if (joined) handler.onUserJoined(peer, 0);
            else handler.onUserOffline(peer, reason);
        });
    }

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

    /** Joins a channel; answers onJoinChannelSuccess (or onRejoinChannelSuccess for the same channel) and the route. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        final boolean rejoin = channelName.equals(channel);
        channel = channelName;
        uid = optionalUid;
        joinedAt = System.currentTimeMillis();
        final String joined = channelName;
        final int joinedUid = optionalUid;
        callbacks.post(() -> {
            if (handler == null || !joined.equals(channel)) return;
            if (rejoin) handler.onRejoinChannelSuccess(joined, joinedUid, 0);
            else handler.onJoinChannelSuccess(joined, joinedUid, 0);
            handler.onAudioRouteChanged(speakerphone ? 3 : 1);
            // the members already in the channel
            Peers directory = peers;
            if (!rejoin && directory != null) {
                for (int peer : directory.inChannel(joined)) {
                    if (peer != joinedUid && joined.equals(channel)) handler.onUserJoined(peer, 0);
                }
            }
        });
        return 0;
    }

    /** Leaves the current channel; answers onLeaveChannel only when a channel was joined. */
    public int leaveChannel() {
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        playbackVolumes.clear();
        callbacks.post(() -> {
            if (handler != null) handler.onLeaveChannel(stats);
        });
        return 0;
    }

    /** Routes the audio to the loudspeaker (route 3) or the earpiece (route 1); answers onAudioRouteChanged in a channel. */
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        if (channel != null) {
            callbacks.post(() -> {
                if (handler != null) handler.onAudioRouteChanged(speakerphone ? 3 : 1);
            });
        }
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        if (volume < 0 || volume > 100) return -2;
        playbackVolumes.put(uid, volume);
        return 0;
    }
}
