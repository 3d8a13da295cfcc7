/*
 * Writes the given server detail through the community DAO; saveServerCommunity runs this inside
 * launchOnIO.
 */
package com.ralrora.module_community.viewmodel

import android.app.Application

import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.db.AppDatabase

internal suspend fun ChannelViewModel.updateServerCommunity(mServer: CommunityServerDetailBean) {
    // The database comes from the view model's Application context.
    AppDatabase.getInstance(getApplication<Application>())
        .communityDao()
        .updateData(mServer)
}
