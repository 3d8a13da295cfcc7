/*
 * Exercises the app's Room database through its DAOs under Robolectric. Each test writes rows and
 * reads them back to pin down every query's filtering, ordering, paging and conflict behavior.
 * Every test clears the tables it reads before writing. Many checks write twice to the same key
 * and look at what the second write did to the rows already there.
 */
package com.ralrora.lib_model

import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.testing.AppTest
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's Room database, as AppDatabase_Impl builds it, through each DAO. */
@RunWith(RobolectricTestRunner::class)
class LocalStoreTest : AppTest() {
    /**
     * Taken from getInstance as the app takes it; the tests clear what they read rather than
     * relying on an empty database.
     */
    private val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Each message carries a nested author and a list of notices, so the reads below also check
     * that these survive a round trip.
     */
    private fun message(id: String, channel: String, time: String, text: String) = ChannelMessageDataEntity(
        _id = id, type = "0", author = Author("v1", nickname = "Ann"), channel_id = channel, content = text,
        create_datetime = time, channel_type = 4, notices = listOf(Author("v2", nickname = "Bob")))

    @Test
    fun channelMessagesPageByTimeAndKeepTheirFields() = runBlocking {
        val dao = db.channelMessageListDao()
        dao.deleteAll()
        // Message mN in c1 is stamped at minute N, for N from 1 to 55. One more row in c2, at
        // minute 30, must never appear in a c1 query.
        dao.insertAll((1..55).map { message("m$it", "c1", "2026-01-01 10:%02d:00".format(it), "text $it") } +
            message("x1", "c2", "2026-01-01 10:30:00", "other channel"))
        // "Before minute 54" includes m54 itself, runs newest first and is capped at 50 rows: m54
        // down to m5 is 54 - 5 + 1 = 50, so m4 to m1 are cut off.
        val page = dao.getBeforeDataList("c1", "2026-01-01 10:54:00")
        assertEquals(50, page.size)
        assertEquals("m54", page.first()._id)
        assertEquals("m5", page.last()._id)
        assertEquals("Bob", page.first().notices!!.single().nickname)
        assertEquals("Ann", page.first().author!!.nickname)
        // "After minute 53" leaves m53 out and also runs newest first.
        assertEquals(listOf("m55", "m54"), dao.getAfterDataList("c1", "2026-01-01 10:53:00").map { it._id })
        dao.deleteForId("m55")
        // With m55 deleted, the newest row left in c1 is m54.
        assertEquals("m54", dao.getNewDataList("c1").first()._id)
    }

    @Test
    fun chatListCommunitiesFriendsRecommendationsAndRemarks() = runBlocking {
        db.messageChatListDao().deleteAll()
        db.messageChatListDao().updateData(ChatDataEntity("chat1", channel_name = "Ann", unReadCount = 3,
            message_last = message("m1", "chat1", "2026-01-01 10:00:00", "hi")))
        // A second updateData for chat1 replaces the whole row. The unread count drops to 0, and
        // the last message, not given this time, comes back null.
        db.messageChatListDao().updateData(ChatDataEntity("chat1", channel_name = "Ann", unReadCount = 0))
        val chats = db.messageChatListDao().getChatDataAll()!!
        assertEquals(1, chats.size)
        assertEquals(0L, chats[0].unReadCount)
        assertNull(chats[0].message_last)

        val community = db.communityDao()
        community.deleteAll()
        community.insertFor(arrayListOf(CommunityServerDetailBean(server_id = "s1", server_name = "Cats", joined = 1),
            CommunityServerDetailBean(server_id = "s2", server_name = "Dogs", joined = 1)))
        community.insertFor(arrayListOf(CommunityServerDetailBean(server_id = "s3", server_name = "Catfish", joined = 1)))
        // The second insertFor replaces the stored communities rather than adding to them, so only
        // s3 is left.
        assertEquals(listOf("s3"), community.getJoinedDataAll().map { it.server_id })
        // searchData takes a LIKE pattern that the caller wraps in %; after the replacement only
        // Catfish is there to match.
        assertEquals("Catfish", community.searchData("%Cat%").single().server_name)

        db.friendInfoListDao().insertFriendList(listOf(FriendInfoEntity("f1", null, null, "Ann", "A", "1", null, null, null, null)))
        db.friendInfoListDao().insertFriendList(listOf(FriendInfoEntity("f2", null, null, "Bob", "B", "0", null, null, null, null)))
        // After the two inserts, getFriendAll returns only Bob. The two rows differ in their sixth
        // argument: "1" for Ann and "0" for Bob.
        assertEquals(listOf("Bob"), db.friendInfoListDao().getFriendAll().map { it.nickname })

        db.recommendDao().deleteAll()
        db.recommendDao().insertAll(listOf(RecommendEntity("r1", null, null, "5", "1", null, null, "First", null),
            RecommendEntity("r2", null, null, "7", "2", null, null, "Second", null)))
        db.recommendDao().insertAll(listOf(RecommendEntity("r1", null, null, "9", "1", null, null, "Changed", null)))
        // Inserting r1 again leaves the stored row untouched, so its name stays First, not
        // Changed.
        assertEquals(listOf("First", "Second"), db.recommendDao().getDataAll().map { it.server_name })

        db.remarkDao().deleteAll()
        db.remarkDao().insert(RemarkEntity("Zed", "v9", "Z"))
        db.remarkDao().insert(RemarkEntity("Amy", "v8", "A"))
        db.remarkDao().insert(RemarkEntity("Amelia", "v8", "A"))
        // Amelia has the same second field, v8, as Amy and takes her place. The result lists A
        // before Z even though Zed was inserted first.
        assertEquals(listOf("Amelia", "Zed"), db.remarkDao().getDataAll().map { it.remark })
    }
}
