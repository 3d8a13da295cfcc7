/*
 * Asks for confirmation, then resends the failed chat message at the given adapter position.
 */
package com.ralrora.module_community.ui

import com.ralrora.lib_im.dialog.DeleteMessageDialog

class ResendMessageListener(private val activity: CommunityDetailNewActivity) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        //重新发送
        DeleteMessageDialog.getInstance("确定重新发送这条消息吗？").setSureCallback {
            // The item is removed from the adapter list and copied, deleted through the view
            // model, and flagged error false and notSend true. It is handed to sendErrorData after
            // the list refresh.
            var data = activity.mChatAdapter.mData.removeAt(position).copy()
            activity.mChannelMessageViewModel.deleteChannelMessage(data)
            data.error = false
            data.notSend = true
            activity.mChatAdapter.notifyDataSetChanged()
            activity.sendErrorData(data)
        }.show(activity.supportFragmentManager, "DeleteMessageDialog")
    }
}
