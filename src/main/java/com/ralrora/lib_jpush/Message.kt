/*
 * Holds an Author plus channel, server and channel-type identifiers, all as strings.
 */
package com.ralrora.lib_jpush

import com.ralrora.lib_model.common.bean.user.Author

data class Message(val author:Author, val channel_id:String,val server_id:String,val channel_type:String)
