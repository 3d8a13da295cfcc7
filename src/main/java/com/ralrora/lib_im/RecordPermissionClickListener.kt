/*
 * Click handler that joins the voice service when recording and phone-state permissions are both
 * held, and otherwise requests the microphone and phone permission groups.
 */
package com.ralrora.lib_im

import android.Manifest
import android.view.View
import com.blankj.utilcode.util.PermissionUtils

internal class RecordPermissionClickListener(val activity: VoiceGroupChatActivity) :
  (View) -> Unit {

  override fun invoke(it: View) {
    if (PermissionUtils.isGranted(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE
      )
    ) {
      activity.joinVoiceService()
    } else {
      // The result arrives in PermissionCallback, which joins on success; the request screen is
      // shown full screen.
      PermissionUtils.permission(
        Manifest.permission_group.MICROPHONE,
        Manifest.permission_group.PHONE
      )
        .callback(PermissionCallback(this@RecordPermissionClickListener))
        .theme(FullScreenThemeCallback)
        .request()
    }
  }

}
