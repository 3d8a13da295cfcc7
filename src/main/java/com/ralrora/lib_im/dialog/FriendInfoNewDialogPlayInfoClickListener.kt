/*
 * Opens the "/community/activityDetail" route through ARouter on a tap, passing the server_id of
 * the PlayInfoEntity captured at construction.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.im.model.bean.PlayInfoEntity

internal class FriendInfoNewDialogPlayInfoClickListener :Function1<View, Unit> {
    private val playInfo: PlayInfoEntity
    override fun invoke(it: View) {
        val server_id = this.playInfo.server_id
        // With a null server_id the tap does nothing.
        if (server_id != null) {
            ARouter.getInstance().build("/community/activityDetail")
	    .withString("server_id", server_id)
	    .navigation()
        }
    }

    constructor(playInfo: PlayInfoEntity) {
	this.playInfo = playInfo
    }

    
}
