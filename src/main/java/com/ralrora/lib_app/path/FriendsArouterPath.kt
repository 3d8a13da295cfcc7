/*
 * Route path strings for the friends screens under /friends; Main and Add use short lowercase
 * segments, while the rest reuse screen names.
 */
package com.ralrora.lib_app.path

object FriendsArouterPath {
    const val Main = "/friends/main"
    const val Add = "/friends/add"

    /**新的朋友页面 */
    const val FriendsNewActivity = "/friends/FriendsNewActivity"

    /**好友转发聊天 */
    const val FriendsForwordActivity = "/friends/FriendsForwordActivity"

    /** 搜索好友 */
    const val FriendsSearchActivity = "/friends/FriendsSearchActivity"

    /** 好友黑名单 */
    const val FriendBlackListActivity = "/friends/FriendBlackListActivity"
}
