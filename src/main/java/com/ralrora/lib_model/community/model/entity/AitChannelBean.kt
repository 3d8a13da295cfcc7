/*
 * Holds a content string together with its start and end positions.
 */
package com.ralrora.lib_model.community.model.entity

data class AitChannelBean(var content:String,var start:Int,var end:Int)
