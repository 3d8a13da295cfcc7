package com.ralrora.lib_model.dynamic.model.bean

// 图文H5数据
data class ImgTxtH5Result (
    val content: String?,
    val images: List<String>?,
    val title: String
)
