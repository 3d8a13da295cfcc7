/*
 * Computes the difference between two snapshots of chat list entries for RecyclerView's DiffUtil.
 * Rows are matched by _id, then compared field by field. When a matched row differs,
 * getChangePayload packs only the changed fields into a Bundle so the adapter can update just
 * those views. Both lists are stored at construction and only read afterwards.
 */
package com.ralrora.module_message.utils

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.ralrora.lib_model.message.model.bean.ChatDataEntity

class MessageDiffUtils : DiffUtil.Callback {
    private var mOldDatas: MutableList<ChatDataEntity>?= null
    private var mNewDatas: MutableList<ChatDataEntity>?  = null

    /**
     * Either list may be null; the size methods then report 0, so DiffUtil never asks for a
     * position in it.
     */
    constructor(mOldDatas: MutableList<ChatDataEntity>?, mNewDatas: MutableList<ChatDataEntity>?) : super() {
        this.mOldDatas = mOldDatas
        this.mNewDatas = mNewDatas
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two rows count as the same item when their _id values match, so DiffUtil can report
        // moves instead of remove-and-insert pairs.
        return mOldDatas?.get(oldItemPosition)?._id == mNewDatas?.get(newItemPosition)?._id
    }

    override fun getOldListSize(): Int {
        return mOldDatas?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return mNewDatas?.size ?: 0
    }
    /**
     * Called only for pairs already matched by _id; any single differing field marks the row as
     * changed, and DiffUtil then asks for a payload.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldDatas?.get(oldItemPosition)
        val newItem = mNewDatas?.get(newItemPosition)
        if (oldItem?.create_datetime != newItem?.create_datetime) {
            return false
        }
        if (oldItem?.last_message_time != newItem?.last_message_time) {
            return false
        }
        if (oldItem?.last_message_id != newItem?.last_message_id) {
            return false
        }
        if (oldItem?.is_voice != newItem?.is_voice) {
            return false
        }
        if (oldItem?.is_mute != newItem?.is_mute) {
            return false
        }
        if (oldItem?.channel_name != newItem?.channel_name) {
            return false
        }
        if (oldItem?.unReadCount != newItem?.unReadCount) {
            return false
        }
        if(oldItem?.top != newItem?.top){
            return false
        }
        // The friend's online status is compared here but has no key in the payload Bundle.
        return if(oldItem?.friend?.online_status != newItem?.friend?.online_status){
            false
        }else true
    }
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldEntity: ChatDataEntity? = mOldDatas?.get(oldItemPosition)
        val newEntity: ChatDataEntity? = mNewDatas?.get(newItemPosition)
        // Keys are the field names, holding the new values. Example: if unReadCount goes from 3 to
        // 5 and nothing else changes, the Bundle holds just unReadCount = 5L.
        val payload = Bundle()
        // 有变化的字段放入Bundle中
        if (oldEntity?.create_datetime != newEntity?.create_datetime) {
            payload.putString("create_datetime", newEntity?.create_datetime)
        }
        if (oldEntity?.last_message_time != newEntity?.last_message_time) {
            payload.putString("last_message_time", newEntity?.last_message_time)
        }
        if (oldEntity?.last_message_id != newEntity?.last_message_id) {
            payload.putString("last_message_id", newEntity?.last_message_id)
        }
        if (oldEntity?.is_voice != newEntity?.is_voice) {
            // A Bundle cannot hold a null primitive, so a null is_voice is stored as false, and a
            // null unReadCount is stored as 0 below.
            payload.putBoolean("is_voice", newEntity?.is_voice?:false)
        }
        if (oldEntity?.is_mute != newEntity?.is_mute) {
            payload.putString("is_mute", newEntity?.is_mute)
        }
        if (oldEntity?.channel_name != newEntity?.channel_name) {
            payload.putString("channel_name", newEntity?.channel_name)
        }
        if (oldEntity?.unReadCount != newEntity?.unReadCount) {
            payload.putLong("unReadCount", newEntity?.unReadCount?:0)
        }
        if (oldEntity?.top != newEntity?.top) {
            payload.putString("top", newEntity?.top)
        }
        //判断有变化的字段，进行payload增量更新，如果有更多字段，继续添加判断即可
        return payload
    }
}
