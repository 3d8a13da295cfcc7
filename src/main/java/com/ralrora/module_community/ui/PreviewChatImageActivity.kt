/*
 * Shows the chat image preview layout as a plain activity, with nothing bound during view setup.
 */
package com.ralrora.module_community.ui

import com.ralrora.lib_base.base.BaseActivity
import com.ralrora.module_community.R

class PreviewChatImageActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.community_activity_preview_chat_img

    override fun initView() {
    }

    override fun initListener() {
        TODO("not implemented")
    }

    override fun initData() {
        TODO("not implemented")
    }

}
