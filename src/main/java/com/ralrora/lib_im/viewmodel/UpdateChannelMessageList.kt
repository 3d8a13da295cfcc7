/*
 * Overload of updateChannelMessage that takes a list and hands the whole list to the DAO's
 * updateData in one call, inside the caller's scope.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.coroutineScope

suspend fun ImViewModel.updateChannelMessage(data: ArrayList<ChannelMessageDataEntity>) {
    coroutineScope {
        launchOnIO {
            AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao().updateData(data)
        }.invoke(this)
    }
}
