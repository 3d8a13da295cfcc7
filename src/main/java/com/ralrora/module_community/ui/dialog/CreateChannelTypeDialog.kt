/*
 * Shows a bottom sheet with two choices under a server: create a channel or create a type. Each
 * choice opens its own child dialog. The factory stores the server id and the optional parent id
 * in the arguments bundle. initView copies them into fields, and the click handlers read those
 * fields, so each option works only once initView has filled them.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_community.R

class CreateChannelTypeDialog : BaseBottomSheetDialog() {

    /**
     * Both ids stay null until initView reads them, and a null id turns the matching option into a
     * no-op.
     */
    private var mServiceId : String? = null
    private var mParentId : String? = null

    override fun startObserve() {

    }

    companion object {
        fun getInstance(serverId: String,parentId:String?): CreateChannelTypeDialog {
            return CreateChannelTypeDialog().apply {
                arguments = Bundle().apply {
                    putString("server_id",serverId)
                    putString("parent_id",parentId)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_create_channel_type
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.dialog_create_channel_type_cancel).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_create_channel_type_channel).setOnOneClick {
            // Creating a channel also needs the parent id, so this tap does nothing when
            // getInstance was given a null parentId. The type option below needs only the server
            // id.
            mParentId?.let { id->
                mServiceId?.let {
                    CreateChannelDialog.getInstance(it,id).show(childFragmentManager,"channel_dialog")
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_create_channel_type_type).setOnOneClick {
            mServiceId?.let {
                CreateTypeDialog.getInstance(it).show(childFragmentManager,"channel_type_dialog")
            }
        }
    }

    override fun initView() {
        mServiceId = arguments?.getString("server_id")
        mParentId = arguments?.getString("parent_id")
    }

    override fun initData() {

    }
    
    override fun handleOtherEvent(event: Any) {

    }
}
