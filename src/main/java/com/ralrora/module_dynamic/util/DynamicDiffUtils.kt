/*
 * Tells RecyclerView's DiffUtil how two lists of entries differ. Entries are matched by _id, and a
 * matched entry counts as changed when its datetime, like count, like flag, comment count or
 * follow flag differs, all read directly from the entry. DiffUtil calls getChangePayload only for
 * pairs that areContentsTheSame found changed, so both methods check the same five values.
 */
package com.ralrora.module_dynamic.util

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

class DynamicDiffUtils (private var mOldDatas: List<DynamicEntity>?, private var mNewDatas: List<DynamicEntity>?) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two entries whose _id values are both null match each other.
        return mOldDatas?.get(oldItemPosition)?._id == mNewDatas?.get(newItemPosition)?._id
    }

    override fun getOldListSize(): Int {
        return mOldDatas?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return mNewDatas?.size ?: 0
    }

    /**
     * Values are compared with ==, so a null on one side and a value on the other counts as a
     * change. The first value that differs ends the check.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDynamicData = mOldDatas?.get(oldItemPosition)
        val newDynamicData = mNewDatas?.get(newItemPosition)
        if (oldDynamicData?.create_datetime != newDynamicData?.create_datetime) {
            return false
        }
        if(oldDynamicData?.like_cnt != newDynamicData?.like_cnt){
            return false
        }
        if(oldDynamicData?.is_like != newDynamicData?.is_like) {
            return false
        }
        if(oldDynamicData?.comment_cnt != newDynamicData?.comment_cnt) {
            return false
        }
        if(oldDynamicData?.is_follow != newDynamicData?.is_follow){
            return false
        }
        return true
    }

    /**
     * The bundle holds only the keys whose values changed. A null new value falls back to 0, or
     * "0" for is_follow. A changed comment count gives null instead, for a full rebind, as the
     * partial rebind does not show it.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldDynamicData = mOldDatas?.get(oldItemPosition)
        val newDynamicData = mNewDatas?.get(newItemPosition)
        val bundle = Bundle()
        if (oldDynamicData?.create_datetime != newDynamicData?.create_datetime) {
            bundle.putString("create_datetime",newDynamicData?.create_datetime)
        }
        // Example: like_cnt goes from 3 to 4 and is_follow from "0" to "1" while the comment count
        // stays the same. The bundle then holds like_cnt 4 and is_follow "1".
        if(oldDynamicData?.like_cnt != newDynamicData?.like_cnt){
            bundle.putInt("like_cnt",newDynamicData?.like_cnt ?: 0)
        }
        if(oldDynamicData?.is_like != newDynamicData?.is_like) {
            bundle.putInt("is_like",newDynamicData?.is_like ?: 0)
        }
        if(oldDynamicData?.comment_cnt != newDynamicData?.comment_cnt) {
            return null
        }
        if(oldDynamicData?.is_follow != newDynamicData?.is_follow){
            bundle.putString("is_follow",newDynamicData?.is_follow ?: "0")
        }
        return bundle
    }
}
