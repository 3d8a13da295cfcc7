package com.ralrora.host

import com.ralrora.host.ServerState.Account
import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The stand-in server's friend endpoints (module_friends' FriendsService and the friend calls of lib_model's
 * ImService): the friend list, friend requests (sent, listed, accepted, deleted), recommended and searched accounts,
 * the blacklist and the user's group chats. A request sent to an account reaches its live connection as the
 * "relationship_add" event, an accepted one reaches the sender as "relationship_agree" (ImService's names).
 */
object FriendsApi {
    fun register(server: StandInServer) {
        val state = { server.state }

        server.route("GET", "/v2/friends") { call ->
            val me = call.me()
            page(call, me.friends.filter { it !in me.blocked }.map { friendInfo(it) }, defaultRow = 1000)
        }
        server.route("POST", "/v2/friends/apply") { call ->
            val me = call.me()
            val target = state().accountByVipId(call.field("friend_id")) ?: throw ApiError(4041, "用户不存在")
            if (target === me) throw ApiError(4011, "不能添加自己为好友")
            if (target in me.friends) throw ApiError(4012, "你们已经是好友了")
            if (me in target.blocked) throw ApiError(4013, "对方拒绝添加你为好友")
            if (privateSetting(target, "allow_friend_add") == "0") throw ApiError(4014, "该用户不允许被添加")
            val now = now()
            val waiting = state().applies.firstOrNull { it.from === me && it.to === target && it.status == "1" }
            if (waiting != null) {
                waiting.updated = now
                waiting.type = call.fields["type"] ?: waiting.type
            } else {
                state().applies += ServerState.Apply(state().newApplyId(), me, target, call.fields["type"] ?: "1", "1", now, now)
            }
            server.push(target, "relationship_add", author(me))
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/friends/apply") { call ->
            val me = call.me()
            val received = state().applies.filter { it.to === me }
                .sortedWith(compareByDescending<ServerState.Apply> { it.updated }.thenByDescending { it.id.toInt() }).map { apply ->
                mapOf(
                    "_id" to apply.id,
                    "create_datetime" to apply.created,
                    "friend_id" to apply.from.vipId,
                    "friend_info" to author(apply.from),
                    "status" to apply.status,
                    "type" to apply.type,
                    "update_datetime" to apply.updated,
                    "vip_id" to me.vipId
                )
            }
            page(call, received, defaultRow = 20)
        }
        // the message tab's count of friend requests waiting for the account
        server.route("GET", "/v2/friends/apply-num/{vip_id}") { call ->
            val me = call.me()
            if (call.vars[0] != me.vipId) throw ApiError(403, "没有权限")
            mapOf("num" to state().applies.count { it.to === me && it.status == "1" })
        }
        server.route("DELETE", "/v2/friends/{id}/apply") { call ->
            val me = call.me()
            val apply = state().applies.firstOrNull { it.id == call.vars[0] && (it.to === me || it.from === me) }
                ?: throw ApiError(4042, "申请不存在")
            state().applies.remove(apply)
            emptyMap<String, Any>()
        }
        // accepting (status 2) or turning down requests: members[i] are the applicants' vip ids
        server.route("POST", "/v1/friend/create-crowd") { call ->
            val me = call.me()
            val status = call.field("status")
            val members = call.fields.filterKeys { it.matches(Regex("members\\[\\d+]")) }.values
            if (members.isEmpty()) throw ApiError(422, "缺少参数 members")
            for (vipId in members) {
                val from = state().accountByVipId(vipId) ?: throw ApiError(4041, "用户不存在")
                val waiting = state().applies.filter { it.from === from && it.to === me && it.status == "1" }
                if (waiting.isEmpty()) throw ApiError(4042, "申请不存在")
                waiting.forEach { it.status = status; it.updated = now() }
                if (status == "2") {
                    me.friends += from
                    from.friends += me
                    // a request the other way is settled by the friendship too
                    state().applies.filter { it.from === me && it.to === from && it.status == "1" }.forEach { it.status = "2" }
                    server.push(from, "relationship_agree", author(me))
                }
            }
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/friends/recommend") { call ->
            val me = call.me()
            val others = state().accounts.values.filter {
                it !== me && it.token.isNotEmpty() && it !in me.friends && it !in me.blocked && me !in it.blocked
            }
            mapOf("code" to 0, "count" to others.size, "data" to others.take(10).map { searchEntity(state(), me, it) },
                "page" to 1, "pageSize" to 10)
        }
        // search by nickname (a part of it), vip number or phone number; an empty name matches nobody
        server.route("POST", "/v1/friend/search-friend") { call ->
            val me = call.me()
            val name = (call.fields["friend_name"] ?: "").trim()
            val found = if (name.isEmpty()) emptyList() else state().accounts.values.filter {
                it !== me && it.token.isNotEmpty() && me !in it.blocked &&
                    (it.vipId == name || it.phone == name || it.nickname.contains(name, ignoreCase = true))
            }
            Raw(mapOf("code" to 0, "message" to "ok", "count" to found.size,
                "data" to found.map { searchEntity(state(), me, it) }, "page" to 1, "pageSize" to found.size))
        }
        // blacklisting (is_black 1) or taking off the blacklist (0)
        server.route("PATCH", "/v2/friends/{id}") { call ->
            val me = call.me()
            val other = state().accountByVipId(call.vars[0]) ?: throw ApiError(4041, "用户不存在")
            when (call.field("is_black")) {
                "1" -> me.blocked += other
                "0" -> me.blocked -= other
                else -> throw ApiError(422, "is_black 取值不正确")
            }
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/blacks") { call ->
            val me = call.me()
            val list = me.blocked.map {
                mapOf("_id" to it.vipId, "avatar" to it.avatar, "first_short" to firstShort(it.nickname),
                    "mark" to it.vipId, "nickname" to it.nickname)
            }
            val paged = page(call, list, defaultRow = 10)
            paged + mapOf("page" to paged["page"].toString(), "pageSize" to paged["pageSize"].toString())
        }
        server.route("GET", "/v2/channels/groups") { call ->
            val me = call.me()
            page(call, state().messages.groupsOf(me).map { group(it, me) }, defaultRow = 20)
        }
        // the search of the user's own group chats by name (type=group; the other kinds stay empty)
        server.route("GET", "/v2/vip/search") { call ->
            val me = call.me()
            val name = call.fields["name"].orEmpty()
            val groups = if (call.fields["type"] == "group" && name.isNotEmpty()) {
                state().messages.groupsOf(me).filter { it.name.contains(name, ignoreCase = true) }.map { group(it, me) }
            } else emptyList()
            val paged = page(call, groups, defaultRow = 200)
            mapOf("channels" to emptyList<Any>(), "friends" to emptyList<Any>(), "groups" to paged["data"],
                "servers" to emptyList<Any>())
        }
        // the make-friends tab's page (ConstantUtils.MAKEFRIENDS_BASE_URL): the accounts held, by nickname; a tap on
        // one hands that account to the app's bridge (JsWebFragment's app_addFriend), which opens its profile card
        server.route("GET", "/squash") { _ ->
            fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            val rows = state().accounts.values.joinToString("") { a ->
                "<li onclick=\"app_addFriend.addFriend(this.getAttribute('data-user'))\" data-user=\"" +
                    html(server.gson.toJson(author(a) - "online_status")) + "\">" + html(a.nickname ?: a.vipId) + "</li>"
            }
            Raw(okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>交友</title></head><body><ul>$rows</ul></body></html>"))
        }
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** One page of a list by the page and row query fields, in the paging shape the beans read. */
    private fun page(call: StandInServer.Call, list: List<Any>, defaultRow: Int): Map<String, Any> {
        val page = call.fields["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val row = call.fields["row"]?.toIntOrNull()?.coerceAtLeast(1) ?: defaultRow
        return mapOf("code" to 0, "count" to list.size, "data" to list.drop((page - 1) * row).take(row),
            "page" to page, "pageSize" to row)
    }

    private fun privateSetting(account: Account, key: String) =
        (account.settings["private_setting"] as? Map<*, *>)?.get(key)?.toString()

    /** The index letter of a name: its first letter in capitals, "#" for anything else. */
    fun firstShort(name: String): String {
        val c = name.trim().firstOrNull()?.uppercaseChar() ?: return "#"
        return if (c in 'A'..'Z') c.toString() else "#"
    }

    private fun author(account: Account) = mapOf(
        "_id" to account.vipId, "avatar" to account.avatar, "nickname" to account.nickname, "mark" to account.vipId,
        "online_status" to account.onlineStatus)

    private fun friendInfo(account: Account) = mapOf(
        "_id" to account.vipId,
        "vip_id" to account.vipId,
        "mark" to account.vipId,
        "avatar" to account.avatar,
        "nickname" to account.nickname,
        "first_short" to firstShort(account.nickname),
        "online_status" to account.onlineStatus,
        "play_status" to "0",
        "play_app_id" to "",
        "last_server_id" to "",
        "playing" to ""
    )

    /** is_add: 1 a friend already, -1 a request of the user waits, 0 none; is_allow_add from the privacy setting. */
    private fun searchEntity(state: ServerState, me: Account, other: Account) = mapOf(
        "_id" to other.vipId,
        "avatar" to other.avatar,
        "is_add" to when {
            other in me.friends -> 1
            state.applies.any { it.from === me && it.to === other && it.status == "1" } -> -1
            else -> 0
        },
        "is_allow_add" to if (privateSetting(other, "allow_friend_add") == "0") 0 else 1,
        "mark" to other.vipId,
        "nickname" to other.nickname,
        "note" to "",
        "server_id" to ""
    )

    /** A group chat of the chat state (MessageApi's group channels) as the group list reads it, with the member's own flags. */
    private fun group(group: MessageState.Channel, me: Account): Map<String, Any?> {
        val mine = group.member(me)
        val last = group.messages.lastOrNull()
        return mapOf(
            "_id" to group.id,
            "crowd_vip_id" to group.owner.vipId,
            "friend_id" to "",
            "is_mute" to (mine?.mute ?: "0"),
            "is_open" to if (mine?.open == false) "0" else "1",
            "is_owner" to if (group.owner === me) "1" else "0",
            "last_chat_time" to (last?.time ?: group.created),
            "nickname" to group.name,
            "server_id" to group.id,
            "top" to (mine?.top ?: "0"),
            "type" to "5",
            "vip_id" to me.vipId,
            "channel_name" to group.name,
            "channel_type" to "5",
            "create_datetime" to group.created,
            "icon" to group.icon,
            "last_message_id" to (last?.id ?: ""),
            "last_message_time" to (last?.time ?: group.created),
            "member_cnt" to group.members.size.toString()
        )
    }
}
