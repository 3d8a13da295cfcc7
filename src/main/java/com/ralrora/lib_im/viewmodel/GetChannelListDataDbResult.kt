/*
 * Reads a channel's newest stored messages from the local database into a new list, which stays
 * empty when the query returns null.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase

internal suspend fun ImViewModel.getChannelListDataDbResult(
    channelId: String
): ArrayList<ChannelMessageDataEntity> {
    val application: Application = getApplication()
    val list = ArrayList<ChannelMessageDataEntity>()
    val dao = AppDatabase.getInstance(application).channelMessageListDao()
    val queryList = dao.getNewDataList(channelId)
    if (queryList != null) {
        // asReversed gives only a view, so addAll copies the rows into the list in the reverse of
        // the query's order.
        list.addAll(queryList.asReversed())
    }
    return list
}
