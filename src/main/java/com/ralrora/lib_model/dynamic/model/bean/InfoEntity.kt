/*
 * Groups the circle, comment and reply details carried by a HomeLikeEntity's info; any part may be
 * null.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class InfoEntity(
    val circle_info: DynamicEntity?,        //圈子信息
    val comment_info: List<CommentEntity>?, //评论信息
    val reply_info: List<ReplyEntity>?      //回复信息
)
