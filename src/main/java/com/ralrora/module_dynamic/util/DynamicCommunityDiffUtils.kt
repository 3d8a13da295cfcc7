/*
 * Tells RecyclerView's DiffUtil how two lists of community entries differ. Entries are matched by
 * _id, and a matched entry counts as changed when its datetime or any of four values under circle
 * differs. DiffUtil reads both sizes, pairs entries with areItemsTheSame, and then calls
 * areContentsTheSame on each pair. Only for pairs found changed does it ask getChangePayload for a
 * Bundle of new values. Both lists are only read.
 */
package com.ralrora.module_dynamic.util

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity

class DynamicCommunityDiffUtils (private var mOldDatas: List<DynamicCommunityEntity>?, private var mNewDatas: List<DynamicCommunityEntity>?) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldDatas?.get(oldItemPosition)?._id == mNewDatas?.get(newItemPosition)?._id
    }

    /**
     * A null list reports size 0, so DiffUtil never calls get on it.
     */
    override fun getOldListSize(): Int {
        return mOldDatas?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return mNewDatas?.size ?: 0
    }

    /**
     * Checks the same five values in the same order as getChangePayload. Keeping the two in step
     * means a pair judged changed gives either null or a bundle with at least one key. If circle
     * is null on one side only, any non-null value on the other side counts as a change.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDynamicData = mOldDatas?.get(oldItemPosition)
        val newDynamicData = mNewDatas?.get(newItemPosition)
        if (oldDynamicData?.create_datetime != newDynamicData?.create_datetime) {
            return false
        }
        if(oldDynamicData?.circle?.like_cnt != newDynamicData?.circle?.like_cnt){
            return false
        }
        if(oldDynamicData?.circle?.is_like != newDynamicData?.circle?.is_like) {
            return false
        }
        if(oldDynamicData?.circle?.comment_cnt != newDynamicData?.circle?.comment_cnt) {
            return false
        }
        if(oldDynamicData?.circle?.is_follow != newDynamicData?.circle?.is_follow){
            return false
        }
        return true
    }

    /**
     * The bundle holds only the keys whose values changed. A missing new value falls back to 0 or
     * "0". A changed comment count gives null instead, for a full rebind, as the partial rebind
     * does not show it.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldDynamicData = mOldDatas?.get(oldItemPosition)
        val newDynamicData = mNewDatas?.get(newItemPosition)
        val bundle = Bundle()
        if (oldDynamicData?.create_datetime != newDynamicData?.create_datetime) {
            bundle.putString("create_datetime",newDynamicData?.create_datetime)
        }
        if(oldDynamicData?.circle?.like_cnt != newDynamicData?.circle?.like_cnt){
            bundle.putInt("like_cnt",newDynamicData?.circle?.like_cnt ?: 0)
        }
        if(oldDynamicData?.circle?.is_like != newDynamicData?.circle?.is_like) {
            bundle.putInt("is_like",newDynamicData?.circle?.is_like ?: 0)
        }
        // By this point like_cnt and is_like may already be in the bundle. Returning here drops
        // them, and is_follow is never checked.
        if(oldDynamicData?.circle?.comment_cnt != newDynamicData?.circle?.comment_cnt) {
            return null
        }
        if(oldDynamicData?.circle?.is_follow != newDynamicData?.circle?.is_follow){
            bundle.putString("is_follow",newDynamicData?.circle?.is_follow ?: "0")
        }
        return bundle
    }
}
