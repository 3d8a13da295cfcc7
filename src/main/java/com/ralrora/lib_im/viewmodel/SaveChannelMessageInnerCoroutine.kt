/*
 * Inserts one channel message entity through the channel message DAO of the app database, which is
 * reached through the view model's application.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase

internal class SaveChannelMessageInnerCoroutine(
    private val model: ImViewModel,
    private val data: ChannelMessageDataEntity
) {
    suspend fun run() {
        AppDatabase.getInstance(model.getApplication<Application>())
            .channelMessageListDao().insert(data)
    }
}
