/*
 * Holds the host name and the endpoint strings the app uses, in a test set and an online set. The
 * public properties pick one entry from each pair using the DEBUG flag when the object is first
 * initialised.
 */
package com.ralrora.lib_base.util

object ConstantUtils {
    const val BASE_URL = "app-host.example"

    //测试用
    private const val BASE_TEST_URL = "http://api.${BASE_URL}"
    private const val SHARE_BASE_TEST_URL = "http://api.${BASE_URL}/"
    private const val SERVER_BASE_TEST_URL = "http://api.${BASE_URL}/"
    private const val OKHTTP_BASE_TEST_URL = "http://api.${BASE_URL}"
    private const val SOCKET_BASE_TEST_URL = "api.${BASE_URL}"
    private const val MAKEFRIENDS_TEST_URL = "http://h5.app-host.example/squash"

    //线上用
    private const val BASE_ONLINE_URL = "http://api.${BASE_URL}"
    private const val SHARE_BASE_ONLINE_URL = "http://api.$BASE_URL/"
    private const val SERVER_BASE_ONLINE_URL = "http://api.$BASE_URL/"
    private const val OKHTTP_BASE_ONLINE_URL = "http://api.$BASE_URL/"
    private const val SOCKET_BASE_ONLINE_URL = "api.${BASE_URL}"
    private const val MAKEFRIENDS_ONLINE_URL = "http://h5.app-host.example/squash"

    /**
     * False selects every ONLINE constant below, and true selects every TEST one.
     */
    val DEBUG = false

    /**
     * These values are worked out once, when the object is initialised. The var ones may be
     * reassigned later, while FILE_BASE_URL keeps the server address picked here.
     */
    var IMAGE_PATH = if (!DEBUG) BASE_ONLINE_URL else BASE_TEST_URL
    var SERVER_BASE_URL = if (!DEBUG) SERVER_BASE_ONLINE_URL else SERVER_BASE_TEST_URL
    val FILE_BASE_URL = if (!DEBUG) SERVER_BASE_ONLINE_URL else SERVER_BASE_TEST_URL
    var SHARE_BASE_URL = if (!DEBUG) SHARE_BASE_ONLINE_URL else SHARE_BASE_TEST_URL
    var OKHTTP_BASE_URL = if (!DEBUG) OKHTTP_BASE_ONLINE_URL else OKHTTP_BASE_TEST_URL
    var SOCKET_BASE_URL = if (!DEBUG) SOCKET_BASE_ONLINE_URL else SOCKET_BASE_TEST_URL
    var MAKEFRIENDS_BASE_URL = if (!DEBUG) MAKEFRIENDS_ONLINE_URL else MAKEFRIENDS_TEST_URL
}
