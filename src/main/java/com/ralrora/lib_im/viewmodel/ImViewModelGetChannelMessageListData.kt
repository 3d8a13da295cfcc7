/*
 * Fetches a page of channel messages from the server, caches non-empty pages locally, and may swap
 * the server answer for rows read back from the database. getChannelMessageListData first posts a
 * loading model, then runs loadChannelMessages on IO and posts the handled result. Observers
 * therefore see the loading state before any result.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean

internal fun ImViewModel.getChannelMessageListData(
    channelId: String,
    limit: Int,
    before: String?,
    after: String?,
    createTime: String?,
    around: String?
) {
    launchOnUI {
        _messageList.value = BaseAppViewModel.BaseUiModel(true)
        val result = launchOnIO {
            loadChannelMessages(channelId, limit, before, after, createTime, around)
        }.invoke(this)
        _messageList.value = handleResult(result)
    }
}

private suspend fun ImViewModel.loadChannelMessages(
    channelId: String,
    limit: Int,
    before: String?,
    after: String?,
    createTime: String?,
    around: String?
): Result<ChannelMessageBean> {
    // A null createTime is sent to the server as an empty string.
    var result = messageHomeResp.getChannelMessageList(
        channelId,
        limit,
        before,
        after,
        createTime ?: "",
        around
    )
    // Only a successful response holding at least one message is written. An empty page or an
    // error leaves the cache unchanged.
    if (result is Result.Success) {
        if (result.data.data.isNotEmpty()) {
            AppDatabase.getInstance(getApplication<Application>())
                .channelMessageListDao().insertAll(result.data.data)
        }
    }
    // Paging before/after a known time is answered from the local database
    if ((before != null && !createTime.isNullOrEmpty())) {
        // This branch runs whether or not the server call succeeded, so a before-page always comes
        // from the cache. That cache already includes any rows just inserted above.
        val mItems =
            AppDatabase.getInstance(getApplication<Application>())
                .channelMessageListDao()
                .getBeforeDataListOnly(channelId, createTime)
        // The DAO rows are reversed before they are wrapped. Page and pageSize are fixed values
        // and do not reflect the requested limit.
        val channelMessageBean = ChannelMessageBean(
            code = 0,
            count = 0,
            data = mItems.asReversed(),
            page = 1, pageSize = "50",
            name = null, message = null,
            status = null
        )
        result = Result.Success(channelMessageBean)
    }else if ((after != null && !createTime.isNullOrEmpty())) {
        val mItems =
            AppDatabase.getInstance(getApplication<Application>())
                .channelMessageListDao()
                .getAfterDataList(channelId, createTime)
        val channelMessageBean = ChannelMessageBean(
            code = 0,
            count = 0,
            data = mItems.asReversed(),
            page = 1, pageSize = "50",
            name = null, message = null,
            status = null
        )
        result = Result.Success(channelMessageBean)
    } else {
        // An after-request with no createTime returns the server result as is, whether it is a
        // success or an error.
        if (after != null && createTime.isNullOrEmpty()){
           return result
        }else if (around == null && result is Result.Error) {
            // Request failed: fall back to the newest cached messages
            val mItems =
                AppDatabase.getInstance(getApplication<Application>())
                    .channelMessageListDao()
                    .getNewDataList(channelId)
            val channelMessageBean = ChannelMessageBean(
                code = 0,
                count = 0,
                data = mItems.asReversed(),
                page = 1, pageSize = "50",
                name = null, message = null, status = null
            )
            result = Result.Success(channelMessageBean)
        }
    }
    // A successful server answer reaches here unchanged, and so does a failed request that had
    // around set.
    return result
}
