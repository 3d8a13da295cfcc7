/*
 * Builds a new, empty comment adapter each time it is invoked.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter

internal val DynamicDetailCommentAdapterFactory: Function0<DynamicDetailCommentAdapter> =
    { DynamicDetailCommentAdapter() }
