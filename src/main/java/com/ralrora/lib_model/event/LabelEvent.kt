/*
 * Immutable holder of a label and a mutable ArrayList of TagEntity.
 */
package com.ralrora.lib_model.event

import com.ralrora.lib_model.dynamic.model.bean.TagEntity

data class LabelEvent(val label: String,val list:ArrayList<TagEntity>) {
}
