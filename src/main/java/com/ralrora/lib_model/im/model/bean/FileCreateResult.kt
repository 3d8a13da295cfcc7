/*
 * Pairs a status code and message with an optional list of created-file entries, which defaults to
 * null.
 */
package com.ralrora.lib_model.im.model.bean

data class FileCreateResult(
    val code: Int,
    val message: String,
    val files: ArrayList<FileCreateEntity>? = null
)
