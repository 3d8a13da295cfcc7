/*
 * Starts ImService against the host's server and records every EventBus event with a catch-all
 * subscriber. The test checks the connect event, the isImService flag and that the server sees the
 * account online. It then checks that a pushed relationship_add becomes a FriendApplyEvent.
 * Finally it checks that stopping the service posts a stop event and clears the flag.
 */
package com.ralrora.lib_im

import android.content.Intent
import com.ralrora.host.Host
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.event.FriendApplyEvent
import com.ralrora.lib_im.event.ImServiceConnected
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live connection: ImService signs in to the server's socket and turns what it sends into events. */
@RunWith(RobolectricTestRunner::class)
class ImServiceTest {
    /**
     * Subscribing to Any means every posted event, whatever its class, reaches this recorder.
     */
    class Recorder {
        val events = mutableListOf<Any>()

        @Subscribe
        fun on(event: Any) {
            events += event
        }
    }

    private val host = Host.boot(launch = false)
    private val recorder = Recorder()

    @After
    fun tearDown() {
        // EventBus.getDefault() is shared across tests, so unregistering stops the recorder from
        // collecting events later.
        EventBus.getDefault().unregister(recorder)
        host.close()
    }

    @Test
    fun connectsWithTheSessionTokenAndPostsWhatTheServerSends() {
        EventBus.getDefault().register(recorder)
        val account = host.server.state.signIn("13800000009")
        // The service is expected to take its session token from this MMKV key.
        MMKV.mmkvWithID("user").encode("API_TOKEN", account.token)
        host.app.startService(Intent(host.app, ImService::class.java))
        host.settle()
        assertTrue(recorder.events.any { it is ImServiceConnected })
        assertTrue(BaseApplication.context.isImService)
        assertTrue(host.server.isOnline(account))

        host.server.push(account, "relationship_add", mapOf("_id" to "v2", "nickname" to "Bob"))
        host.settle()
        // single() also asserts that exactly one friend-apply event was posted.
        assertEquals("Bob", recorder.events.filterIsInstance<FriendApplyEvent>().single().data!!.nickname)

        host.app.stopService(Intent(host.app, ImService::class.java))
        host.settle()
        assertTrue(recorder.events.any { it is ImServiceStopEvent })
        assertFalse(BaseApplication.context.isImService)
    }
}
