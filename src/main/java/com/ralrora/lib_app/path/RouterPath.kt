/*
 * App-level route paths; splash and main sit in different groups, /main and /home.
 */
package com.ralrora.lib_app.path

object RouterPath {

    const val SplashActivity = "/main/SplashActivity"
    const val MainActivity = "/home/MainActivity"


}
