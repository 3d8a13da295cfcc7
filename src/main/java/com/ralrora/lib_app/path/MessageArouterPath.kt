/*
 * Route path strings for message screens under /message, including group settings, voice home and
 * the quick-search page.
 */
package com.ralrora.lib_app.path

object MessageArouterPath {
    const val Main = "/message/main"
    const val Detail = "/message/detail"

    /** 群设置页面 */
    const val GroupSettings = "/message/groupsetting"

    const val Voice_Home = "/message/VoiceHome"

    const val OtherLoginActivity = "/message/OtherLoginActivity"

    /**快速查找直接搜索 */
    const val Home_Search = "/message/homeSearch"
}
