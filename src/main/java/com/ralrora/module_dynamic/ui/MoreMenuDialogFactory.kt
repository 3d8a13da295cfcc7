/*
 * Builds the bottom-sheet more menu for a dynamic. The report item and its divider are always
 * hidden. For TYPE_COMMUNITY_MORE, the delete item is shown when the signed-in user's vip_id
 * matches the entry's or the permission helper allows deleting messages in its channel. Tapping
 * delete dismisses the sheet and then passes that item's text to listener; cancel only dismisses.
 */
package com.ralrora.module_dynamic.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_dynamic.R

/**
 * 底部“更多”菜单（布局 dynamic_dialog_more_menu）。点一项时把该项的文字交给 listener 并关闭
 */
object MoreMenuDialogFactory {
    /** 社区频道里的一条动态：可删除（作者本人或有频道删除消息权限）时显示“删除” */
    const val TYPE_COMMUNITY_MORE = 1

    fun createDialog(
        context: Context,
        type: Int,
        data: Pair<WeFunPermissionHelper, DynamicCommunityEntity?>,
        listener: (String) -> Unit
    ): Dialog {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dynamic_dialog_more_menu, null, false)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.txt_report).visibility = View.GONE
        view.findViewById<View>(R.id.v_report).visibility = View.GONE
        if (type == TYPE_COMMUNITY_MORE) {
            val channelData = data.second
            // With no channel entry, neither the author check nor the permission check passes.
            val isAuthor = channelData != null &&
                    channelData.vip_id == UserSpUtils.getLoginUserBeanNull()?.vip_id
            val canDelete = channelData != null &&
                    data.first.hashDeleteMessagePermission(channelData.channel_id, null, null)
            // Delete is only ever made visible here; for any other type it keeps whatever
            // visibility the layout gives it.
            if (isAuthor || canDelete) {
                view.findViewById<TextView>(R.id.txt_delete).visibility = View.VISIBLE
            }
        }
        val delete = view.findViewById<TextView>(R.id.txt_delete)
        delete.setOnClickListener {
            dialog.dismiss()
            // The listener gets the delete item's shown label, so callers branch on that text.
            listener.invoke(delete.text.toString())
        }
        view.findViewById<TextView>(R.id.txt_cancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }
}
