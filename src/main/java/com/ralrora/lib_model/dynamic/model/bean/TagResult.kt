/*
 * Holds two tag lists, tags and vip_tags, either possibly null.
 */
package com.ralrora.lib_model.dynamic.model.bean

data class TagResult(val tags: List<TagEntity>?, val vip_tags: List<TagEntity>?)
