package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import java.util.Map;

/**
 * Stand-in for the Sensors Data auto-track hooks (an analytics service, not served). The tracking hooks record nothing;
 * the loadUrl hooks stand where the app's own view.loadUrl calls were, so they still load the page into the view.
 */
public class SensorsDataAutoTrackHelper {
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) { }
    public static void trackFragmentResume(Object fragment) { }
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) { }
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) { }
    public static void trackViewOnClick(View view) { }
    public static void trackRadioGroup(RadioGroup view, int checkedId) { }

    public static void loadUrl(View webView, String url) {
        invoke(webView, new Class<?>[]{String.class}, url);
    }

    public static void loadUrl(View webView, String url, Map<String, String> additionalHttpHeaders) {
        invoke(webView, new Class<?>[]{String.class, Map.class}, url, additionalHttpHeaders);
    }

    private static void invoke(View webView, Class<?>[] types, Object... args) {
        if (webView == null) return;
        try {
            webView.getClass().getMethod("loadUrl", types).invoke(webView, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
