/*
 * Supplies a VoiceInviteViewModel on demand: each invoke resolves the VoiceInviteViewModel for
 * owner through Koin, forwarding the qualifier and parameters, both possibly null.
 */
package com.ralrora.lib_im

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 通过 Koin 为 [owner] 获取 [VoiceInviteViewModel]
 */
 class VoiceInviteViewModelProvider(
  private val owner: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> VoiceInviteViewModel {
  override fun invoke(): VoiceInviteViewModel = owner.getViewModel(
      VoiceInviteViewModel::class, qualifier,
      parameters
  )
}
