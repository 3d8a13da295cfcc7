/*
 * Writes one channel message entity through the database's channel message DAO, run by launchOnIO
 * within the caller's scope, and returns nothing.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.coroutineScope

suspend fun ImViewModel.updateChannelMessage(data: ChannelMessageDataEntity) {
    coroutineScope {
        launchOnIO {
            // The database is looked up from the application context on every call.
            AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao().updateData(data)
        }.invoke(this)
    }
}
