/*
 * Requests a page of channel messages from the server and, on success with a non-empty page, saves
 * it to the local database before returning the response unchanged.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean

internal suspend fun ImViewModel.fetchNewChannelMessageList(
    channelId: String?,
    limit: Int,
    before: String?,
    after: String?,
    serverId: String?,
    around: String?
): Result<ChannelMessageBean> {
    // A null channel id is sent as an empty string.
    val resp = messageHomeResp.getChannelMessageList(channelId.orEmpty(), limit, before, after, serverId, around)
    //需要加入到数据库里面
    if (resp is Result.Success) {
        if (resp.data.data.isNotEmpty()) {
            val channelMessageListDao = AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao()
            //需要加到数据库里面
            channelMessageListDao.insertAll(resp.data.data)
        }
    }
    return resp
}
