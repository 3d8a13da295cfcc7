/*
 * Holds one created file's path, which defaults to null when none is given.
 */
package com.ralrora.lib_model.im.model.bean

data class FileCreateEntity(
        val path: String? = null
)
