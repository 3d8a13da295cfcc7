package com.facebook.stetho;

import android.content.Context;

/** Stand-in for Stetho (a debug inspector, not served): nothing to start. */
public final class Stetho {
    private Stetho() {
    }

    /**
     * Does nothing here, unlike Stetho, which starts its DevTools inspector for the app.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
