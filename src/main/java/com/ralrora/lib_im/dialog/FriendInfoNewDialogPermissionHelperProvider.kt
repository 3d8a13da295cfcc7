/*
 * Returns WeFunPermissionHelper.instance only when invoked; this class keeps no copy of its own.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_permission.WeFunPermissionHelper

internal class FriendInfoNewDialogPermissionHelperProvider :Function0<WeFunPermissionHelper> {
    override fun invoke(): WeFunPermissionHelper {
        return WeFunPermissionHelper.instance
    }

    
}
