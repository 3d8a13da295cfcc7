package io.agora.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Agora voice SDK 3.x engine (a device-side audio engine, not served in 3.x): it keeps the settings
 * the app gives it and answers through the event handler; no audio is played or sent. Like the real engine,
 * joining and leaving answer later (on the main looper here) through IRtcEngineEventHandler callbacks, and with volume
 * indication on it records the device microphone in a channel and reports the local speaker's level (see Capture).
 */
public class RtcEngine {
    private static volatile RtcEngine instance;
    protected final IRtcEngineEventHandler handler;
    protected int channelProfile;
    protected volatile boolean localAudioMuted;
    protected volatile int volumeIndicationInterval;
    protected boolean speakerphone;
    protected volatile String channel;
    protected int uid;
    protected long joinedAt;
    protected final Map<Integer, Integer> playbackVolumes = new HashMap<>();
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private Context context;
    private volatile Capture capture;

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
        if (instance != null) instance.stopCapture();
        instance = new RtcEngine(handler);
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.stopCapture();
        instance = null;
    }

    /**
     * The path is ignored and no log is written, where the SDK writes its log to that file.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * smooth and reportVad are ignored, so the reported vad is always 0, where the SDK reports the
     * local voice activity when reportVad is true.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        updateCapture();
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** Joins a channel; answers onJoinChannelSuccess (or onRejoinChannelSuccess for the same channel) and the route. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are not checked, and a uid of 0 is reported as 0, where the
        // SDK assigns a uid of its own and reports that in onJoinChannelSuccess.
        if (channelName == null || channelName.isEmpty()) return -2;
        // Joining again while in a channel switches to the new one, or answers
        // onRejoinChannelSuccess for the same one; the SDK rejects a join while already in a
        // channel (-17) and sends onRejoinChannelSuccess only after a lost connection comes back.
        final boolean rejoin = channelName.equals(channel);
        channel = channelName;
        uid = optionalUid;
        joinedAt = System.currentTimeMillis();
        updateCapture();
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
        // users is always 1 here, where the SDK counts the users in the channel.
        stats.users = 1;
        channel = null;
        stopCapture();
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

    /** Capture runs while the engine is in a channel with volume indication on (interval > 0, as Agora takes it). */
    private synchronized void updateCapture() {
        if (channel == null || volumeIndicationInterval <= 0) stopCapture();
        else if (capture == null) {
            capture = new Capture();
            capture.start();
        }
    }

    private synchronized void stopCapture() {
        Capture running = capture;
        capture = null;
        if (running != null) running.interrupt();
    }

    /**
     * The engine's audio capture: a thread of its own records the microphone through android.media.AudioRecord (16 kHz
     * mono PCM) once per volume-indication interval and, unless the local stream is muted, reports the level of what it
     * read (the samples' RMS on 0-255; silence is 0) as the local speaker (uid 0) to the handler on the main looper.
     * Remote members' audio never reaches the engine, so only the local speaker is reported. Without the RECORD_AUDIO
     * permission the microphone gives nothing (level 0). The thread keeps real time: on a device the read blocks
     * until an interval of sound is captured; the JVM's recorder hands the interval's sound at once, so the thread
     * sleeps the interval out before it reports (a Handler's postDelayed would wait for Robolectric's paused clock,
     * which a session never moves), then reads the next interval. It ends on
     * leaveChannel and destroy; its reports reach the main looper as plain posts, so the host's settle idles them at once.
     */
    private final class Capture extends Thread {
        private static final int RATE = 16000;

        Capture() {
            super("RtcEngine audio capture");
            setDaemon(true);
        }

        @Override
        public void run() {
            AudioRecord recorder = null;
            long due = System.nanoTime();
            try {
                while (capture == this) {
                    int interval = volumeIndicationInterval;
                    if (recorder == null) recorder = open();
                    final int volume = recorder == null ? 0 : level(recorder, interval);
                    due += interval * 1_000_000L;
                    Thread.sleep(Math.max(0L, (due - System.nanoTime()) / 1_000_000L));
                    if (capture != this) break;
                    if (localAudioMuted) continue;
                    final String heard = channel;
                    callbacks.post(() -> {
                        if (handler == null || capture != this) return;
                        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                        local.uid = 0;
                        local.volume = volume;
                        local.channelId = heard;
                        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[] {local}, volume);
                    });
                }
            } catch (InterruptedException ended) {
                // leaveChannel or destroy
            } finally {
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                }
            }
        }

        private AudioRecord open() {
            if (context == null || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return null;
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE * 2);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                return null;
            }
            recorder.startRecording();
            return recorder;
        }

        /** Reads one interval of sound and gives its RMS level, 0-255 (full scale 255). */
        private int level(AudioRecord recorder, int interval) {
            short[] pcm = new short[Math.max(1, RATE / 1000 * interval)];
            int read = recorder.read(pcm, 0, pcm.length);
            if (read <= 0) return 0;
            double sum = 0;
            for (int i = 0; i < read; i++) sum += (double) pcm[i] * pcm[i];
            return (int) Math.min(255, Math.round(Math.sqrt(sum / read) * 255 / 32768));
        }
    }
}
