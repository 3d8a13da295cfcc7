/*
 * File result with a nullable list of Attachments; only nonce is a var, so it can be reassigned
 * after construction.
 */
package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.Attachments

data class FileResultBean(
    val code: Int,
    val files: List<Attachments>?,
    val message: String,
    var nonce: String?
)
