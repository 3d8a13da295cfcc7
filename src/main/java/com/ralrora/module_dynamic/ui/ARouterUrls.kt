package com.ralrora.module_dynamic.ui

import com.ralrora.lib_app.path.CommunityArouterPath

/**
 * 动态详情页用到的路由
 */
object ARouterUrls {
    /** 投诉（举报）弹窗：lib_app 的 ReportDialog */
    const val LIB_COMPLAIN_DIALOG_FRAGMENT = "/app/ReportDialog"

    /** 动态所属社区的详情页 */
    const val DYNAMIC_TOPIC_DETAIL_ACTIVITY = CommunityArouterPath.Activity_Detail
}
