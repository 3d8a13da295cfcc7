/*
 * Defines the values the permission code compares against: integer message-notification modes,
 * integer security levels, and permission name strings. The name strings are matched exactly, by
 * set membership, against the per-channel and per-server sets held by WeFunPermissionHelper, so
 * each must equal the string the permission data carries.
 */
package com.ralrora.lib_permission

object PermissionConstants {
    /**
     * 接受消息但不提示
     */
    const val MESSAGE_NOTICE_ALL = 0

    /**
     * 仅@我提示
     */
    const val MESSAGE_NOTICE_AT_ME = 1

    /**
     * 不接受消息
     */
    const val MESSAGE_NOTICE_NONE = 2

    /**
     * 成员默认，取上一层
     */
    const val MESSAGE_NOTICE_DEFAULT = 3

    /**
     * 最安全级别
     */
    const val SECURE_LEVEL_HIGH = 1
    /**
     * 普通安全级别
     */
    const val SECURE_LEVEL_MIDDLE = 2
    /**
     * 低安全级别
     */
    const val SECURE_LEVEL_LOW = 3

    /**
     * 无安全选项
     */
    const val SECURE_LEVEL_NONE = 4

    /**
     * 邀请成员权限
     */
    const val PERMISSION_INVITE = "server_invite"

    /**
     * 成员申请权限
     */
    const val PERMISSION_MEMBER_APPLY = "server_member_apply"

    /**
     * 服务器管理成员权限
     */
    const val PERMISSION_MANAGER_MEMBER = "manager_member"

    /**
     * 禁言成员权限
     */
    const val PERMISSION_MUTE_MEMBER = "mute_member"

    /**
     * 移除服务器频道权限
     */
    const val PERMISSION_MEMBER_REMOVE = "server_remove"

    /**
     * 拉黑成员权限
     */
    const val PERMISSION_SET_BLACK = "set_black"

    /**
     * 设置成员昵称
     */
    const val PERMISSION_SET_NICKNAME = "set_nickname"

    /**
     * 修改频道权限
     */
    const val PERMISSION_MANAGER_CHANNEL = "manager_channel"

    /**
     * 修改服务器名称权限
     */
    const val PERMISSION_SERVER_RENAME = "server_rename"

    /**
     * 创建语音频道权限
     */
    const val PERMISSION_CREATE_VOICE = "create_voice"

    /**
     * 移除语音频道权限
     */
    const val PERMISSION_REMOVE_VOICE_CHANNEL = "remove_voice_channel"

    /**
     * 语音房讲话权限
     */
    const val PERMISSION_VOICE_TALK = "talk"

    /**
     * 频道消息@全部 权限
     */
    const val PERMISSION_CHANNEL_AT_ALL = "channel_at_all"

    /**
     * 允许全局@全部 权限
     */
    const val PERMISSION_ALLOW_AT_ALL = "allow_at_all"

    /**
     * 管理置顶留言
     */
    const val PERMISSION_MARK_MESSAGE = "mark_message"

    /**
     * 设置频道消息的置顶(频道权限)
     */
    const val PERMISSION_CHANNEL_MARK_MESSAGE = "channel_mark_message"

    /**
     * 删除消息
     */
    const val PERMISSION_DELETE_MESSAGE = "delete_message"

    /**
     * 删除频道内消息 权限
     */
    const val PERMISSION_CHANNEL_DELETE_MESSAGE = "channel_delete_message"

    /**
     * 服务器管理订阅消息权限
     */
    const val PERMISSION_MANAGE_NEWS = "manage_news"

    /**
     * 发布频道消息权限
     */
    const val PERMISSION_CHANNEL_PUSH_NEWS = "channel_push_news"

    /**
     * 发布频道消息
     */
    const val PERMISSION_SEND_MESSAGE = "channel_send_message"

    /**
     * 频道用户消息管理:置顶/删除/编辑
     */
    const val PERMISSION_CHANNEL_MESSAGE_MANAGE = "manager_channel_message"

    /**
     * 服务器用户消息管理:置顶/删除/编辑
     */
    const val PERMISSION_MANAGER_MESSAGE = "manager_message"

    /**
     * 频道邀请权限
     */
    const val PERMISSION_CHANEL_INVITE = "channel_invite"
}
