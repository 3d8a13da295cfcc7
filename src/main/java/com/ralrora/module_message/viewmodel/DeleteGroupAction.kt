/*
 * Removes members from a group on the server. It builds a parameter map from the server id and the
 * non-null member ids, and posts a loading state to the delete result. It then runs
 * deleteGroupResult through launchOnIO in the caller's scope and posts the handled result.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 删除群成员
 */
internal class DeleteGroupAction(
    private val model: MessageHomeViewModel,
    private val serverId: String,
    private val members: Array<String?>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val params = hashMapOf<String, String>().apply {
            set("server_id", serverId)
            // Keys keep each member's index in the array, so nulls leave gaps: [a, null, c] gives
            // member_id[0]=a and member_id[2]=c.
            members.forEachIndexed { index, s ->
                if (s != null) {
                    set("member_id[$index]", s)
                }
            }
        }
        model._deleteGroupMemberResult.setValue(
            BaseAppViewModel.BaseUiModel(
                showLoading = true
            )
        )
        model.launchOnIO {
            model.deleteGroupResult(params)
        }.invoke(scope).also {

            model._deleteGroupMemberResult.setValue(model.handleResult(it))
        }

    }

}
