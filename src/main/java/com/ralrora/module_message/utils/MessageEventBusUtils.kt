/*
 * Posts LeaveGroupMessage events, carrying an optional code, to subscribers on the process-wide
 * default EventBus.
 */
package com.ralrora.module_message.utils

import org.greenrobot.eventbus.EventBus

object MessageEventBusUtils {
    data class LeaveGroupMessage(val code: String? = null)
    fun default(): EventBus{
       return EventBus.getDefault()
    }
    fun postQuitGroup(data: LeaveGroupMessage){
        default().post(data)
    }

}
