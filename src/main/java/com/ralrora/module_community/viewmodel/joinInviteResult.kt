package com.ralrora.module_community.viewmodel

/**
 * 加入邀请的社区
 */
suspend fun CommunityHomeViewModel.joinInviteResult(inviteCode: String) = joinRepository.joinInviteCommunity(inviteCode)
