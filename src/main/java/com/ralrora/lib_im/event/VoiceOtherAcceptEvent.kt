/*
 * Declares no members, and as a plain class, its instances compare equal only by identity.
 */
package com.ralrora.lib_im.event

class VoiceOtherAcceptEvent
