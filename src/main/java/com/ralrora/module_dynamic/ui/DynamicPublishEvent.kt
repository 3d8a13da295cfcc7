/*
 * Carries one publish or delete. A receiver compares type with TYPE_PUBLISH_DYNAMIC (1) or
 * TYPE_DELETE_DYNAMIC (2). As a data class, two events with equal fields compare equal.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

/**
 * 动态发布/删除的 EventBus 事件：type 为操作，dynamic 为动态，channelData 为所在频道的条目（可空）
 */
data class DynamicPublishEvent(
    val type: Int,
    val dynamic: DynamicEntity?,
    val channelData: DynamicCommunityEntity?
) {
    companion object {
        const val TYPE_PUBLISH_DYNAMIC = 1
        const val TYPE_DELETE_DYNAMIC = 2
    }
}
