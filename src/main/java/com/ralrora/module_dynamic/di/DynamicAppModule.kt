/*
 * Registers the dynamic feature's dependencies with Koin: view models come from `viewModel`
 * factories, and repositories are `single` definitions. Each `get()` in a view model factory is
 * resolved by type from the loaded definitions. The view model factories therefore depend on the
 * repository module being loaded with them, which is why both are published together.
 */
package com.ralrora.module_dynamic.di

import com.ralrora.lib_model.dynamic.model.respository.DynamicCommentRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicForwordRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicHandleRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicHomeRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicTagRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicVideoRepository
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicForwordVideModel
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicTagViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicVideoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val viewModelModule = module {
    viewModel {
        DynamicHomeViewModel()
    }

    viewModel {
        DynamicTagViewModel(get())
    }

    viewModel {
        DynamicHandleViewModel(get())
    }

    viewModel {
        // Two `get()` calls resolve two constructor arguments by type; if a requested type has no
        // loaded definition, creating this view model fails.
        DynamicVideoViewModel(get(),get())
    }

    viewModel {
        DynamicCommendViewModel(get())
    }

    viewModel {
        DynamicForwordVideModel(get())
    }

}

private val repositoryModule = module {
    // `single` keeps one shared instance per Koin context, so every view model receiving this type
    // gets the same repository object.
    single { DynamicHomeRepository() }
    single { DynamicTagRepository() }
    single { DynamicHandleRepository() }
    single { DynamicVideoRepository() }
    single { DynamicCommentRepository() }
    single { DynamicForwordRepository() }

}

/**
 * Both modules are private, so loading this list is the only way to register them.
 */
val dynamicAppModule = listOf(viewModelModule, repositoryModule)
