/*
 * Supplies VideoDetailActivity with its listeners. Each function wraps the activity, and for the
 * community click also the channel and the dynamic, in a listener object of the matching type. The
 * forward listener is built inline: it opens ForwardDialog for the activity's mDynamicBean.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.PublishChannel
import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter
import com.ralrora.module_dynamic.ui.dialog.ForwardDialog

// VideoDetailActivity 里各个监听的取法，实现在同目录的 VideoDetail* 类中

internal fun createMenuClickListener(activity: VideoDetailActivity): () -> Unit =
    VideoDetailVideoMenuAction(activity)

internal fun commentHandleListener(activity: VideoDetailActivity): DynamicDetailCommentAdapter.CommentHandleListener =
    VideoDetailCommentHandleListener(activity)

internal fun onItemClickCallBack(activity: VideoDetailActivity): BaseAdapter.OnItemClickCallBack =
    VideoDetailCommentItemClickListener(activity)

internal fun commentClickListener(activity: VideoDetailActivity): () -> Unit =
    VideoDetailBottomEditListener(activity)

// 转发：ForwardDialog（好友、群聊或社区频道）
internal fun forwardClickListener(activity: VideoDetailActivity): () -> Unit =
    { ForwardDialog.getInstance(activity.mDynamicBean).show(activity.supportFragmentManager, "ForwardDialog") }

internal fun communityClickListener(
    channel: PublishChannel,
    activity: VideoDetailActivity,
    entity: DynamicEntity
): View.OnClickListener = VideoDetailInfoClickListener(channel, activity, entity)

/**
 * Returns the VideoDetailSetupInfoHandler object itself rather than a new instance, so every
 * caller gets the same handler.
 */
internal fun setupInfoFullDataCallback(): (DynamicEntity) -> Unit = VideoDetailSetupInfoHandler
