package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for GSYVideoPlayer's shared player manager (not served). It keeps what the library's manager keeps - the
 * player that owns playback (listener), the one before it, the playing row's tag and position, the mute flag - and
 * stands for the media player: preparing a source answers the owning player on the main thread, onPrepared when the
 * source is there (a network URL, an existing file, a readable content URI) and onError otherwise. No video is decoded:
 * a clip plays for the length its MP4 movie header (mvhd) gives, on the device's clock, then the manager reports its
 * end (onAutoCompletion) to the player that owns playback then; a pause holds the clip where it is, and a clip released
 * or replaced by another does not end. A source with no movie header plays on.
 */
public class GSYVideoManager implements GSYVideoViewBridge {
    private static GSYVideoManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private boolean needMute;
    private String playTag = "";
    private int playPosition = -22;
    /** Ends the playing clip; pending on the main thread while a clip with a known length plays. */
    private final Runnable clipEnd = this::endClip;
    /** What is left of the playing clip in ms (0: no clip of known length plays), and since when it runs (0: paused). */
    private long clipLeft;
    private long clipSince;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    /** Stops whatever plays: its player goes back to normal and the manager forgets the playing row. */
    public static void releaseAllVideos() {
        if (instance().listener() != null) instance().listener().onCompletion();
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        if (instance().listener() != null) instance().listener().onVideoPause();
    }

    public static boolean isFullState(Activity activity) {
        return fullPlayer(activity) != null;
    }

    /** Leaves full screen when a full-screen player is shown; false when there was none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        GSYBaseVideoPlayer full = activity == null ? null : fullPlayer(activity);
        if (full == null) return false;
        // Unlike the library, which calls onBackFullscreen on the manager's lastListener and hides
        // the navigation keys, this stub asks the full-screen view itself to go back.
        full.backToNormal();
        return true;
    }

    private static GSYBaseVideoPlayer fullPlayer(Activity activity) {
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View full = content == null ? null : content.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : null;
    }

    /** Prepares the source for the current listener and answers it on the main thread. */
    public void prepare(Context context, String url) {
        GSYMediaPlayerListener target = listener();
        stopClip();
        handler.post(() -> {
            if (target == null || listener() != target) return;
            if (isPlayable(context, url)) {
                long length = durationMs(context, url);
                target.onPrepared();
                if (length > 0 && listener() == target) {
                    clipLeft = length;
                    resumeClip();
                }
            } else {
                target.onError(-1, 0);
            }
        });
    }

    public void releaseMediaPlayer() {
        stopClip();
        playTag = "";
        playPosition = -22;
    }

    /** The playing clip holds where it is (a pause). */
    public void pauseClip() {
        if (clipLeft <= 0 || clipSince == 0) return;
        handler.removeCallbacks(clipEnd);
        clipLeft = Math.max(1, clipLeft - (SystemClock.uptimeMillis() - clipSince));
        clipSince = 0;
    }

    /** The clip plays on from where it was held; it ends when what is left of it has passed. */
    public void resumeClip() {
        if (clipLeft <= 0 || clipSince != 0) return;
        clipSince = SystemClock.uptimeMillis();
        handler.postDelayed(clipEnd, clipLeft);
    }

    private void stopClip() {
        handler.removeCallbacks(clipEnd);
        clipLeft = 0;
        clipSince = 0;
    }

    /** The clip played to its end: the media player reports it to the player that owns playback now. */
    private void endClip() {
        clipLeft = 0;
        clipSince = 0;
        GSYMediaPlayerListener owner = listener();
        if (owner != null) owner.onAutoCompletion();
    }

    /** The length in ms the source's MP4 movie header (mvhd, in its first MB) gives; 0 when it has none. */
    private static long durationMs(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Unlike the library, whose media player streams the source, this stub opens it a second
        // time, a network URL included, and reads up to its first 1 MB only to find the length.
        byte[] bytes = new byte[1 << 20];
        int size = 0;
        try (InputStream in = scheme == null || "file".equals(scheme) ? new FileInputStream(scheme == null ? url : uri.getPath())
                : "content".equals(scheme) || "android.resource".equals(scheme) ? context.getContentResolver().openInputStream(uri)
                : new URL(url).openStream()) {
            for (int n; in != null && size < bytes.length && (n = in.read(bytes, size, bytes.length - size)) > 0; ) size += n;
            return movieHeaderMs(bytes, size);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The length in ms an MP4's movie header (mvhd) among the first {@code size} bytes gives; 0 when there is none (the host's media store reads it too). */
    public static long movieHeaderMs(byte[] bytes, int size) {
        // The library takes the length from its media player; this stub reads it from the mvhd
        // box: after the 4-byte tag come a version byte and 3 flag bytes, then the creation and
        // modification times (8 bytes each in version 1, 4 in version 0), the timescale, and the
        // duration in timescale units; e.g. version 0, timescale 600 and duration 36000 give 36000
        // * 1000 / 600 = 60000 ms.
        int at = new String(bytes, 0, size, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (at < 0) return 0;
        ByteBuffer buf = ByteBuffer.wrap(bytes, at + 4, size - at - 4);
        int version = buf.get();
        buf.position(buf.position() + 3);
        if (version == 1) {
            buf.getLong();
            buf.getLong();
            int scale = buf.getInt();
            return buf.getLong() * 1000 / scale;
        }
        buf.getInt();
        buf.getInt();
        int scale = buf.getInt();
        return (buf.getInt() & 0xffffffffL) * 1000 / scale;
    }

    private static boolean isPlayable(Context context, String url) {
        if (url == null || url.isEmpty()) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(scheme == null ? url : uri.getPath()).isFile();
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }
}
