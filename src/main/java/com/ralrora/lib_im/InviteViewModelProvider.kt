/*
 * Supplies an InviteViewModel on demand; every invoke asks Koin for the InviteViewModel tied to
 * owner, with the given qualifier and parameters, either possibly null, forwarded as is.
 */
package com.ralrora.lib_im

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.InviteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 通过 Koin 为 [owner] 获取 [InviteViewModel]
 */
 class InviteViewModelProvider(
  private val owner: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> InviteViewModel {
  override fun invoke(): InviteViewModel = owner.getViewModel(
      InviteViewModel::class, qualifier,
      parameters
  )
}
