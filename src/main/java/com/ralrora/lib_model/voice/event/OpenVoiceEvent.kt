/*
 * Data event carrying an optional CreatePrivateEntity, which defaults to null.
 */
package com.ralrora.lib_model.voice.event

import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity

data class OpenVoiceEvent(val data: CreatePrivateEntity? = null)
