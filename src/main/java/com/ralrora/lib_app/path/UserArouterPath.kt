/*
 * Route path strings for the login, main and changeInfo user screens under /user.
 */
package com.ralrora.lib_app.path

object UserArouterPath {
    const val Login = "/user/login"
    const val Main = "/user/main"
    const val ChangeInfo = "/user/changeInfo"
}
