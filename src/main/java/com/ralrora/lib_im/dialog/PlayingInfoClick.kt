package com.ralrora.lib_im.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.im.model.bean.PlayInfoEntity

/**
 * Click on the "playing" row of the profile card: opens the community the game activity belongs
 * to. Without a server id the click does nothing.
 */
class PlayingInfoClick(private val playInfo: PlayInfoEntity) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        playInfo.server_id?.let { serverId ->
            ARouter.getInstance()
                .build("/community/activityDetail")
                .withString("server_id", serverId)
                .navigation()
        }
    }
}
