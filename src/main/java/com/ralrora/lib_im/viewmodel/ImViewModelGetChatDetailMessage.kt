/*
 * Loads one chat message's detail by server id on IO, writes a successful result into the local
 * chat list table, and publishes the handled result to the UI.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.message.model.bean.ChatDataEntity

fun ImViewModel.getChatDetailMessage(serverId: String) {
    launchOnUI {
        val result = launchOnIO { loadChatDetailMessage(serverId) }.invoke(this)
        _chatMessageDetailResult.value = handleResult(result)
    }
}

private suspend fun ImViewModel.loadChatDetailMessage(serverId: String): Result<ChatDataEntity> {
    val result = imRepository.getChatMessageDetail(serverId)
    // Only a Success updates the database; an error is returned unchanged.
    when (result) {
        is Result.Success -> {
            AppDatabase.getInstance(getApplication<Application>())
                .messageChatListDao().updateData(result.data)
        }
        else -> {}
    }
    return result
}
