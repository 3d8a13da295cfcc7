/*
 * Binds one voice-channel row in a channel tree: the title, the live member count against
 * member_cnt, up to five member avatars, and the selected or unselected colours. onBind draws the
 * resting state, while onBindMove and onBindClear restyle the same views when a drag starts and
 * ends and run AnimationUtils on the drag divider. Every method looks its views up from itemView
 * by id on each call, so the view tree is the only state they share. onBindClear resets the
 * highlight that onBindMove applies.
 */
package com.ralrora.module_community.ui.holder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_model.common.bean.Members
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.VoiceDetailActivity
import com.ralrora.module_community.util.AnimationUtils

class DetailChannelVoiceHolder(itemView: View) : BaseHolder(itemView) {

    private val mAckHelper by lazy {
        AckUnReadHelper.getInstance()
    }


    /**
     * A null item leaves the row untouched. All avatar slots are hidden first, so a recycled row
     * never keeps avatars from the item it showed before. loadHeader then shows only the slots
     * that receive a member.
     */
    fun onBind(treeChannelItem: TreeChannelItem?) {
        treeChannelItem?.let {
            val voiceChannelTv = itemView.findViewById<TextView>(R.id.tv_item_detail_voice_channel_name)
            voiceChannelTv.text = treeChannelItem.title
            val voiceChannelCurrentTv = itemView.findViewById<TextView>(R.id.tv_item_detail_channel_voice_current_count)
            // A null member list counts as 0. For example, 3 members with member_cnt 10 display
            // "3" here and "/10" in the next view.
            voiceChannelCurrentTv.text = (treeChannelItem.channel.members?.size
                ?: 0).toString()
            val voiceChannelCountTv = itemView.findViewById<TextView>((R.id.tv_item_detail_channel_voice_count))
            voiceChannelCountTv.text = "/${treeChannelItem.channel.member_cnt}"
            itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_one).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_two).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_three).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_four).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_five).visibility = View.GONE
            itemView.findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six).visibility = View.GONE

            // The list index picks the slot. Members 0 to 4 fill avatars one to five. Index 5
            // writes the full list size into the sixth slot's text, and later members change
            // nothing. For example, 7 members give five avatars and the text "7".
            treeChannelItem.channel.members?.forEachIndexed { index, member ->
                when (index) {
                    6 -> {

                    }
                    0 -> {
                        val iv = itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_one)
                        loadHeader(iv, member)
                    }

                    1 -> {
                        val iv = itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_two)
                        loadHeader(iv, member)
                    }

                    2 -> {
                        val iv = itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_three)
                        loadHeader(iv, member)
                    }

                    3 -> {
                        val iv = itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_four)
                        loadHeader(iv, member)
                    }

                    4 -> {
                        val iv = itemView.findViewById<RCImageView>(R.id.rc_iv_detail_channel_voice_five)
                        loadHeader(iv, member)
                    }

                    5 -> {
                        itemView.findViewById<TextView>(R.id.txt_iv_detail_channel_voice_six).text =
                            treeChannelItem.channel.members?.size.toString()
                    }

                }

            }

            // The avatars open the list of everyone in the channel.
            itemView.findViewById<View>(R.id.ll_detail_channel_voice_members).setOnClickListener {
                // The list is read when the click happens, from the item captured at bind time. It
                // is passed on as is, including when it is null.
                VoiceDetailActivity.startActivity(itemView.context, treeChannelItem.channel.members)
            }

            val container = itemView.findViewById<ConstraintLayout>(R.id.cl_detail_channel_voice_container)
            // Both branches set the name colour, the mark and the container background. A recycled
            // row therefore drops whatever look it had from its previous item.
            if (treeChannelItem.isSelected) {
                voiceChannelTv.setTextColor(itemView.resources.getColor(com.ralrora.module_community.R.color.community_detail_channel_text_name_pressed))
                itemView.findViewById<ImageView>(R.id.tv_detail_channel_voice_mark).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_white)
                container.background = itemView.resources.getDrawable(R.drawable.app_bg_theme_color_new_press)
            } else {
                // 未选中状态
                voiceChannelTv.setTextColor(itemView.resources.getColorStateList(com.ralrora.module_community.R.color.community_detail_channel_text_name_press))
                itemView.findViewById<ImageView>(R.id.tv_detail_channel_voice_mark).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_press)
                container.background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press)
            }
        }

    }

    /**
     * The avatar is loaded only when the member has both an avatar and an _id. The slot is made
     * visible whenever a view is given, even if nothing was loaded into it.
     */
    private fun loadHeader(img: RCImageView?, member: Members) {
        member.avatar?.let { avatar ->
            val name: String? = member._id
            name?.let { member_id ->
                img?.let { iv ->
                    ImageLoader.setMessageUrl(itemView.context, avatar, member_id, iv)
                }
            }
        }
        img?.visibility = View.VISIBLE
    }

    /**
     * Drag start: an unselected row switches its name and mark to the selected colours. The
     * container gets community_bg_detail_channel_press_crners_10 whether or not the row is
     * selected.
     */
    fun onBindMove(data: TreeChannelItem?) {
        data?.let {
            AnimationUtils.dividerStartAnimation(itemView.findViewById(R.id.community_detail_channel_voice_drag))
            if (!data.isSelected) {
                //没有选中，设置状态
                itemView.findViewById<TextView>(R.id.tv_item_detail_voice_channel_name).setTextColor(itemView.resources.getColor(R.color.community_detail_channel_text_name_pressed))
                itemView.findViewById<ImageView>(R.id.tv_detail_channel_voice_mark).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_white)
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_detail_channel_voice_container).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press_crners_10)
        }
    }

    /**
     * Drag end: plays the divider end animation and puts back the name and mark colours that
     * onBind sets for the item's selection state. The container finishes with
     * community_bg_detail_channel_press in both cases.
     */
    fun onBindClear(data: TreeChannelItem?) {
        data?.let {
            AnimationUtils.dividerEndAnimation(itemView.findViewById(R.id.community_detail_channel_voice_drag))
            if (!data.isSelected) {
                //没有选中，设置状态
                itemView.findViewById<TextView>(R.id.tv_item_detail_voice_channel_name).setTextColor(itemView.resources.getColorStateList(R.color.community_detail_channel_text_name_press))
                itemView.findViewById<ImageView>(R.id.tv_detail_channel_voice_mark).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_press)
                itemView.findViewById<ConstraintLayout>(R.id.cl_detail_channel_voice_container).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press)
            }else{
                itemView.findViewById<TextView>(R.id.tv_item_detail_voice_channel_name).setTextColor(itemView.resources.getColor(R.color.community_detail_channel_text_name_pressed))
                itemView.findViewById<ImageView>(R.id.tv_detail_channel_voice_mark).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_white)
                itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_text_selected)
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_detail_channel_voice_container).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press)
        }
    }
}
