/*
 * A callback that does nothing, for slots that require a bottom-edit action.
 */
package com.ralrora.module_dynamic.ui

internal val VideoDetailBottomEditNoOp: () -> Unit = { }
