/*
 * Pairs the qq and wx binding records; either may be null.
 */
package com.ralrora.lib_model.user.model.bean

data class BindInfoBean(val qq: BindInfo?, val wx: BindInfo?)
