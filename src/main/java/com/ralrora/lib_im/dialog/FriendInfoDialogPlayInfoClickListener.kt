/*
 * Opens the community activity detail route for one play entry when a view is clicked.
 */
package com.ralrora.lib_im.dialog

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.im.model.bean.PlayInfoEntity

class FriendInfoDialogPlayInfoClickListener(
    private val playInfo: PlayInfoEntity
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Without a server_id the click does nothing; otherwise the value is passed under the key
        // server_id.
        playInfo.server_id?.let {
            ARouter.getInstance()
                .build("/community/activityDetail")
                .withString(
                    "server_id",
                    it
                )
                .navigation()
        }
    }
}
