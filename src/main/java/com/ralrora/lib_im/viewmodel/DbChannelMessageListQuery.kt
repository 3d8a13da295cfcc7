/*
 * Picks one page of a channel's stored messages by cursor, checking before, then after, then
 * around, else the newest page; empty cursors count as unset.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase

internal suspend fun ImViewModel.queryDbChannelMessageList(channelId: String?, before: String?, after: String?, around: String?): List<ChannelMessageDataEntity>? {
    // Without a channel id no query runs and callers get null.
    if (channelId == null) return null
    val channelMessageListDao = AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao()
    return when {
        // The around page keeps DAO order, while every other page is reversed.
        !before.isNullOrEmpty() -> channelMessageListDao.getBeforeDataList(channelId, before).asReversed()
        !after.isNullOrEmpty() -> channelMessageListDao.getAfterDataList(channelId, after).asReversed()
        !around.isNullOrEmpty() -> channelMessageListDao.getAroundDataList(channelId, around)
        else -> channelMessageListDao.getNewDataList(channelId).asReversed()
    }
}
