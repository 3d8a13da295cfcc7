/*
 * Hands a follow request for an id straight to homeRepository.postFollow.
 */
package com.ralrora.module_dynamic.viewmodel

internal suspend fun DynamicHomeViewModel.postFollowResult(id: String) = homeRepository.postFollow(id)
