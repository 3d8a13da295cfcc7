/*
 * Declares an empty class with no fields or behaviour.
 */
package com.ralrora.lib_im.event

class CreateVoiceServiceNotifyCation
