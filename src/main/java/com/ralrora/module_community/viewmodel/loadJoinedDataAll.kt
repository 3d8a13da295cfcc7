/*
 * Reads joined communities through AppDatabase's communityDao, with no network step.
 */
package com.ralrora.module_community.viewmodel

import android.app.Application
import com.ralrora.lib_model.db.AppDatabase

suspend fun CommunityHomeViewModel.loadJoinedDataAll() =
    AppDatabase.getInstance(getApplication<Application>()).communityDao().getJoinedDataAll()
