/*
 * Supplies the message detail screen with a new, empty, mutable list of AitBean entries.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_model.im.model.bean.AitBean

object MessageDetailAitDataInitializer : Function0<ArrayList<AitBean>> {

    /**
     * Each call returns a new empty list, so no two callers share one.
     */
    override fun invoke() = arrayListOf<AitBean>()
}
