/*
 * Wires the community feature into Koin. repositoryModule declares each repository as a singleton,
 * and viewModelModule builds the screen ViewModels from them. Each get() is resolved by its
 * parameter's type when a ViewModel is created, so a repository is built on first request and then
 * shared. Both modules are exported together as communityAppModule.
 */
package com.ralrora.module_community.di

import com.ralrora.lib_model.community.model.respository.ChannelRepository
import com.ralrora.lib_model.community.model.respository.ChannelRoleSettingsRepository
import com.ralrora.lib_model.community.model.respository.ChannelSettingsRepository
import com.ralrora.lib_model.community.model.respository.CommunityDetailRepository
import com.ralrora.lib_model.community.model.respository.CommunityInfoRepository
import com.ralrora.lib_model.community.model.respository.CreateCommunityRepository
import com.ralrora.lib_model.community.model.respository.DeleteRepository
import com.ralrora.lib_model.community.model.respository.HotCommunityRepository
import com.ralrora.lib_model.community.model.respository.InviteCodeRepository
import com.ralrora.lib_model.community.model.respository.JoinRepository
import com.ralrora.lib_model.community.model.respository.MemberRepository
import com.ralrora.lib_model.community.model.respository.MineCommunityRepository
import com.ralrora.lib_model.community.model.respository.OrderRespository
import com.ralrora.lib_model.community.model.respository.RecommendRepository
import com.ralrora.lib_model.community.model.respository.RoleRepository
import com.ralrora.lib_model.community.model.respository.SearchRepository
import com.ralrora.lib_model.im.model.respository.FileRepository
import com.ralrora.module_community.viewmodel.ChannelRoleSettingsViewModel
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import com.ralrora.module_community.viewmodel.CreateCommunityViewModel
import com.ralrora.module_community.viewmodel.MemberViewModel
import com.ralrora.module_community.viewmodel.OrderViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every repository here is built with no constructor arguments, so none depends on another
 * definition. single keeps one instance per Koin container, so any state a repository holds is
 * seen by all its consumers.
 */
private val repositoryModule = module {
    single {
        RecommendRepository()
    }

    single {
        MineCommunityRepository()
    }

    single {
        ChannelRepository()
    }

    single {
        CommunityDetailRepository()
    }

    single {
        RoleRepository()
    }

    // Koin keys definitions by type, so only one FileRepository definition can be active unless
    // overriding is allowed.
    single {
        FileRepository()
    }

    single {
        OrderRespository()
    }

    single {
        CreateCommunityRepository()
    }

    single {
        JoinRepository()
    }

    single {
        DeleteRepository()
    }

    single {
        HotCommunityRepository()
    }

    single {
        SearchRepository()
    }

    single {
        MemberRepository()
    }


    single {
        InviteCodeRepository()
    }

    single {
        CommunityInfoRepository()
    }

    single {
        ChannelSettingsRepository()
    }

    single {
        ChannelRoleSettingsRepository()
    }
}

/**
 * viewModel definitions give each ViewModelStoreOwner its own instance, which survives
 * configuration changes, while the injected repositories stay shared singletons.
 */
private val viewModelModule = module {
    viewModel {
        // The six get() calls match CommunityHomeViewModel's constructor parameters by type.
        // Changing its parameter count means changing the number of get() calls. A parameter type
        // with no definition fails only at runtime, when the ViewModel is first requested.
        CommunityHomeViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        ChannelViewModel(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel {
        OrderViewModel(
            get()
        )
    }

    viewModel {
        CreateCommunityViewModel(
            get(),
            get()
        )
    }

    viewModel {
        MemberViewModel(
            get()
        )
    }

    viewModel {
        CommunityInfoViewModel(
            get(),
            get()
        )
    }

    viewModel {
        ChannelSettingsViewModel(
            get()
        )
    }

    viewModel {
        ChannelRoleSettingsViewModel(
            get()
        )
    }
}

/**
 * Koin resolves definitions lazily, so a ViewModel may depend on repositories from the module
 * listed after it.
 */
val communityAppModule = listOf(viewModelModule, repositoryModule)
