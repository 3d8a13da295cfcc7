/*
 * Hands back a new, empty MemberEntity list on every call, for code that takes a no-argument list
 * factory.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_model.im.model.bean.MemberEntity

object MessageDetailMemberListInitializer : Function0<ArrayList<MemberEntity>> {

    /**
     * Each call returns a new empty member list.
     */
    override fun invoke() = arrayListOf<MemberEntity>()

}
