/*
 * Holds a paged list of channel message entries with a result code and count.
 */
package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

data class ChannelMessageBean(
    val code: Int ,
    val count: Int ,
    val data: List<ChannelMessageDataEntity>,
    val page: Int ,
    val pageSize: String ,
    val name: String?,
    val message: String?,
    val status: Int?
)
