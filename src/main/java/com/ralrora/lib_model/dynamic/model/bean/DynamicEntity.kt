/*
 * Holds one dynamic post's fields as a Parcelable data class, and turns its like and comment
 * counts into short display strings: thousands get a k suffix, ten-thousands a w suffix, and
 * larger counts a capped 10w+.
 */
package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable

import com.ralrora.lib_base.DoubleUtil
import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicEntity(
    val _id: String,
    val author: Author?,
    val channel_id: String?,
    val comment_cnt: Int?,
    val description: String?,
    val images: MutableList<String>?,
    var like_cnt: Int?,//点赞数
    val title: String?,
    val type: String?,
    val video_id: String?,//视频id
    val view_cnt: Int?,
    val vip_id: String?,
    val content: String?,
    val create_datetime: String?,
    val video_size: Long?,
    val video_time: Long?,
    var is_follow: String?,
    var  video_data: VideoDetailEntity?,
    val publish_channel: PublishChannel?,
    var is_like: Int=0,
    var is_favorite: Int?,
    val tags_id: MutableList<String>?,
    val video_link: String?

) : Parcelable {
    /**
     * 点赞
     */
    fun getLikeCnt(): String{
        // like_cnt must be non-null, since each !! throws otherwise; counts below 1000, including
        // zero and negatives, print unchanged.
        return when {
            // For example, 2500 is divided by 1000 at scale 8 to 2.5, then passed to getString
            // with 1 before k is appended.
            1000 <= like_cnt!! &&  9999 >= like_cnt!! ->  DoubleUtil.getString(
                DoubleUtil.div(like_cnt!!.toDouble(),1000.0, 8),1) + "k"
            10000 <= like_cnt!! &&  99999 >= like_cnt!! -> DoubleUtil.getString(
                DoubleUtil.div(like_cnt!!.toDouble(),10000.0, 8),1) + "w"
            // Anything from 100000 up shows this fixed text rather than a scaled value.
            like_cnt!! >= 100000 -> "10w+"
            else ->  "${like_cnt}"
        }
    }

    /**
     * 评论
     */
    fun getCommentCnt(): String{
        // Uses the same bands as getLikeCnt, applied to comment_cnt, which must also be non-null.
        return when {
            1000 <= comment_cnt!! &&  9999 >= comment_cnt!! ->  DoubleUtil.getString(
                DoubleUtil.div(comment_cnt!!.toDouble(),1000.0, 8),1) + "k"
            10000 <= comment_cnt!! &&  99999 >= comment_cnt!! -> DoubleUtil.getString(
                DoubleUtil.div(comment_cnt!!.toDouble(),10000.0, 8),1) + "w"
            comment_cnt!! >= 100000 -> "10w+"
            else ->  "${comment_cnt}"
        }
    }
}
