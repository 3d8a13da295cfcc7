package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The stand-in server's chat state: private chats (channel_type 4, two members) and group chats (channel_type 5), their
 * messages, and for each member its own pin, mute, open flag and last acknowledged message.
 */
class MessageState {
    class Member(val account: ServerState.Account) {
        var top = "0"
        var mute = "0"
        var open = true
        var ackId: String? = null
        var ackTime: String? = null
    }

    class Message(val id: String, val channel: Channel, val author: ServerState.Account, val type: String,
                  val content: String?, val nonce: String?, val time: String,
                  val attachments: Map<String, Any?>? = null, val notices: List<ServerState.Account> = emptyList(),
                  val embeds: List<Map<String, Any?>>? = null)

    /** A message marked in a group chat, by whom and when. */
    class Mark(val message: Message, val by: ServerState.Account, val time: String)

    class Channel(val id: String, val type: Int, var name: String, val owner: ServerState.Account, val created: String) {
        val members = mutableListOf<Member>()
        val messages = mutableListOf<Message>()
        val marks = mutableListOf<Mark>()
        var icon = ""
        /** The community of a community text channel. */
        var serverId: String? = null
        fun member(account: ServerState.Account): Member? = members.firstOrNull { it.account === account }
    }

    val channels = LinkedHashMap<String, Channel>()
    private var nextId = 1

    /** The adverts shown above the conversation list. */
    val adverts = mutableListOf<Map<String, String?>>()

    fun newId(): String = (nextId++).toString()

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** Chats kept elsewhere (a community's text channels), by id. */
    var resolve: (String) -> Channel? = { null }

    fun channel(id: String): Channel = channels[id] ?: resolve(id) ?: throw ApiError(404, "会话不存在")

    /** The private chat of two accounts, made on first use. */
    fun privateChat(a: ServerState.Account, b: ServerState.Account): Channel =
        channels.values.firstOrNull { c -> c.type == 4 && c.member(a) != null && c.member(b) != null && (a !== b || c.members.size == 1) }
            ?: Channel(newId(), 4, "", a, now()).also { c ->
                c.members += Member(a)
                if (b !== a) c.members += Member(b)
                channels[c.id] = c
            }

    /** A group chat (channel_type 5) of these accounts, the first its owner. */
    fun newGroup(name: String, accounts: List<ServerState.Account>): Channel =
        Channel(newId(), 5, name, accounts.first(), now()).also { c ->
            accounts.forEach { c.members += Member(it) }
            channels[c.id] = c
        }

    /** The group chats the account is a member of. */
    fun groupsOf(account: ServerState.Account): List<Channel> = channels.values.filter { it.type == 5 && it.member(account) != null }

    /** Messages of the channel after the member's acknowledged one, not written by the member. */
    fun unread(channel: Channel, member: Member): Int {
        val from = member.ackId?.let { id -> channel.messages.indexOfFirst { it.id == id } + 1 } ?: 0
        return channel.messages.drop(from).count { it.author !== member.account }
    }
}

/**
 * The stand-in server's chat endpoints (lib_model's MessageService and the chat calls of ImService): the conversation
 * list with per-member pin / mute / close, private and group chat creation, sending and paging messages (each new
 * message is pushed as a "message" event to the members' live connections), acknowledgements, renaming and leaving.
 */
object MessageApi {
    fun register(server: StandInServer) {
        val st = { server.state.messages }
        server.route("POST", "/v2/vip/create-private") { call ->
            val me = call.me()
            val friendId = call.field("vip_id")
            val friend = server.state.accounts.values.firstOrNull { it.vipId == friendId } ?: throw ApiError(404, "用户不存在")
            val channel = st().privateChat(me, friend)
            channel.member(me)!!.open = true
            val mine = channel.member(me)!!
            mapOf("_id" to channel.id, "channel_type" to 4, "create_datetime" to channel.created, "friend_id" to friend.vipId,
                "friend" to author(friend), "is_friend" to 1, "is_mute" to mine.mute, "is_online" to if (server.isOnline(friend)) 1 else 0,
                "is_open" to "1", "is_owner" to if (channel.owner === me) "1" else "0", "nickname" to friend.nickname,
                "online_status" to (friend.onlineStatus.toIntOrNull() ?: 0), "server_id" to channel.id, "top" to mine.top, "type" to "4",
                "vip_id" to me.vipId, "channel_name" to channel.name, "channel_pwd" to "", "icon" to channel.icon,
                "last_message_id" to channel.messages.lastOrNull()?.id, "last_message_time" to channel.messages.lastOrNull()?.time,
                "member_cnt" to channel.members.size, "parent_id" to null, "position" to 0, "short_id" to null, "typing_limit" to 0,
                "voice_quality" to 0, "createType" to 0)
        }
        server.route("POST", "/v2/friends/crowd") { call ->
            val me = call.me()
            val ids = call.json?.asJsonObject?.get("members")?.asJsonArray?.map { it.asString } ?: throw ApiError(422, "缺少参数 members")
            val others = ids.filter { it != me.vipId }.map { id ->
                server.state.accounts.values.firstOrNull { it.vipId == id } ?: throw ApiError(404, "用户不存在")
            }
            if (others.isEmpty()) throw ApiError(4011, "请选择群成员")
            val members = listOf(me) + others
            val channel = st().newGroup(members.joinToString("、") { it.nickname }.take(10), members)
            mapOf("_id" to channel.id, "channel_name" to channel.name, "channel_type" to 5, "code" to 0,
                "create_datetime" to channel.created, "member_cnt" to channel.members.size, "server_id" to channel.id, "vip_id" to me.vipId)
        }
        server.route("GET", "/v2/channels/chats") { call ->
            val me = call.me()
            st().channels.values.filter { c -> c.type != 3 && c.member(me)?.open == true }.map { chat(it, me) }
        }
        server.route("GET", "/v2/channels/chats/{channel_id}") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            if (channel.member(me) == null) throw ApiError(403, "不在该会话中")
            chat(channel, me)
        }
        server.route("PATCH", "/v2/channels/chats/{channel_id}") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            val mine = channel.member(me) ?: throw ApiError(403, "不在该会话中")
            call.fields["top"]?.let { mine.top = it }
            call.fields["is_mute"]?.let { mine.mute = it }
            call.fields["channel_name"]?.let {
                if (channel.type != 5) throw ApiError(4012, "私聊不能改名")
                if (it.isBlank()) throw ApiError(4013, "群名称不能为空")
                channel.name = it
                channel.members.forEach { m ->
                    server.push(m.account, "channel_update", mapOf("_id" to channel.id, "channel_name" to channel.name,
                        "channel_type" to channel.type, "icon" to channel.icon, "member_cnt" to channel.members.size, "server_id" to channel.id,
                        "typing_limit" to 0, "voice_quality" to 0, "top" to m.top, "mute" to m.mute, "is_mute" to m.mute))
                }
            }
            call.fields["icon"]?.let { channel.icon = it }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v1/friend/set-open") { call ->
            val me = call.me()
            val mine = st().channel(call.field("server_id")).member(me) ?: throw ApiError(403, "不在该会话中")
            call.fields["is_mute"]?.let { mine.mute = it }
            call.fields["is_open"]?.let { mine.open = it == "1" }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v2/channels/messages/batch") { call ->
            val me = call.me()
            val ids = call.json?.asJsonObject?.get("channel_ids")?.asJsonArray?.map { it.asString } ?: emptyList()
            ids.mapNotNull { st().channels[it] }.filter { it.member(me) != null }
                .mapNotNull { c -> c.messages.lastOrNull()?.let { message(it) } }
        }
        server.route("GET", "/v2/adverts") { call -> call.me(); st().adverts }
        server.route("POST", "/v1/vip/message-ack") { call ->
            val me = call.me()
            val acks = (st().channels.values + CommunityDetailApi.chats(server.state, me)).mapNotNull { c ->
                val mine = c.member(me) ?: return@mapNotNull null
                mapOf("ack_datetime" to mine.ackTime, "channel_id" to c.id, "last_message_id" to c.messages.lastOrNull()?.id,
                    "unread_count" to st().unread(c, mine), "server_id" to (c.serverId ?: c.id),
                    "last_message" to c.messages.lastOrNull()?.let { message(it) }, "first_message_id" to c.messages.firstOrNull()?.id)
            }
            Raw(mapOf("code" to 0, "message" to "ok", "acks" to acks))
        }
        server.route("PUT", "/v2/channels/{channel_id}/messages/{message_id}/ack") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            val mine = channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val message = channel.messages.firstOrNull { it.id == call.vars[1] } ?: throw ApiError(404, "消息不存在")
            if (mine.ackId == null || channel.messages.indexOfFirst { it.id == mine.ackId } < channel.messages.indexOf(message)) {
                mine.ackId = message.id
                mine.ackTime = st().now()
            }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v2/channels/{channel_id}/messages") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val content = call.fields["content"]
            // an attachment (an uploaded picture or file) may go without text
            @Suppress("UNCHECKED_CAST")
            val attachments = call.json?.asJsonObject?.get("attachments")?.takeIf { it.isJsonObject }
                ?.let { server.gson.fromJson(it, Map::class.java) as Map<String, Any?> }
            if (content.isNullOrBlank() && attachments?.get("path") == null) throw ApiError(4010, "消息不能为空")
            // <@vip_id> in the text mentions that member of the chat
            val notices = Regex("<@(\\w+)>").findAll(content.orEmpty()).mapNotNull { m ->
                channel.members.firstOrNull { it.account.vipId == m.groupValues[1] }?.account }.distinct().toList()
            val message = MessageState.Message(st().newId(), channel, me, if (attachments != null) "1" else "0", content,
                call.fields["nonce"], st().now(), attachments, notices)
            deliver(server, message)
        }
        server.route("GET", "/v2/channels/{channel_id}/messages") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val limit = call.fields["limit"]?.toIntOrNull() ?: 50
            val all = channel.messages
            fun at(id: String) = all.indexOfFirst { it.id == id }.also { if (it < 0) throw ApiError(404, "消息不存在") }
            val page = when {
                call.fields["before"] != null -> all.subList(0, at(call.fields["before"]!!)).takeLast(limit)
                call.fields["after"] != null -> all.drop(at(call.fields["after"]!!) + 1).take(limit)
                call.fields["around"] != null -> at(call.fields["around"]!!).let { i -> all.drop(maxOf(0, i - limit / 2)).take(limit) }
                else -> all.takeLast(limit)
            }
            mapOf("code" to 0, "count" to all.size, "data" to page.map { message(it) }, "page" to 1, "pageSize" to limit.toString(),
                "name" to channel.name, "message" to "ok", "status" to 1)
        }
        // recalling a message: its author only; the members' devices drop it through the "message_delete" event
        server.route("DELETE", "/v2/channels/{channel_id}/messages/{message_id}") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val message = channel.messages.firstOrNull { it.id == call.vars[1] } ?: throw ApiError(404, "消息不存在")
            if (message.author !== me) throw ApiError(4015, "只能撤回自己的消息")
            channel.messages.remove(message)
            channel.marks.removeIf { it.message === message }
            channel.members.filter { it.account !== me }.forEach {
                server.push(it.account, "message_delete", mapOf("channel_id" to channel.id, "message_id" to message.id,
                    "server_id" to channel.id, "type" to channel.type))
            }
            message.id
        }
        // marking (type set) or unmarking (type cancel) a message of a group chat
        server.route("POST", "/v1/vip/get-mark-message") { call ->
            val me = call.me()
            val channel = st().channel(call.fields["channel_id"]?.takeIf { it.isNotEmpty() } ?: call.field("server_id"))
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val message = channel.messages.firstOrNull { it.id == call.field("message_id") } ?: throw ApiError(404, "消息不存在")
            when (call.field("type")) {
                "set" -> if (channel.marks.any { it.message === message }) throw ApiError(4016, "该消息已标记")
                    else channel.marks += MessageState.Mark(message, me, st().now())
                "cancel" -> if (!channel.marks.removeIf { it.message === message }) throw ApiError(4017, "该消息未标记")
                else -> throw ApiError(422, "type 取值不正确")
            }
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("GET", "/v2/channels/{channel_id}/marks") { call ->
            val me = call.me()
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val marks = channel.marks.reversed().map { mark ->
                message(mark.message) + mapOf("create_time" to mark.time, "vip_id" to mark.by.vipId, "marked" to true, "type" to mark.message.type.toInt())
            }
            mapOf("code" to 0, "count" to marks.size, "data" to marks, "page" to 1, "pageSize" to marks.size)
        }
        // a group chat's members, the owner's group first; a community's by role
        server.route("GET", "/v2/servers/{serverId}/members") { call ->
            val me = call.me()
            server.state.community.communities[call.vars[0]]?.let { return@route CommunityDetailApi.members(it, me) }
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val (owners, others) = channel.members.map { it.account }.partition { it === channel.owner }
            listOf("群主" to owners, "成员" to others).filter { it.second.isNotEmpty() }.map { (group, accounts) ->
                mapOf("group" to group, "members" to accounts.map { member(it, channel) })
            }
        }
        // the members one can mention (@) in a group chat, by a part of their nickname; no roles in a group chat (a community has)
        server.route("GET", "/v2/servers/{serverId}/search") { call ->
            val me = call.me()
            server.state.community.communities[call.vars[0]]?.let {
                return@route CommunityDetailApi.mentionable(server.state, it, me, call.fields["name"].orEmpty(), call.fields["limit"]?.toIntOrNull() ?: 50)
            }
            val channel = st().channel(call.vars[0])
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val name = call.fields["name"].orEmpty()
            val limit = call.fields["limit"]?.toIntOrNull() ?: 50
            val found = channel.members.map { it.account }.filter { it !== me && it.nickname.contains(name, ignoreCase = true) }
            mapOf("roles" to emptyList<Any>(), "members" to found.take(limit).map { member(it, channel) })
        }
        // removing members from a group chat: its owner only
        server.route("POST", "/v1/friend/delete-member") { call ->
            val me = call.me()
            val channel = st().channel(call.field("server_id"))
            if (channel.type != 5) throw ApiError(4014, "不是群聊")
            if (channel.owner !== me) throw ApiError(4018, "只有群主可以删除成员")
            val ids = call.fields.filterKeys { it.matches(Regex("member_id\\[\\d+]")) }.values
            if (ids.isEmpty()) throw ApiError(422, "缺少参数 member_id")
            if (me.vipId in ids) throw ApiError(4019, "不能删除自己")
            val removed = channel.members.filter { it.account.vipId in ids }
            if (removed.size != ids.toSet().size) throw ApiError(404, "成员不存在")
            channel.members.removeAll(removed)
            Raw(mapOf("code" to 0, "message" to "ok", "count" to removed.size))
        }
        server.route("POST", "/v1/friend/leave-crowd") { call ->
            val me = call.me()
            val channel = st().channel(call.field("server_id"))
            if (channel.type != 5) throw ApiError(4014, "不是群聊")
            if (!channel.members.removeIf { it.account === me }) throw ApiError(403, "不在该会话中")
            // the leaver's devices drop the group (ImService's LeaveChatGroupEvent)
            server.push(me, "group_leave", mapOf("is_server" to 0, "server_id" to channel.id, "type" to "5", "vip" to author(me)))
            emptyMap<String, Any>()
        }
        // the home search: the caller's friends (nickname or remark), group chats, communities and their channels by name
        server.route("POST", "/v1/index/search") { call ->
            val me = call.me()
            val key = call.field("key_word").trim()
            val hit = { s: String? -> key.isNotEmpty() && s?.contains(key, true) == true }
            val remarks = server.state.profile.remarksOf(me)
            val mine = server.state.community.mine(me)
            Raw(mapOf("code" to 0, "message" to "ok", "data" to mapOf(
                "friend_list" to me.friends.filter { it !in me.blocked && (hit(it.nickname) || hit(remarks[it.vipId])) }.map { author(it) },
                "crowd_list" to st().groupsOf(me).filter { hit(it.name) }.map { c -> mapOf("_id" to c.id, "server_id" to c.id,
                    "channel_name" to c.name, "channel_type" to "5", "icon" to c.icon, "member_cnt" to c.members.size.toString(),
                    "vip_id" to c.owner.vipId, "create_datetime" to c.created) },
                "server_list" to mine.filter { hit(it.name) }.map { CommunityApi.bean(server, it, me) },
                "channel_list" to mine.flatMap { s -> s.channels.filter { it.type != "3" && hit(it.name) }.map { c -> mapOf("_id" to c.id,
                    "server_id" to s.id, "channel_name" to c.name, "channel_type" to c.type, "parent_id" to c.parentId,
                    "server_icon" to s.icon) } })))
        }
    }

    private fun author(a: ServerState.Account) = mapOf("_id" to a.vipId, "avatar" to a.avatar, "nickname" to a.nickname,
        "mark" to a.vipId, "server_nick" to null, "online_status" to a.onlineStatus)

    /** A MemberEntity of a group chat: is_owner 1 for its owner. */
    private fun member(a: ServerState.Account, c: MessageState.Channel) = mapOf("_id" to a.vipId, "vip_id" to a.vipId,
        "avatar" to a.avatar, "nickname" to a.nickname, "mark" to a.vipId, "online_status" to a.onlineStatus,
        "first_short" to FriendsApi.firstShort(a.nickname), "is_owner" to if (c.owner === a) 1 else 0, "is_forbid_voice_last" to "")

    /** A ChannelMessageDataEntity. */
    /** A message said in its chat: stored, read by its author, pushed live to every member; its bean. */
    fun deliver(server: StandInServer, message: MessageState.Message): Map<String, Any?> {
        val channel = message.channel
        channel.messages += message
        channel.member(message.author)!!.apply { ackId = message.id; ackTime = message.time }
        return message(message).also { data -> channel.members.forEach { it.open = true; server.push(it.account, "message", data) } }
    }

    fun message(m: MessageState.Message) = mapOf("_id" to m.id, "type" to m.type, "author" to author(m.author),
        "channel_id" to m.channel.id, "content" to m.content, "create_datetime" to m.time, "notice_everyone" to false,
        "notices" to m.notices.map { author(it) }, "channel_type" to m.channel.type, "nonce" to m.nonce,
        "server_id" to (m.channel.serverId ?: m.channel.id), "attachments" to m.attachments, "embeds" to m.embeds)

    /** A ChatDataEntity as the member sees it: its own pin and mute, and for a private chat the other member. */
    private fun chat(c: MessageState.Channel, me: ServerState.Account): Map<String, Any?> {
        val mine = c.member(me)
        val last = c.messages.lastOrNull()
        return mapOf("_id" to c.id, "channel_name" to c.name, "channel_type" to c.type, "member_cnt" to c.members.size.toString(),
            "icon" to c.icon, "last_message_id" to last?.id, "last_message_time" to last?.time, "owner" to if (c.owner === me) "1" else "0",
            "is_owner" to if (c.owner === me) "1" else "0", "top" to (mine?.top ?: "0"),
            "friend" to if (c.type == 4) author(c.members.firstOrNull { it.account !== me }?.account ?: me) else null,
            "mute" to (mine?.mute ?: "0"), "is_mute" to (mine?.mute ?: "0"), "create_datetime" to c.created,
            "message_last" to last?.let { message(it) })
    }
}
