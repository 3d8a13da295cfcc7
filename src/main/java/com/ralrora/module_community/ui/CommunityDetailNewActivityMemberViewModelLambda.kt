/*
 * Wraps the lookup of MemberViewModel from the community module as a function that takes no
 * arguments. invoke asks Koin for that model for the stored owner with the stored qualifier and
 * parameters.
 */
package com.ralrora.module_community.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.ralrora.module_community.viewmodel.MemberViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The arity 0 given to Lambda matches Function0, so callers invoke it with no arguments.
 */
class CommunityDetailNewActivityMemberViewModelLambda(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<ViewModel>(0), Function0<ViewModel> {
  /**
   * Each call repeats the lookup, and this class keeps no instance of its own.
   */
  override fun invoke(): ViewModel {
      return owner.getViewModel(MemberViewModel::class, qualifier, parameters)
  }
}
