/*
 * Tag item; isSelected is mutable selection state defaulting to false.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class TagEntity(val tag_id: String, val tag_name: String,var isSelected:Boolean=false,val pic:String)
