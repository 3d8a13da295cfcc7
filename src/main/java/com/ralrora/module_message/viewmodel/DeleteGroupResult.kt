package com.ralrora.module_message.viewmodel

/**
 * Returns the raw repository result of removing group members; DeleteGroupAction posts it.
 */
internal suspend fun MessageHomeViewModel.deleteGroupResult(params: Map<String, Any>) = messageHomeResp.deleteGroupMember(params)
