/*
 * Observes the mark-list result for MessageDetailActivity and turns it into a dialog of marked
 * messages. Each update first forwards the loading flag. On success it filters the entries and
 * then either shows a toast or opens MessageMarkListDialog. Picking a mark either scrolls the chat
 * RecyclerView to a message already loaded, or sets isMarkClick, isFirstBottomMark and mMarkId on
 * the activity and requests channel history with that mark id. The type parameter T is not used.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.lib_model.im.model.bean.MarkListResultEntity
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.dialog.MessageMarkListDialog

class MessageDetailMarkListObserver<T>(private val activity: MessageDetailActivity) :
    Observer<BaseAppViewModel.BaseUiModel<MarkListResultEntity>> {
    override fun onChanged(model: BaseAppViewModel.BaseUiModel<MarkListResultEntity>) {
        // Loading state is applied on every update, before success data is checked.
        activity.handleLoading(model.showLoading)
        // When showSuccess is null, the loading call is the only effect of the update.
        if (model.showSuccess != null) {
            // A null data field leaves this list empty, which leads to the toast below.
            val list = arrayListOf<MarkListEntity>()
            // Entries that are null or have no _id are dropped, so one of 3 items lacking an _id
            // leaves 2 in the dialog.
            model.showSuccess!!.data?.forEach {
                if (it?._id != null) {
                    list.add(it)
                }
            }
            // An empty result shows a toast and no dialog.
            if (list.isEmpty()) {
                ToastUtils.showShort("暂无标记信息，快去标记一个吧~")
            } else {
                // The same mServerId is passed as both of the last two dialog arguments.
                val mServerId = activity.mServerId
                MessageMarkListDialog.getInstance(
                    list,
                    null,
                    activity.mTile,
                    mServerId,
                    mServerId
                )
                    .setJumpPositionClickListener {
                        // If the marked message is already loaded, scroll to its index and return,
                        // so no history is fetched.
                        activity.mChatAdapter.mData.forEachIndexed { index, t ->
                            if (t._id == it._id) {
                                //滑动到这条数据
                                activity.findViewById<RecyclerView>(R.id.chat_recycler_view)
                                    .smoothScrollToPosition(index)
                                return@setJumpPositionClickListener
                            }
                        }
                        // Not loaded: set the mark flags and mMarkId before the fetch, so the
                        // loaded history can be matched to this mark.
                        activity.isMarkClick = true
                        activity.isFirstBottomMark = false
                        val markId = it._id
                        activity.mMarkId = markId
                        // Only mServerId and the mark id are passed to the history request, and
                        // the other three arguments are null.
                        activity.getChannelMessageHistoryList(
                            mServerId,
                            null,
                            null,
                            markId,
                            null
                        )
                    }
                    .show(
                        activity.supportFragmentManager,
                        "MessageMarkListDialog"
                    )
            }
        }
    }

}
