/*
 * Opens the community detail route for a post, taking server_id from the PublishChannel and
 * channel_id from the post entity, then reports the click to the Sensors Data auto-track helper.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.PublishChannel

class SetupInfoViewClickListener(
    private val channel: PublishChannel,
    private val activity: DynamicTextImgDetailActivity,
    private val entity: DynamicEntity
) : View.OnClickListener {
    override fun onClick(view: View) {
        ARouter.getInstance().build("/community/activityDetail")
            .withString("server_id", channel.server_id)
            .withString("channel_id", entity.channel_id)
            .navigation()
        // The click is tracked only after navigation has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
