/*
 * Yields a new, empty RoleBean list each time it is invoked, for a no-argument factory slot.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_model.common.bean.RoleBean

object MessageDetailRoleListInitializer : Function0<ArrayList<RoleBean>> {

    /**
     * Each call returns a new empty role list.
     */
    override fun invoke() = arrayListOf<RoleBean>()

}
