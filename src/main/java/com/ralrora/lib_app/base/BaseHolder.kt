/*
 * Base RecyclerView holder that gives subclasses the item view's context, the logged-in user bean
 * and the shared remark helper.
 */
package com.ralrora.lib_app.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.RemarkListHelper

/**
 * FileName: BaseHolder
 * Description: 基础holder
 */
open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //上下文
    val mContext: Context = this.itemView.context
    /**
     * Read once when the holder is constructed, so a reused holder keeps this value after the
     * login user changes.
     */
    val mUserBean = UserSpUtils.getLoginUserBean()
    val mRemarkListHelper = RemarkListHelper.instance
}
