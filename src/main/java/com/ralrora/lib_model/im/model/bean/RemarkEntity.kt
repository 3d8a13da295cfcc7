package com.ralrora.lib_model.im.model.bean

/**
 * 介绍：vip备注
 */


data class RemarkEntity(val remark:String,
                        val vip_id:String,
                        val first_short:String?
)
