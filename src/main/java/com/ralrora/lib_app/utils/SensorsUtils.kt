/*
 * Sends installation-tracking events through the Sensors Data SDK's shared instance.
 */
package com.ralrora.lib_app.utils

import com.blankj.utilcode.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

object SensorsUtils {

    /**
     * Sends the single property key to value under the event name propertiesKey. Any JSONException
     * from put goes to the caller.
     */
    @Throws(JSONException::class)
    fun setProperties(key: String, value: String, propertiesKey: String) {
        val eventProperties = JSONObject()
        eventProperties.put(key, value)
        SensorsDataAPI.sharedInstance().trackInstallation(propertiesKey, eventProperties)
    }

    /**
     * Sends the fixed PushClick event with the push type and belong place type, then logs the
     * event name.
     */
    fun setPushProperties(pushTypeValue: String, belongPlaceTypeValue: String) {
        val eventProperties = JSONObject()
        eventProperties.put("push_type", pushTypeValue)
        eventProperties.put("belong_place_type", belongPlaceTypeValue)
        SensorsDataAPI.sharedInstance().trackInstallation("PushClick", eventProperties)
        LogUtils.e("PushClick")
    }

}
