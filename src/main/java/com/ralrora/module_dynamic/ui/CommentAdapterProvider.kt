/*
 * Builds a new DynamicDetailCommentAdapter on every invocation and keeps no cached instance.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter

internal object CommentAdapterProvider : Function0<DynamicDetailCommentAdapter> {
    override fun invoke(): DynamicDetailCommentAdapter {
        return DynamicDetailCommentAdapter()
    }

}
