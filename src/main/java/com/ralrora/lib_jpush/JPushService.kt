/*
 * Subclasses the JPush JCommonService without overriding any of its behavior.
 */
package com.ralrora.lib_jpush

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
