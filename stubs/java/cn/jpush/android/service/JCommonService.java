package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's common service (not served), which the app subclasses so the SDK can keep its connection in the
 * app's process. The stand-in has no connection (pushes come through JPushInterface's deliver calls), so the service
 * only runs when started and offers no binding.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
