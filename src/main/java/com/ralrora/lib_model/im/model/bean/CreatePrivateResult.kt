/*
 * Pairs an integer code with a CreatePrivateEntity payload, which is never null by type.
 */
package com.ralrora.lib_model.im.model.bean

data class CreatePrivateResult(
    val code: Int,
    val data: CreatePrivateEntity
)
