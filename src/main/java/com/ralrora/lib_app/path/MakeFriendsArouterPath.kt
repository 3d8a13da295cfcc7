/*
 * Holds the single route path for the make-friends main screen.
 */
package com.ralrora.lib_app.path

object MakeFriendsArouterPath {
    const val Main = "/makefriends/main"
}
