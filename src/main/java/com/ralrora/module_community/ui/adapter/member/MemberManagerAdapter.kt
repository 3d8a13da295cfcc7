/*
 * Shows members for management, each with an owner badge, an avatar, a display name and a row of
 * outlined role labels, which may be followed by an add button. The role names on each member are
 * resolved through a map that setRoleListBean fills, so that call must come before rows are bound
 * if labels are to show descriptions and colors. Neither setRoleListBean nor setAllowAdd rebinds
 * rows by itself.
 */
package com.ralrora.module_community.ui.adapter.member

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.module_community.R

class MemberManagerAdapter : BaseAdapter<BaseHolder, MemberEntity>() {


    /**
     * When true, each row ends with an add button; the flag is read at bind time, so a change
     * shows only on rows bound afterward.
     */
    var isAdd = true
    private var mAddClickListener: ((position: Int, data: MemberEntity?) -> Unit)? = null

    /**
     * Roles are keyed by name; setRoleListBean adds or overwrites entries and never removes them.
     */
    private var mRoleMap = HashMap<String?, RoleBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_member_manager))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        data?.run {
            if (is_owner != 1) {
                holder.itemView.findViewById<ImageView>(R.id.community_member_manager_img_homeowner).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.community_member_manager_img_homeowner).visibility = View.VISIBLE
            }

            val avatarUrl = avatar
            if (avatarUrl != null) {
                holder.itemView.findViewById<HeaderView>(R.id.community_member_manager_header).setMessageUrl(avatarUrl, data._id)
            } else {
                holder.itemView.findViewById<HeaderView>(R.id.community_member_manager_header).setMessageUrl(R.mipmap.icon_default_header)
            }
            // The remark name, found by vip_id or by _id when vip_id is null, comes first; then
            // server_nick when it is non-empty; otherwise nickname.
            var remarkName = mRemarkListHelper.getRemarkName(vip_id ?: _id) //备注名
            if (remarkName == null) {
                remarkName = if (server_nick.isNullOrEmpty()) {
                    data.nickname
                } else {
                    data.server_nick
                }
            }

            holder.itemView.findViewById<TextView>(R.id.community_member_manager_txt_nickname).text = remarkName ?: data.nickname
            // The row is cleared first because holders are reused; without this, labels from
            // earlier bindings would pile up in the same row.
            holder.itemView.findViewById<FlexboxLayout>(R.id.community_member_manager_img_flexbox).removeAllViews()
            // One outlined label per role of the member
            roles?.run {
                forEach {
                    val view = LayoutInflater.from(holder.itemView.context).inflate(R.layout.community_item_member_manager_txt, null)
                    // A role name missing from mRoleMap gives a label with no text and the grey
                    // outline.
                    val roleBean = mRoleMap[it]
                    view.findViewById<TextView>(R.id.community_member_manager_txt_add).text = roleBean?.description
                    if (roleBean?.color == null) {
                        view.findViewById<RCRelativeLayout>(R.id.community_member_manager_txt_add_contianer).strokeColor = Color.parseColor("#A9B2BD")
                    } else {
                        view.findViewById<RCRelativeLayout>(R.id.community_member_manager_txt_add_contianer).strokeColor = Color.parseColor(roleBean.color)
                    }
                    holder.itemView.findViewById<FlexboxLayout>(R.id.community_member_manager_img_flexbox).addView(view)
                    // The label is inflated without a parent, so addView gives it default params;
                    // they are copied here as flexbox params with 5dp right and top margins.
                    val params1 = FlexboxLayout.LayoutParams(view.layoutParams)
                    params1.rightMargin = 5f.dip2px(holder.itemView.context)
                    params1.topMargin = 5f.dip2px(holder.itemView.context)
                    view.layoutParams = params1
                }
            }
            if (isAdd) {
                val view = LayoutInflater.from(holder.itemView.context).inflate(R.layout.community_view_member_manager_img_add, null)
                holder.itemView.findViewById<FlexboxLayout>(R.id.community_member_manager_img_flexbox).addView(view)
                // The callback receives the position and member captured at this binding.
                view.setOnOneClick {
                    mAddClickListener?.invoke(position, data)
                }
            }

            // Stores the row's height from the view's latest measure pass; a newly created view
            // has not been measured yet and gives 0.
            itemHeight = holder.itemView.measuredHeight
        }
    }

    fun setAddClickListener(callback: ((position: Int, data: MemberEntity?) -> Unit)?) {
        mAddClickListener = callback
    }

    fun setAllowAdd(b: Boolean) {
        isAdd = b
    }

    fun setRoleListBean(roleList: ArrayList<RoleBean>?) {
        // A null list leaves the map unchanged, and a role whose name already has an entry
        // replaces that entry.
        roleList?.forEach {
            mRoleMap[it.name] = it
        }
    }
}
