/*
 * Robolectric tests that drive the friends screens through the host and check the results both in
 * the text dump of the screen and in the host's server state or the app's local database. Each
 * test creates accounts, seeds friendships, blocks or groups straight into server state, and signs
 * in. It then reaches a screen by tab clicks or an ARouter path. Other users act through host
 * commands that carry their phone number. The private helpers turn a visible text into a click,
 * optionally limited to one list row, so duplicate labels such as "发送请求" hit the intended account.
 */
package com.ralrora.module_friends

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.host.Host
import com.ralrora.lib_app.view.SideBar
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.module_friends.ui.FriendsNewActivity
import com.ralrora.testing.account
import com.ralrora.testing.befriend
import com.ralrora.testing.signInAs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** module_friends: contacts, friend requests, adding friends, group chats, blacklist, search, forwarding. */
@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own host, and tearDown
     * closes it afterwards.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * This is a getter, so each access reads the host's current server state rather than a copy
     * taken at construction.
     */
    private val state get() = host.server.state

    private fun click(target: String) = host.run("click $target")

    /** Taps the view showing this text as a finger would: its nearest clickable ancestor receives the click. */
    private fun tap(text: String, inRowOf: String? = null) {
        val candidates = host.views().filter { (it as? TextView)?.text?.toString() == text }
        // Without inRowOf, the last matching view wins. With inRowOf, only matches whose list row
        // also shows that exact text are kept. For example, tap("通过", inRowOf = "Bob") picks the
        // accept button in Bob's row even if other rows show "通过".
        var view: View = (if (inRowOf == null) candidates.lastOrNull() else candidates.lastOrNull { row(it)?.let { r -> shows(r, inRowOf) } == true })
            ?: error("nothing shows \"$text\"" + (inRowOf?.let { " in the row of $it" } ?: "") + "\n" + host.screen())
        // Climbs from the text view to the first ancestor that has a listener or is clickable. It
        // stops at the root if none is found, and the click then goes to whatever view was
        // reached.
        while (!view.hasOnClickListeners() && !view.isClickable && view.parent is View) view = view.parent as View
        host.pace()
        view.performClick()
        // Runs the host's screen command after the click, just as the tests do after their waits,
        // so the next screen read reflects the click.
        host.run("screen")
    }

    /**
     * Returns the direct child of the nearest RecyclerView ancestor, which is the row item. It
     * returns null when the view is not inside a list, and tap then drops that candidate.
     */
    private fun row(view: View): View? {
        var v: View = view
        while (v.parent is View) {
            if (v.parent is RecyclerView) return v
            v = v.parent as View
        }
        return null
    }

    /**
     * Searches the subtree depth-first for a TextView whose text equals the argument exactly. Any
     * other leaf view counts as no match.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text?.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * The extras lambda adds arguments to the postcard, such as withString or withParcelable,
     * before navigation starts.
     */
    private fun navigate(path: String, extras: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}) {
        ARouter.getInstance().build(path).also(extras).navigation()
        host.run("screen")
    }

    private fun openFriendsTab() {
        click("main_tab_message")
        tap("好友")
    }

    /**
     * Reads the app's cached friend table rather than server state, blocking the test thread until
     * the query returns. Assertions on it therefore check what the app has synced.
     */
    private fun cachedFriends(): List<FriendInfoEntity> =
        runBlocking { AppDatabase.getInstance(host.app).friendInfoListDao().getFriendAll() }

    @Test
    fun contactsListShowsTheFriendsWithTheirIndexAndOneWhoAcceptsLater() {
        val me = host.account("13800000031", "Ann")
        val bob = host.account("13800000032", "Bob")
        val cara = host.account("13800000033", "Cara")
        val dan = host.account("13800000034", "Dan")
        befriend(me, bob)
        host.signInAs(me.phone, "Ann")
        openFriendsTab()
        assertTrue(host.screen(), host.screen().contains("\"Bob\""))
        assertEquals(listOf(bob.vipId), cachedFriends().map { it._id })
        // The side bar holds one index letter per initial present among the friends, so Bob alone
        // gives ["B"].
        assertEquals(listOf("B"), (host.find("friend_sid_bar") as SideBar).list)
        // Ann asked Cara from another device; Cara accepts, and Ann's list shows her at once,
        // while Dan's request, still open, keeps its count on "new friends"
        assertTrue(host.server.isOnline(me))
        host.run("as ${dan.phone} POST /v2/friends/apply {\"friend_id\":\"${me.vipId}\"}")
        host.callAs("${me.phone} POST /v2/friends/apply {\"friend_id\":\"${cara.vipId}\"}")
        host.run("as ${cara.phone} POST /v1/friend/create-crowd {\"members[0]\":\"${me.vipId}\",\"status\":\"2\"}")
        assertTrue(host.screen(), host.screen().contains("\"Cara\""))
        assertEquals(setOf(bob.vipId, cara.vipId), cachedFriends().map { it._id }.toSet())
        assertEquals(listOf("B", "C"), (host.find("friend_sid_bar") as SideBar).list)
        // Cuts the screen dump down to the text between the new-friend entry and the group entry,
        // so the count is checked on the new-friend entry only.
        val newFriends = host.screen().substringAfter("ci_new_friend").substringBefore("ci_friend_group")
        // The "1" counts only Dan's open request. Cara's accepted request no longer counts.
        assertTrue(newFriends, newFriends.contains("right_content AppCompatTextView \"1\""))
    }

    @Test
    fun aRequestArrivesLiveIsAcceptedAndThenDeleted() {
        val me = host.account("13800000041", "Ann")
        val bob = host.account("13800000042", "Bob")
        host.signInAs(me.phone, "Ann")
        openFriendsTab()
        click("ci_new_friend")
        assertTrue(host.top is FriendsNewActivity)
        assertFalse(host.screen().contains("\"Bob\""))
        // The request is posted as Bob while Ann's screen is open, and it must show up without her
        // reopening the screen.
        host.run("as ${bob.phone} POST /v2/friends/apply {\"friend_id\":\"${me.vipId}\"}")
        assertTrue(host.screen(), host.screen().contains("\"Bob\""))
        tap("通过", inRowOf = "Bob")
        assertTrue(me.friends.contains(bob) && bob.friends.contains(me))
        assertTrue(host.screen(), host.screen().contains("已通过"))
        // The swipe reveals the row's delete action that the next tap hits.
        host.run("swipe Bob")
        tap("删除", inRowOf = "Bob")
        // Deleting removes the request from server state, yet the friendship made by accepting it
        // stays, as the check after going back shows.
        assertTrue(state.applies.isEmpty())
        assertFalse(host.screen(), host.screen().contains("\"Bob\""))
        host.run("back")
        assertTrue(host.screen(), host.screen().contains("\"Bob\""))
    }

    @Test
    fun aRecommendedAccountGetsARequestAndASearchFindsAnother() {
        val me = host.account("13800000051", "Ann")
        val bob = host.account("13800000052", "Bob")
        val cara = host.account("13800000053", "Cara")
        host.signInAs(me.phone, "Ann")
        navigate("/friends/add")
        assertTrue(host.screen(), host.screen().contains("\"Bob\"") && host.screen().contains("\"Cara\""))
        tap("发送请求", inRowOf = "Bob")
        // Exactly one request from Ann, addressed to Bob, exists with status "1".
        assertEquals(listOf(bob), state.applies.filter { it.from === me && it.status == "1" }.map { it.to })
        assertTrue(host.screen(), host.screen().contains("已发送"))
        assertTrue(host.callAs("${bob.phone} GET /v2/friends/apply?page=1").contains("\"nickname\":\"Ann\""))
        host.run("type add_recommend_edit_search ${cara.vipId}")
        // Gives the typed search 700 ms to take effect before the screen is refreshed; the group
        // search below uses the same wait.
        Thread.sleep(700)
        host.run("screen")
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"Cara\"") && !screen.contains("\"Bob\""))
        tap("发送请求", inRowOf = "Cara")
        assertTrue(host.callAs("${cara.phone} GET /v2/friends/apply?page=1").contains("\"nickname\":\"Ann\""))
    }

    @Test
    fun anEmptySearchTermShowsTheTipAndNoAccounts() {
        val me = host.account("13800000056", "Ann")
        host.account("13800000057", "Bob")
        host.signInAs(me.phone, "Ann")
        // An empty search_content extra must show the tip instead of listing recommended accounts
        // such as Bob.
        navigate("/friends/add") { it.withString("search_content", "") }
        val screen = host.screen()
        assertTrue(screen, screen.contains("search_txt_tip"))
        assertFalse(screen, screen.contains("\"Bob\""))
    }

    @Test
    fun groupChatsAreListedAndSearchedByName() {
        val me = host.account("13800000061", "Ann")
        val bob = host.account("13800000062", "Bob")
        state.newGroup("Hiking club", listOf(me, bob))
        state.newGroup("Book club", listOf(bob, me))
        // A group that Ann does not belong to must not appear in her list.
        state.newGroup("Bob's own", listOf(bob))
        host.signInAs(me.phone, "Ann")
        openFriendsTab()
        click("ci_friend_group")
        var screen = host.screen()
        assertTrue(screen, screen.contains("Hiking club") && screen.contains("Book club") && !screen.contains("Bob's own"))
        host.run("type edit_search_group Book")
        Thread.sleep(700)
        host.run("screen")
        screen = host.screen()
        assertTrue(screen, screen.contains("Book club") && !screen.contains("Hiking club"))
    }

    @Test
    fun aBlockedFriendIsListedAndUnblocked() {
        val me = host.account("13800000071", "Ann")
        val bob = host.account("13800000072", "Bob")
        befriend(me, bob)
        // The block is put straight into server state, so the blacklist screen has to load it from
        // the server.
        me.blocked += bob
        host.signInAs(me.phone, "Ann")
        navigate("/friends/FriendBlackListActivity")
        assertTrue(host.screen(), host.screen().contains("\"Bob\""))
        host.run("swipe Bob")
        tap("解除拉黑", inRowOf = "Bob")
        assertTrue(me.blocked.isEmpty())
        assertFalse(host.screen(), host.screen().contains("\"Bob\""))
        // Unblocking keeps Bob in Ann's friend list as the server returns it.
        assertTrue(host.callAs("${me.phone} GET /v2/friends?row=1000").contains("\"nickname\":\"Bob\""))
    }

    @Test
    fun aPostIsForwardedToAFriendFromTheList() {
        val me = host.account("13800000081", "Ann")
        val bob = host.account("13800000082", "Bob")
        befriend(me, bob)
        host.signInAs(me.phone, "Ann")
        // A post with id "9001" and a title, authored by Bob; the later checks compare only the id
        // and the shown title.
        val post = DynamicEntity("9001", null, null, 0, null, null, 0, "Sunset at the lake", "1", null, 0, bob.vipId,
            "", null, null, null, null, null, null, 0, null, null, null)
        navigate("/friends/FriendsForwordActivity") { it.withParcelable("dynamic_data", post) }
        tap("Bob")
        val top = host.top!!
        // The activity is checked by its simple class name alone.
        assertEquals("ForwordCommunityActivity", top.javaClass.simpleName)
        assertEquals(bob.vipId, top.intent.getParcelableExtra<FriendInfoEntity>("friend_data")!!._id)
        assertEquals("9001", top.intent.getParcelableExtra<DynamicEntity>("dynamic_data")!!._id)
        assertTrue(host.screen(), host.screen().contains("转发至好友") && host.screen().contains("Sunset at the lake"))
    }
}
