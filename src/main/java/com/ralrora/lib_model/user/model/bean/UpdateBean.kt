/*
 * Carries update details with all four fields nullable, so each may be absent.
 */
package com.ralrora.lib_model.user.model.bean

data class UpdateBean(val content: String?, val is_force_update: Int?, val title: String?, val version: String?)
