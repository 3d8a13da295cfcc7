package com.ralrora.module_user.http

/**
 * Posted by ReadSmsCodeReceiver with the six-digit code read from an incoming SMS.
 */
class VerifyCodeEvent(val code: String)
