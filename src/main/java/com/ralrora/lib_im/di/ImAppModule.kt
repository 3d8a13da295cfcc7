/*
 * Registers the IM library's Koin definitions: repositories and one response object as singletons,
 * and ViewModels whose constructor arguments Koin resolves by type through get(), so each needed
 * type must have exactly one definition loaded.
 */
package com.ralrora.lib_im.di

import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_im.viewmodel.MarkViewModel
import com.ralrora.lib_im.viewmodel.MuteViewModel
import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import com.ralrora.lib_model.im.model.respository.FriendRepository
import com.ralrora.lib_model.im.model.respository.ImRepository
import com.ralrora.lib_model.im.model.respository.InviteRepository
import com.ralrora.lib_model.im.model.respository.MarkRepository
import com.ralrora.lib_model.im.model.respository.MuteRepository
import com.ralrora.lib_model.voice.resp.VoiceInviteResp
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * ViewModels
 */
private val ViewModelModule = module {

    viewModel {
        // The four get() calls follow ImViewModel's constructor parameter order, and each resolves
        // a type from the loaded modules.
        ImViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel { MarkViewModel(get()) }
    viewModel { InviteViewModel(get(),get()) }
    viewModel { FriendViewModel(get(),get()) }
    viewModel { VoiceInviteViewModel(get()) }
    viewModel { MuteViewModel(get()) }
}


/**
 * 关键注解 <br/>
 * single,单例形式 <br/>
 * factory,每一次调用都会创建新的实例<br/>
 * get(),获取其他关键词对象
 */
private val RepositoryModule = module {

    // Each ViewModel that asks for a type gets this same instance.
    single { ImRepository() }
    single { MarkRepository() }
    single { InviteRepository() }
    single { FriendRepository() }
    single { VoiceInviteResp() }
    single { MuteRepository() }
}


/**
 * Load both modules together, because the ViewModel definitions call get() on types only
 * RepositoryModule provides.
 */
val imAppModule = listOf(ViewModelModule, RepositoryModule)
