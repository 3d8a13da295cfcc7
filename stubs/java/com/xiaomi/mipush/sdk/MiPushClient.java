package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push client (not served). The app never calls registerPush, so, as the SDK answers for an
 * app that has not registered, there is no reg id.
 */
public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }
}
