/*
 * Holds one record's fields as an immutable data class, with the author nested as an Author
 * object; every field is non-null.
 */
package com.ralrora.lib_model.common.bean

import com.ralrora.lib_model.common.bean.user.Author

data class Data(
	val _id: String,
	val author: Author,
	val channel_id: String,
	val channel_name: String,
	val channel_type: Int,
	val content: String,
	val create_datetime: String,
	val marked: Boolean,
	val nonce: String,
	val notice_everyone: Boolean,
	val server_id: String,
	val type: Int
)
