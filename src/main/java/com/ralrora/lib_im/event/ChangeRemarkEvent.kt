/*
 * Has no fields, so only its type carries meaning, as a signal.
 */
package com.ralrora.lib_im.event

class ChangeRemarkEvent
