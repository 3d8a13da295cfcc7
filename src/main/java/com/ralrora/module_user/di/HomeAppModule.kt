/*
 * Combines two Koin modules with no definitions into messageAppModule, so loading it registers
 * nothing.
 */
package com.ralrora.module_user.di

import org.koin.core.module.Module
import org.koin.dsl.module

// viewModel
private val viewModelModule: Module = module {
}
// respo
private val repositoryModule = module {
}
val messageAppModule: List<Module> = listOf(viewModelModule, repositoryModule)
