/*
 * Binds a marked-message row: the author avatar, mention-aware text, a relative time, a display
 * name and, when the message carries an attached image path, a scaled image that replaces the
 * text. The image's layout params are copied from a template captured once in init. Because of
 * this, each bind starts from the layout's original size rather than the previous row's.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.module_community.R

class ComunityMarkMessageHolder(itemView: View) : BaseHolder(itemView) {
    /**
     * Holds the template size for the image, read from the inflated layout before any bind changes
     * it. onBind only copies it and never mutates it.
     */
    val mImageLayoutParams: ConstraintLayout.LayoutParams
    init {
        mImageLayoutParams = (itemView.findViewById<RCImageView>(R.id.item_mark_message_img).layoutParams
                as ConstraintLayout.LayoutParams)
    }

    fun onBind(data: MarkListEntity, mServerId: String?, mRoleList: ArrayList<RoleBean>?) {
        itemView.findViewById<HeaderView>(R.id.item_mark_message_header).setMessageUrl(data.author?.avatar?:"",data.author?._id?:"")
        if(data.content!=null){
            itemView.findViewById<AitTextView>(R.id.item_mark_message_content).setAitText(data.content,data.notices,mRoleList)
        }
        itemView.findViewById<TextView>(R.id.item_mark_message_time).text = TimeUtils.getFriendlyTimeSpanByNow(data.create_datetime)
        // The name is the remark name from mRemarkListHelper when that is non-null, else
        // server_nick when it is non-empty, else nickname.
        itemView.findViewById<TextView>(R.id.item_mark_message_username).text = mRemarkListHelper.getRemarkName(data.author?._id)
            ?: if (data.author?.server_nick.isNullOrEmpty()) data.author?.nickname else data.author?.server_nick
            ?: data.author?.nickname

        // Both views are reset before the attachment check so a previous bind's image or hidden
        // text does not carry over.
        itemView.findViewById<RCImageView>(R.id.item_mark_message_img).visibility = View.GONE
        itemView.findViewById<AitTextView>(R.id.item_mark_message_content).visibility = View.VISIBLE
        data.attachments?.let {
            if(!it.path.isNullOrEmpty()){
                itemView.findViewById<AitTextView>(R.id.item_mark_message_content).visibility = View.GONE
                itemView.findViewById<RCImageView>(R.id.item_mark_message_img).visibility = View.VISIBLE
                if(it.height!=null&&it.width!=null){
                    var params = ConstraintLayout.LayoutParams(mImageLayoutParams)
                    // A square image takes the template height for both sides. Otherwise the
                    // longer side keeps the template length and the other side is scaled by the
                    // aspect ratio: an image 200 wide and 400 high with a 300 template height gets
                    // width 150.
                    if(it.height== it.width){
                        params.width = params.height
                    }else if((it.height?:0) > (it.width?:0)){
                        params.width = ((it.width?:0).toFloat() / (it.height?:0) * params.height).toInt()
                    }else{
                        params.height = ((it.height?:0).toFloat() / (it.width?:0) * params.width).toInt()
                    }
                    itemView.findViewById<RCImageView>(R.id.item_mark_message_img).layoutParams = params
                }
                ImageLoader.loadChatServerImage(itemView.context,it.path?:"",mServerId,itemView.findViewById<RCImageView>(R.id.item_mark_message_img))
            }
        }

    }
}
