package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QQ connect SDK (com.tencent.tauth, not served), which signs in and shares through the QQ app. Here
 * the QQ side answers by itself, on the main thread as the QQ app's result would arrive: a sign-in completes with the
 * SDK's JSON (openid - one per app id on this device, kept - and a fresh access_token, pay_token, pfkey, valid for
 * expires_in seconds; the access token begins with the openid, which the stand-in server reads back as QQ's token
 * check would answer it); a share completes when its title and target URL are present, else fails with the SDK's
 * parameter error (-6).
 */
public class Tencent {
    private static final Map<String, Tencent> instances = new HashMap<>();
    private static final long EXPIRES_IN = 7776000L;
    private final String appId;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One instance per app id, as in the SDK. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId, context);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * The activity and scope are not used: nothing is shown and the same session is granted
     * whatever scope is asked, where the SDK opens QQ's sign-in through the activity.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = hex();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        accessToken = openId + hex();
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("pay_token", hex());
            response.put("expires_in", EXPIRES_IN);
            response.put("pf", "openmobile_android");
            response.put("pfkey", hex());
            response.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onComplete(response));
        return 0;
    }

    /** Ends the session: the next login signs in again. */
    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** Results are answered directly to the listeners, so there is never a pending activity result to hand over. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            handler.post(() -> listener.onError(new UiError(-6, "传入参数有误!", null)));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onComplete(response));
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
