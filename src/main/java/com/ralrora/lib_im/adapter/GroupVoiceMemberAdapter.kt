/*
 * Binds rows of group voice members. A full bind draws the avatar, display name, owner badge,
 * forbid icon, local-mute icon and joined state. A bind with payloads refreshes only the speaking
 * indicator and the two voice icons. Both paths read local volumes from a map supplied through
 * setHashMap. Every bind of the logged-in user's own row reports that user's forbid state through
 * the mute callback.
 */
package com.ralrora.lib_im.adapter

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_item_voice_group.view.*

class GroupVoiceMemberAdapter : BaseAdapter<BaseHolder, MemberEntity>() {
    // Read once on first use, so later changes to the stored login user are not seen by this
    // adapter.
    private val mUserBean: LoginUserBean by lazy {
        UserSpUtils.getLoginUserBean()
    }

    // When true, the owner badge stays hidden even on the first row.
    private var mIsCommunity = false

    // Receives true when the logged-in user's own row has is_forbid_voice equal to "1", and false
    // for any other value.
    private var mMuteMineCallback: ((Boolean) -> Unit)? = null
    // Local volumes keyed by member _id. A null map or a missing key counts as 50, so only an
    // explicit 0 shows the mute icon.
    private var mVolumeHashMap: HashMap<String, Int>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.im_item_voice_group))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        // Report whether the logged-in user is voice-forbidden
        item!!.let {
            // This runs on both full and payload binds, so the callback can fire many times with
            // the same value. getItem must return non-null here.
            if (it._id == mUserBean.vip_id) {
                if (it.is_forbid_voice == "1") {
                    mMuteMineCallback?.invoke(true)
                } else {
                    mMuteMineCallback?.invoke(false)
                }
            }
        }
        // An empty payload list delegates to the full bind. Any payload takes the partial refresh
        // below instead.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (item.isVoicing) {
                holder.itemView.rc_voicing.visibility = View.VISIBLE
            } else {
                holder.itemView.rc_voicing.visibility = View.GONE
            }
            // A local volume of 0 means the member is muted
            var volume = mVolumeHashMap?.get(item._id) ?: 50
            if (volume != 0) {
                holder.itemView.img_voice_mute.visibility = View.GONE
            } else {
                holder.itemView.img_voice_mute.visibility = View.VISIBLE
            }
            // Unlike the full bind, this path also sets visibility: the icon is hidden for "0" and
            // shown for any other value.
            if (item.is_forbid_voice == "0") {
                holder.itemView.img_voice_stats.setImageResource(R.mipmap.icon_voicing)
                holder.itemView.img_voice_stats.visibility = View.GONE
            } else {
                holder.itemView.img_voice_stats.setImageResource(R.mipmap.icon_voice_forbid)
                holder.itemView.img_voice_stats.visibility = View.VISIBLE
            }

        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Position 0 is treated as the owner's row.
        if (position == 0) {
            holder.itemView.img_voice_owner.visibility = View.VISIBLE
        } else {
            holder.itemView.img_voice_owner.visibility = View.GONE
        }
        if (mIsCommunity) {
            holder.itemView.img_voice_owner.visibility = View.GONE
        }

        val item = getItem(position)
        item?.let { mem ->
            holder.itemView.run {
                mem.avatar?.let {
                    header.setMessageUrl(it, mem._id)
                } ?: kotlin.run {
                    header.setMessageUrl(R.mipmap.icon_default_header)
                }
                // Name order: the remark for vip_id (or for _id when vip_id is null), then
                // server_nick if it is non-empty, then nickname.
                var remark01 = mRemarkListHelper.getRemarkName(mem.vip_id ?: mem._id)
                if (remark01 == null){
                    remark01 = if (mem.server_nick.isNullOrEmpty()){
                        mem.nickname
                    }else{
                        mem.server_nick
                    }
                }

                val title = remark01 ?: mem.nickname
                txt_nickname.text = title
                if (mem._id == mUserBean.vip_id) {
                    txt_nickname.setTextColor(holder.itemView.resources.getColor(R.color.theme_blue))
                } else {
                    txt_nickname.setTextColor(holder.itemView.resources.getColor(R.color.text_color))
                }

                // Only the image is set here. The icon's visibility is left as the layout or an
                // earlier payload bind set it.
                if (mem.is_forbid_voice == "0") {
                    img_voice_stats.setImageResource(R.mipmap.icon_voicing)
                } else {
                    img_voice_stats.setImageResource(R.mipmap.icon_voice_forbid)
                }

                // Example: with the map {"a" to 0}, member a shows the mute icon. Member b is
                // absent, gets 50, and the icon is hidden.
                var volume = mVolumeHashMap?.get(mem._id) ?: 50

                if (volume != 0) {
                    img_voice_mute.visibility = View.GONE
                } else {
                    img_voice_mute.visibility = View.VISIBLE
                }
                // Members not yet joined are dimmed to half alpha, and their avatar container is
                // disabled.
                if (!mem.isNotJoin) {
                    LogUtils.e("false*****" + mem.nickname)
                    header.alpha = 1f
                    txt_nickname.alpha = 1f
                    voice_header_container.isEnabled = true
                } else {
                    LogUtils.e("true&&&&&" + mem.nickname)
                    voice_header_container.isEnabled = false
                    txt_nickname.alpha = 0.5f
                    header.alpha = 0.5f
                }
            }
        }
    }


    // Stores the reference as given. Rows change only after the caller triggers a rebind.
    fun setHashMap(mVolumeHashMap: HashMap<String, Int>?) {
        this.mVolumeHashMap = mVolumeHashMap
    }

    fun setMuteMineCallback(muteMineCallback: ((Boolean) -> Unit)?) {
        mMuteMineCallback = muteMineCallback
    }

    fun setCommunity(b: Boolean) {
        mIsCommunity = b
    }
}
