/*
 * Clicking opens the community activity detail screen, passing the publish channel's server_id and
 * the entry's channel_id.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.PublishChannel

class VideoDetailInfoClickListener(
    private val channel: PublishChannel,
    private val activity: VideoDetailActivity,
    private val entity: DynamicEntity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/community/activityDetail")
            .withString("server_id", channel.server_id)
            .withString("channel_id", entity.channel_id)
            .navigation()
        // Reports the click to the Sensors Data tracker after navigation has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
