/*
 * Holds one MockWebServer for the whole JVM. start() starts it and sets
 * ConstantUtils.SERVER_BASE_URL only on its first call, and every call drains the recorded
 * requests left over. reply() queues responses, which are served in order.
 */
package com.ralrora.testing

import com.ralrora.lib_base.util.ConstantUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.util.concurrent.TimeUnit

/**
 * One local HTTP server for the whole test run: the *Request objects build their Retrofit service once, on
 * ConstantUtils.SERVER_BASE_URL, so the URL is set before the first call and stays. start() also drops the requests
 * an earlier test left unread.
 */
object TestBackend {
    val server = MockWebServer()
    private var started = false

    fun start() {
        if (!started) {
            server.start()
            ConstantUtils.SERVER_BASE_URL = server.url("/").toString()
            started = true
        }
        // Each takeRequest waits up to 10 ms, so the loop ends as soon as no recorded request is
        // left.
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) Unit
    }

    fun reply(response: MockResponse) = server.enqueue(response)
}
