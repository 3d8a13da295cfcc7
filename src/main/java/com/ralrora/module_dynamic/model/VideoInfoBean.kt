/*
 * A plain mutable bean in which every field has a default, so one can be created empty and filled
 * field by field. isPlaying is preview state for the list rather than media data.
 */
package com.ralrora.module_dynamic.model

/**
 * 本地视频信息（MediaStore 的一行及其缩略图），用于选择视频列表
 */
class VideoInfoBean {
    var name: String = ""
    var url: String = ""
    /** 毫秒 */
    var duration: Long = 0
    var size: Long = 0
    /** 缩略图文件路径 */
    var thumbnailData: String? = null
    var kind: Int = 0
    var width: Long = 0
    var height: Long = 0
    /** 当前正在预览播放 */
    var isPlaying: Boolean = false
}
