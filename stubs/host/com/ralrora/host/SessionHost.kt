package com.ralrora.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command's entry (run.sh): boots the app in the host and carries out the session file given as
 * -Dsession=<file>, line by line.
 */
@RunWith(RobolectricTestRunner::class)
class SessionHost {
    @Test
    fun session() {
        val file = System.getProperty("session") ?: error("no session file: run.sh <session file>")
        val host = Host.boot()
        host.out.append(host.screen())
        host.flush()
        File(file).forEachLine { host.run(it) }
        host.server.stop()
    }
}
