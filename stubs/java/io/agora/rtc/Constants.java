package io.agora.rtc;

/** Stand-in for the Agora voice SDK 3.x constants (the voice engine is a device-side engine, not served in 3.x). */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
