/*
 * Runs GetFriendsApplyNumResultAction through launchOnIO in the caller's scope and posts the
 * handled result to the friend-application count. No loading state is posted first.
 */
package com.ralrora.module_message.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取好友申请数量
 */
internal class GetFriendsApplyNumAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var result =
            model.launchOnIO {
                GetFriendsApplyNumResultAction(model)()
            }.invoke(scope)
        model._friendsApplyNumMessageResult.setValue(model.handleResult(result))
    }
}
