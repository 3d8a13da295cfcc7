/*
 * Tracks the app's visibility from activity start and stop callbacks. The counter lives in the
 * companion object, so every instance shares it and isApplicationInForeground needs no instance.
 * Only the moves from 0 to 1 and from 1 to 0 post events; the other callbacks are empty.
 */
package com.ralrora.lib_base.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.greenrobot.eventbus.EventBus

/**
 * Counts started activities to tell whether the app is in the foreground; each switch between
 * foreground and background is posted on EventBus as a ForegroundEvent.
 */
class MyLifecycleHandler : Application.ActivityLifecycleCallbacks {

    companion object {
        private var startedCount = 0

        /**
         * True while at least one activity of the app is started (visible).
         */
        fun isApplicationInForeground(): Boolean {
            return startedCount > 0
        }
    }

    /**
     * Example: the app opens A (count 0 to 1, posts true). A starts B (count 2), then A stops
     * (count 1), and nothing is posted. When B stops, the count reaches 0 and false is posted.
     */
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        // The next activity starts before the previous one stops, so moving between screens
        // posts nothing.
        if (startedCount == 1) {
            EventBus.getDefault().post(ForegroundEvent(true))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            EventBus.getDefault().post(ForegroundEvent(false))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
