/*
 * A function object that creates a new GroupVoiceMemberAdapter each time it is invoked.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.adapter.GroupVoiceMemberAdapter

object MemberAdapterInitializer :(()-> GroupVoiceMemberAdapter){
    override fun invoke(): GroupVoiceMemberAdapter = GroupVoiceMemberAdapter()
}
