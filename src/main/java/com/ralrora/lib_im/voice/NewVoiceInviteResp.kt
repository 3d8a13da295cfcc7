/*
 * Builds a VoiceInviteResp with its no-argument constructor from a VoiceService.
 */
package com.ralrora.lib_im.voice

import com.ralrora.lib_model.voice.resp.VoiceInviteResp

fun VoiceService.newVoiceInviteResp() =
    VoiceInviteResp()
