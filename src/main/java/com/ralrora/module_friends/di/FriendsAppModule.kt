/*
 * Koin definitions for the friends feature: one shared FriendRepository singleton, and a
 * FriendViewModel factory that injects it together with the aliased IFriendRepository.
 */
package com.ralrora.module_friends.di

import com.ralrora.lib_model.friend.model.respository.FriendRepository
import com.ralrora.lib_model.im.model.respository.FriendRepository as IFriendRepository
import com.ralrora.module_friends.viewmodel.FriendViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val viewModelModule = module {
    // IFriendRepository has no binding here, so a module loaded alongside this list must supply
    // it.
    viewModel{ FriendViewModel(get<FriendRepository>(),get<IFriendRepository>()) }
}

private val repositoryModule = module {
    single { FriendRepository() }
}

val friendAppModule = listOf(viewModelModule, repositoryModule)
