/*
 * A deferred lookup for the community home view model. It keeps a lifecycle owner, an optional
 * Koin qualifier and optional parameters, and asks Koin for the model tied to that owner only when
 * invoked. Nothing is resolved at construction.
 */
package com.ralrora.module_community.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CommunityDetailNewActivityCommunityViewModelLambda(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<ViewModel>(0), Function0<ViewModel> {
  /**
   * Resolves CommunityHomeViewModel again for the same owner, so it shares the instance that
   * CommunityDetailNewActivityDetailViewModelLambda resolves.
   */
  override fun invoke(): ViewModel {
      // The result is typed only as ViewModel, so callers must cast it to CommunityHomeViewModel
      // before use.
      return owner.getViewModel(CommunityHomeViewModel::class, qualifier, parameters)
  }
}
