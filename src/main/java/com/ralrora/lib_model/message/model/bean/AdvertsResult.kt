/*
 * Wraps a nullable advert list with a status code and message.
 */
package com.ralrora.lib_model.message.model.bean

data class AdvertsResult(
    val code: Int,
    val `data`: List<AdvertsEntity>?,
    val message: String
)
