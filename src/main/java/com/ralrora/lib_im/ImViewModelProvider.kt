/*
 * Supplies an ImViewModel on demand: each invoke asks Koin for the ImViewModel bound to owner,
 * passing the optional qualifier and parameters through unchanged.
 */
package com.ralrora.lib_im

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.ImViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 通过 Koin 为 [owner] 获取 [ImViewModel]
 */
 class ImViewModelProvider(
  private val owner: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> ImViewModel {
  override fun invoke(): ImViewModel = owner.getViewModel(
      ImViewModel::class, qualifier,
      parameters
  )
}
