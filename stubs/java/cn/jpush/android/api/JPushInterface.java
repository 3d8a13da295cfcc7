package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the JPush SDK entry point (cn.jiguang jpush, not served). The device side keeps what the SDK keeps: a
 * registration id made once at the first init and stored, announced to the app with the REGISTRATION broadcast, and
 * the alias the app sets. In place of the push connection, the stand-in server calls deliverCustomMessage /
 * deliverNotification, which reach the app's receiver as the SDK's broadcasts do: explicit to the app's package, in the
 * app's package category, with the SDK's actions and extras.
 */
public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String CHANNEL_ID = "jpush_stand_in";
    private static final AtomicLong nextMsgId = new AtomicLong(System.currentTimeMillis());
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the device: the first call makes and stores the registration id and broadcasts it. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) != null) return;
        String id = "1" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.REGISTRATION_ID", id);
        broadcast(context, "cn.jpush.android.intent.REGISTRATION", extras);
    }

    /** The registration id, or "" before the device has registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    /**
     * Server side: pushes a custom message (MESSAGE_RECEIVED with TITLE, MESSAGE, EXTRA and MSG_ID). A null alias
     * targets every registered device, otherwise only the device holding that alias.
     *
     * @return whether this device took the message (registered, and holding the alias when one is given)
     */
    public static boolean deliverCustomMessage(Context context, String alias, String title, String message, String extras) {
        if (!accepts(context, alias)) return false;
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.TITLE", title);
        bundle.putString("cn.jpush.android.MESSAGE", message);
        bundle.putString("cn.jpush.android.EXTRA", extras);
        bundle.putString("cn.jpush.android.MSG_ID", String.valueOf(nextMsgId.incrementAndGet()));
        broadcast(context, "cn.jpush.android.intent.MESSAGE_RECEIVED", bundle);
        return true;
    }

    /**
     * Server side: pushes a notification. As the SDK does, it is shown in the status bar and announced with
     * NOTIFICATION_RECEIVED; tapping it sends NOTIFICATION_OPENED with the same extras. Alias targeting as above.
     */
    public static boolean deliverNotification(Context context, String alias, String title, String alert, String extras) {
        if (!accepts(context, alias)) return false;
        long msgId = nextMsgId.incrementAndGet();
        int notificationId = (int) (msgId & Integer.MAX_VALUE);
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        bundle.putString("cn.jpush.android.ALERT", alert);
        bundle.putString("cn.jpush.android.EXTRA", extras);
        bundle.putString("cn.jpush.android.MSG_ID", String.valueOf(msgId));
        bundle.putInt("cn.jpush.android.NOTIFICATION_ID", notificationId);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        PendingIntent opened = PendingIntent.getBroadcast(context, notificationId,
                intent(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", bundle),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notificationId, builder
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(opened)
                .build());
        broadcast(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", bundle);
        return true;
    }

    private static boolean accepts(Context context, String alias) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) return false;
        return alias == null || alias.equals(prefs.getString(KEY_ALIAS, null));
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        if (debugMode) Log.d("JPush", action + " " + extras);
        context.sendBroadcast(intent(context, action, extras));
    }

    private static Intent intent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtras(extras);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
