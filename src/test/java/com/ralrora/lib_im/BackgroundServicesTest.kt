/*
 * Boots the host without opening a screen and builds the server data directly: two accounts, a
 * private chat between them and two messages from Bob. It then signs Ann in through the UI, opens
 * the message tab and reads the local database for that chat. The host is closed after every test.
 */
package com.ralrora.lib_im

import com.ralrora.host.Host
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.testing.signInAs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** lib_im's background services as the screens use them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServicesTest {
    /**
     * JUnit creates a new instance for each test, so every test boots its own host, which tearDown
     * closes.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    @Test
    fun onTheFirstSignInTheHistoryServiceStoresEachChatsMessagesLocally() {
        val ann = synchronized(host.server.state) { host.server.state.signIn("13800000511") }
        host.server.state.signIn("13800000512").also { it.nickname = "Bob"; it.isNew = false }
        host.run("as 13800000512 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        // single() fails unless the create-private call made exactly one channel.
        val chat = host.server.state.messages.channels.values.single()
        host.run("as 13800000512 POST /v2/channels/${chat.id}/messages {\"content\":\"hello Ann\",\"nonce\":\"n1\"}")
        host.run("as 13800000512 POST /v2/channels/${chat.id}/messages {\"content\":\"are you there\",\"nonce\":\"n2\"}")
        host.signInAs("13800000511", "Ann")
        host.run("click main_tab_message")
        val stored = runBlocking { AppDatabase.getInstance(host.app).channelMessageListDao().getNewDataList(chat.id) }
        // Both sides are sorted, so the order in which the messages were stored does not matter.
        assertEquals(listOf("are you there", "hello Ann").sorted(), stored.mapNotNull { it.content }.sorted())
    }
}
