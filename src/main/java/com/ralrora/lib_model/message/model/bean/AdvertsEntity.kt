/*
 * Holds one advert from getAdverts; every field, including dates and flags, is a nullable string.
 */
package com.ralrora.lib_model.message.model.bean

data class AdvertsEntity(
    val ad_title: String?,
    val ad_type: String?,
    val banner: String?,
    val end_datetime: String?,
    val is_redirect: String?,
    val open_type: String?,
    val open_url: String?,
    val start_datetime: String?
)
