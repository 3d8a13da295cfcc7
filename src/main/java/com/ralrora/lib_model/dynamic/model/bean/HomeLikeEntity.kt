package com.ralrora.lib_model.dynamic.model.bean

import com.ralrora.lib_model.common.bean.user.Author

// 首页点赞话题
data class HomeLikeEntity(
    val _id: String,
    val circle_id: String?, //话题id
    val circle_type: String?,   //话题类型
    val create_datetime: String?,   //创建时间
    val info: InfoEntity?,  //圈子相关信息
    val like_cnt: String?,
    val like_id: String?,
    val like_vip_info: List<Author>?,   //点赞用户信息
    val update_datetime: String?,   //更新时间
    val vip_id: String?     //用户id
)
