/*
 * Calls postFriendsApply, then returns the friend-application count requested for the logged-in
 * user's vip_id.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.message.model.bean.FriendsApplyNumBean

/**
 * 获取好友申请数量
 */
internal class GetFriendsApplyNumResultAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke(): Result<FriendsApplyNumBean> {
        // The return value is discarded; the count request starts only after this suspend call
        // finishes.
        model.messageHomeResp.postFriendsApply()
        //获取好友申请数量
        return model.messageHomeResp.getFriendsApplyNum(UserSpUtils.getLoginUserBean().vip_id)
    }

}
