/*
 * Shows a choice between creating and joining a community, with two panels that swap highlighted
 * backgrounds when tapped. Tapping a panel only moves the highlight. Tapping its button also moves
 * the highlight, starts CreateCommunityActivity or AddCommunityActivity and closes the dialog. A
 * tap on the outer container closes it without opening anything. The data, view and observe hooks
 * are empty, so all behaviour lives in initListener.
 */
package com.ralrora.module_community.ui.dialog

import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.AddCommunityActivity
import com.ralrora.module_community.ui.CreateCommunityActivity
import kotlinx.android.synthetic.main.community_dialog_add_create.*

class AddAndCreateCommunityDialog : BaseDialog() {


    override fun getLayoutId(): Int {
        return R.layout.community_dialog_add_create
    }

    override fun initData() {
    }
    override fun initListener() {
        // Each pair of background calls keeps exactly one panel blue and the other in the theme
        // color; create and add mirror each other.
        btn_create_community.setOnClickListener {
            create_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_blue))
            add_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_theme_color))
            CreateCommunityActivity.startActivity(requireContext())
            dialog?.dismiss()
        }
        btn_add_community.setOnClickListener {
            add_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_blue))
            create_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_theme_color))
            AddCommunityActivity.startActivity(requireContext())
            dialog?.dismiss()
        }
        // Closes without starting an activity; the inner panels and buttons have their own
        // listeners below.
        container.setOnClickListener {
            dialog?.dismiss()
        }

        create_container.setOnClickListener {
            create_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_blue))
            add_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_theme_color))
        }

        add_container.setOnClickListener {
            add_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_blue))
            create_container.setBackgroundDrawable(resources.getDrawable(R.drawable.community_bg_create_and_add_theme_color))
        }
    }

    override fun startObserve() {
    }

    override fun initView() {
    }
}
