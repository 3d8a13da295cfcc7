package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw

/**
 * The stand-in server's community detail endpoints (lib_model's CommunityService): a community as its viewer sees it,
 * its channels as a tree (groups with their channels as children), a locked channel's password check, joining from a
 * preview, the owner's changes to the community and its deletion. A community's text channels are chats of MessageApi
 * (MessageState.resolve hands them over, their members being the community's members), so their messages are sent,
 * paged, acknowledged, marked and pushed live as "message" events there; MessageApi's member and mention routes answer
 * a community's id from here (members, mentionable).
 */
object CommunityDetailApi {
    fun register(server: StandInServer) {
        val st = { server.state.community }

        server.route("GET", "/v2/servers/{id}") { call ->
            val me = call.me()
            CommunityApi.bean(server, st().community(call.vars[0]), me)
        }
        server.route("GET", "/v2/servers/{id}/channels") { call ->
            call.me()
            val c = st().community(call.vars[0])
            val channels = c.channels.sortedBy { it.sort }
            channels.filter { it.parentId == null }.map { top ->
                CommunityApi.channel(top) + VoiceApi.channelMembers(server, top) + mapOf("children" to channels.filter { it.parentId == top.id }.map { CommunityApi.channel(it) + VoiceApi.channelMembers(server, it) })
            }
        }
        server.route("POST", "/v1/channels/valid-pass") { call ->
            call.me()
            val id = call.field("channel_id")
            val ch = st().communities.values.flatMap { it.channels }.firstOrNull { it.id == id }
                ?: return@route Raw(mapOf("code" to 4104, "message" to "频道不存在"))
            Raw(mapOf("code" to 0, "message" to "ok", "is_valid" to (ch.password.isNullOrEmpty() || ch.password == call.fields["channel_pwd"])))
        }
        server.route("POST", "/v1/servers/join") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            if (c.isSearch != "1" && me.vipId !in c.members) return@route Raw(mapOf("code" to 4110, "message" to "该社区需要邀请才能加入"))
            CommunityApi.join(st(), c, me)
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("PATCH", "/v2/servers/{id}") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            if (c.owner !== me && "server_rename" !in st().perms(c, me)) throw ApiError(4111, "没有修改社区的权限")
            val f = call.fields
            f["server_name"]?.let { if (it.isBlank()) throw ApiError(4101, "请输入社区名称"); c.name = it.trim() }
            f["server_icon"]?.let { c.icon = it }
            f["server_desc"]?.let { c.desc = it }
            f["is_search"]?.let { c.isSearch = it }
            f["banner"]?.let { c.banner = it }
            f["channel_id"]?.let { id -> c.systemChannelId = id.ifEmpty { null }?.also { if (c.channels.none { ch -> ch.id == it }) throw ApiError(4104, "频道不存在") } }
            f["welcom_message"]?.let { c.welcomeMessage = it }
            f["user_forbidden"]?.let { c.userForbidden = it }
            f["notice"]?.let { c.notice = it }
            f["security_level"]?.let { c.securityLevel = it }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v1/servers/delete") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            if (c.owner !== me) return@route Raw(mapOf("code" to 4112, "message" to "只有创建者可以解散社区"))
            st().communities.remove(c.id)
            st().invites.values.removeIf { it.serverId == c.id }
            c.channels.forEach { st().chats.remove(it.id) }
            // its members' devices drop it live (ServerDeleteEvent reads server_id beside the envelope's event and id)
            c.members.values.forEach { server.push(it.account, "server_delete", null, mapOf("server_id" to c.id)) }
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
    }

    /** The chats of the text channels of the account's communities. */
    fun chats(state: ServerState, account: ServerState.Account): List<MessageState.Channel> =
        state.community.mine(account).flatMap { c -> c.channels.filter { it.type == "1" } }.mapNotNull { chat(state, it.id) }

    /** A community's members (MembersListEntity) grouped by role name: each custom role's holders by its sort, the rest under the default role. */
    fun members(c: CommunityState.Community, me: ServerState.Account): List<Map<String, Any?>> {
        if (me.vipId !in c.members) throw ApiError(4103, "你不是该社区成员")
        val left = c.members.values.toMutableList()
        return c.roles.sortedWith(compareBy({ it.isDefault }, { it.sort })).map { r -> r to left.filter { r.isDefault || r.name in it.roles }.also { left.removeAll(it) } }
            .filter { it.second.isNotEmpty() }.map { (r, ms) -> mapOf("group" to r.name, "members" to ms.map { member(c, it) }) }
    }

    /** Whom a member may mention (@) in a community, by a part of the name: other members, and roles (the default one, everyone, only with the right to mention all). */
    fun mentionable(state: ServerState, c: CommunityState.Community, me: ServerState.Account, name: String, limit: Int): Map<String, Any> {
        if (me.vipId !in c.members) throw ApiError(4103, "你不是该社区成员")
        val all = c.owner === me || state.community.perms(c, me).any { it == "allow_at_all" || it == "channel_at_all" }
        val members = c.members.values.filter { it.account !== me && (it.account.nickname.contains(name, true) || it.nickname?.contains(name, true) == true) }
        return mapOf("roles" to c.roles.filter { (all || !it.isDefault) && it.description.contains(name, true) }.map { CommunityApi.role(it, c) },
            "members" to members.take(limit).map { member(c, it) })
    }

    /** A MemberEntity of a community: its nickname there and its roles. */
    fun member(c: CommunityState.Community, m: CommunityState.Member) = mapOf("_id" to m.account.vipId, "vip_id" to m.account.vipId,
        "avatar" to m.account.avatar, "nickname" to m.account.nickname, "mark" to m.account.vipId, "online_status" to m.account.onlineStatus,
        "server_nick" to m.nickname, "roles" to c.roles.filter { it.isDefault || it.name in m.roles }.map { it.name },
        "first_short" to FriendsApi.firstShort(m.account.nickname), "is_owner" to if (c.owner === m.account) 1 else 0, "is_forbid_voice_last" to "")

    /** The chat of a community text channel, its members the community's members at the time of the call. */
    fun chat(state: ServerState, id: String): MessageState.Channel? {
        val c = state.community.communities.values.firstOrNull { c -> c.channels.any { it.id == id && it.type == "1" } } ?: return null
        val ch = c.channels.first { it.id == id }
        val chat = state.community.chats.getOrPut(id) { MessageState.Channel(id, 1, ch.name, c.owner, state.messages.now()).also { it.serverId = c.id } }
        chat.name = ch.name
        chat.members.removeIf { it.account.vipId !in c.members }
        c.members.values.forEach { m -> if (chat.member(m.account) == null) chat.members += MessageState.Member(m.account) }
        return chat
    }
}
