/*
 * Keeps in-memory lookups of remark names and remark entities by vip_id, shared through a lazily
 * created, synchronized singleton.
 */
package com.ralrora.lib_app.utils

import com.ralrora.lib_model.im.model.bean.RemarkEntity
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class RemarkListHelper {
    private val mRemarkList: HashMap<String?, String?> = HashMap()

    private val mRemarEntitykList:HashMap<String?,RemarkEntity> = HashMap()

    /**
     * Replaces both maps; if vip_ids repeat, the last entry wins.
     */
    fun bindRemarkList(list: List<RemarkEntity>) {
        mRemarkList.clear()
        mRemarEntitykList.clear()
        for (remark in list) {
            mRemarkList[remark.vip_id] = remark.remark
            mRemarEntitykList[remark.vip_id] = remark
        }
    }

    /**
     * Changes only the name map; getRemarkEntity still returns the entity from the last bind.
     */
    fun updateRemark(vip_id: String? = null, remark: String?=null) {
        mRemarkList.remove(vip_id)
        mRemarkList[vip_id] = remark
    }

    /**
     * Falls back to name when the stored remark is missing or empty.
     */
    fun getRemarkName(vip_id: String?,name:String?): String? {
        return if (mRemarkList[vip_id].isNullOrEmpty()) {
            name
        } else {
            mRemarkList[vip_id] ?: name
        }
    }

    fun getRemarkName(vip_id: String?): String? {
        return mRemarkList[vip_id]
    }

    fun getRemarkEntity(vip_id: String?): RemarkEntity? {
        return mRemarEntitykList[vip_id]
    }

    companion object {
        val instance: RemarkListHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                    RemarkListHelper()
                }
    }
}
