/*
 * Registers Koin bindings for the message home screen, so MessageHomeViewModel gets its
 * repositories from the container when it is created.
 */
package com.ralrora.module_message.di

import com.ralrora.lib_model.message.model.respository.MessageHomeResp
import com.ralrora.lib_model.user.model.respository.UserRepository
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val viewModelModule = module {
    viewModel {
        MessageHomeViewModel(
            get<MessageHomeResp>(),
            get<UserRepository>()
        )
    }
}

private val repositoryModule = module {
    // One MessageHomeResp instance is shared by every view model that asks for it.
    single {
        MessageHomeResp()
    }
}

/**
 * Load both modules together, since the view model needs repositoryModule's MessageHomeResp;
 * UserRepository must come from another loaded module.
 */
val messageAppModule = listOf(viewModelModule, repositoryModule)
