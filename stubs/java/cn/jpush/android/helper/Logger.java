package cn.jpush.android.helper;

import android.util.Log;

/** Stand-in for JPush's logger (not served): writes to the Android log. */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
