/*
 * Supplies the shared WeFunPermissionHelper instance each time it is invoked.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_permission.WeFunPermissionHelper

internal val VideoDetailPermissionHelperFactory: Function0<WeFunPermissionHelper> =
    { WeFunPermissionHelper.instance }
