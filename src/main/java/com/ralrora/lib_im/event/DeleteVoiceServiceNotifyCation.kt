/*
 * Holds no fields, and as a plain class two instances are equal only by identity.
 */
package com.ralrora.lib_im.event

class DeleteVoiceServiceNotifyCation
