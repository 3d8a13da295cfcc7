/*
 * Supplies the shared WeFunPermissionHelper instance when invoked, so callers can fetch it as a
 * function.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_permission.WeFunPermissionHelper

object FriendInfoDialogPermissionHelperProvider : Function0<WeFunPermissionHelper> {
    override operator fun invoke(): WeFunPermissionHelper {
        return WeFunPermissionHelper.instance
    }

}
