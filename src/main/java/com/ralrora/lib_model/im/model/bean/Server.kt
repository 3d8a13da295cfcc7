/*
 * Holds one server's id, name, description, icon and banner as required non-null strings.
 */
package com.ralrora.lib_model.im.model.bean

data class Server(
    val _id: String,
    val banner: String,
    val server_desc: String,
    val server_icon: String,
    val server_name: String
)
