/*
 * Checks the home search end to end. One typed query has to fill both the friend results and the
 * community results. Clicking a friend result then has to open that friend's profile card and save
 * the query in search history. list finds a RecyclerView by its id name. texts gathers every
 * TextView text under a view depth-first, so the assertions read what a list shows without
 * depending on its item layout.
 */
package com.ralrora.module_message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.lib_app.utils.SpSearchUtils
import com.ralrora.module_message.ui.MessageHomeSearchActivity
import com.ralrora.testing.account
import com.ralrora.testing.befriend
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home search (MessageHomeSearchActivity): one query over friends, group chats and communities (v1/index/search). */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * first() throws if no RecyclerView with that id name is on screen.
     */
    private fun list(id: String): RecyclerView = host.views().filterIsInstance<RecyclerView>().first { host.idName(it) == id }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun aQueryFindsFriendsAndCommunitiesAndAFriendOpensTheirProfileCard() {
        val ann = host.account("13800000141", "Ann")
        befriend(ann, host.account("13800000142", "Bob"))
        // Ann creates Bobcats and Cy, who is not her friend, creates Bobsleigh, so the query Bob
        // matches one community of each.
        CommunityApi.create(host.server.state.community, ann, "Bobcats", null)
        CommunityApi.create(host.server.state.community, host.account("13800000143", "Cy"), "Bobsleigh", null)
        host.signInAs(ann.phone, "Ann")
        host.run("click main_tab_message")
        host.run("click et_home_search")
        assertTrue(host.screen(), host.top is MessageHomeSearchActivity)

        host.run("type titlebar_edit_search Bob")
        Thread.sleep(700) // the query goes out once the typing pauses (throttleLast, 500 ms)
        host.settle()
        val friends = list("message_search_recycler_view_friend_result")
        assertTrue(host.screen(), texts(friends).contains("Bob"))
        // only her own communities: Bobsleigh is someone else's
        assertEquals(host.screen(), listOf("Bobcats"), texts(list("message_search_recycler_view_community_result")).filter { it.startsWith("Bob") })

        host.pace()
        // Child 0 is Bob's row, since he is the only friend matching Bob.
        friends.getChildAt(0).performClick()
        host.settle()
        // FriendInfoDialog.getInstance gives Bob's profile card
        val card = host.screen()
        assertTrue(card, card.contains("dialog: FriendInfoNewDialog") && card.contains("home_mine_txt_name AppCompatTextView \"Bob\""))
        // After the click, the history holds exactly the query Bob.
        assertEquals(listOf("Bob"), SpSearchUtils.getSearcheHistory()?.toList())
    }
}
