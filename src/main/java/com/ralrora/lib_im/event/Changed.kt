/*
 * Wraps a list of Embeds in one read-only property.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.Embeds

data class Changed(
    val embeds: List<Embeds>
)
