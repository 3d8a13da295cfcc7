/*
 * Handles a tap on a voice channel that is not opened directly. Depending on joined, it either
 * shows a confirm dialog whose callback reloads the community detail, or shows a short toast. It
 * reads and writes the activity's mServerId, isFirstIntoCommunity and mDetailViewModel, and shows
 * the dialog through the activity's supportFragmentManager.
 */
package com.ralrora.module_community.ui

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.ui.dialog.ConfirmVoiceChannelDialog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CommunityDetailNewActivityGotoVoiceChannelDeniedLambda(
    private val joined: Int,
    private val activity: CommunityDetailNewActivity,
    private val clickData: TreeChannelItem,
    private val code: Int
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * When joined is 0 the user may confirm in a dialog; any other value shows a no-permission
     * toast.
     */
    override fun invoke() {
      if(joined== 0){
          // With a null mServerId nothing at all happens here: no dialog and no toast.
          activity.mServerId?.let {
              // Nothing changes on the activity until the dialog invokes the into callback.
              ConfirmVoiceChannelDialog.getInstance(it)
                  .setIntoCallback {
                      // The flag is set before the reload so that handling the new detail treats
                      // it as a first entry.
                      activity.isFirstIntoCommunity = true
                      activity.mDetailViewModel.getCommunityDetail(it)
                  }
                  .show(activity.supportFragmentManager, "ConfirmVoiceChannelDialog")
          }
      }else{
          ToastUtils.showShort("您没有进入该语音频道的权限！")
      }
    }
}
