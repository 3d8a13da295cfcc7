/*
 * Declares the Koin definitions for the user feature: view models built through the view model DSL
 * and repositories kept as single instances, exported together as userAppModule.
 */
package com.ralrora.module_user.di

import com.ralrora.lib_model.im.model.respository.FileRepository
import com.ralrora.lib_model.user.model.respository.LoginRepository
import com.ralrora.lib_model.user.model.respository.UserRepository
import com.ralrora.module_user.viewmodel.LoginOutViewModel
import com.ralrora.module_user.viewmodel.LoginViewModel
import com.ralrora.module_user.viewmodel.UserViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

// viewModel
private val viewModelModule: Module = module {
    viewModel { LoginViewModel(get<LoginRepository>()) }
    viewModel { LoginOutViewModel() }
    // This list has no definition for FileRepository, so UserViewModel creation fails unless some
    // other loaded module provides one.
    viewModel { UserViewModel(get<FileRepository>(), get<UserRepository>()) }
}
// respo
private val repositoryModule = module {
    // single keeps one LoginRepository per Koin context, which every LoginViewModel receives.
    single { LoginRepository() }
    single { UserRepository() }
}
/**
 * Load both modules together, because the view model definitions resolve repositories declared in
 * repositoryModule.
 */
val userAppModule: List<Module> = listOf(viewModelModule, repositoryModule)
