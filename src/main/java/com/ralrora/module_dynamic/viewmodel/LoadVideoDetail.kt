package com.ralrora.module_dynamic.viewmodel

/*获取视频详情
 * */

suspend fun DynamicHomeViewModel.loadVideoDetail(id: String, circle_id: String) =
    homeRepository.getVideoInfo(id, circle_id)
