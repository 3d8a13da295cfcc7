/*
 * Updates the stored chat list entry through the app database's message chat list DAO and posts
 * nothing to UI state.
 */
package com.ralrora.module_message.viewmodel

import android.app.Application

import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageHomeViewModel.saveLastMessage(scope: CoroutineScope, data: ChatDataEntity) {
    launchOnIO {
        AppDatabase.getInstance(getApplication<Application>()).messageChatListDao().updateData(data)
    }.invoke(scope)
}
