/*
 * Returns the shared WeFunPermissionHelper.instance on every call rather than creating a helper.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_permission.WeFunPermissionHelper

internal object PermissionHelperProvider : Function0<WeFunPermissionHelper> {
    override fun invoke(): WeFunPermissionHelper {
        return WeFunPermissionHelper.instance
    }

}
