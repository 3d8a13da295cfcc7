/*
 * Pairs a nullable list of comments with a separate integer count.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class CommentResult(
        val data: List<CommentEntity>?,
        val count: Int
)
