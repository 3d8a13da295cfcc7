package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.coroutineScope

/**
 * Removes one cached channel message from the local database; coroutineScope makes the caller wait
 * until the delete finishes.
 */
internal suspend fun ImViewModel.deleteChannelMessage(
    data: ChannelMessageDataEntity
) {
    coroutineScope {

        // launchOnIO hands back the block, which is then run with the current scope
        launchOnIO {
            AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao().deleteData(data)
        }.invoke(this)

    }
}
