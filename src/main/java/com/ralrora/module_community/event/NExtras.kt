/*
 * Extras that pair an event string with its JPushBean data inside JPushEventBean.
 */
package com.ralrora.module_community.event

data class NExtras(
        val `data`: JPushBean,
        val event: String
)
