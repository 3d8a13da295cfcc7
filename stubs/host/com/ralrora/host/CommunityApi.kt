package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The communities (servers) of the stand-in server: each has an owner, members, roles whose perms are the permission
 * names lib_permission checks (a creator holds the owner role), channel groups and channels, and invite codes.
 * Kept on ServerState.community.
 */
class CommunityState {
    class Role(
        val name: String, var description: String, var color: String, val perms: MutableList<String>,
        val isDefault: Boolean, var sort: Int, val createdAt: String
    ) {
        var splitShow = "0"
        var allowAllAt = "0"
    }

    class Member(val account: ServerState.Account, val joinedAt: Long) {
        var nickname: String? = null
        val roles = linkedSetOf<String>()
        /** Pinned communities come first in "my communities", the latest pin first; 0 when not pinned. */
        var pinnedAt = 0L
        var messageNotice = 0
        var isMobilePush = 1
        var isPrivateChat = 1
        var isMute = 0
        var isMuteEveryone = 0
        /** Until when (ms) the member may not chat in the community; 0 when not banned. */
        var banUntil = 0L
        val channelsOverwrite = LinkedHashMap<String, HashMap<String, String>?>()
    }

    /** A channel; type "3" is a group of channels, "1" text, "2" voice (the app's channel_type values). */
    class Channel(val id: String, val serverId: String, var name: String, val type: String, var parentId: String?, var sort: Int) {
        var desc = ""
        var password: String? = null
        /** A text channel's slow mode (seconds between messages); a voice channel's member limit (0: none) and quality ("0" normal, "1" high). */
        var typingLimit = "0"; var memberCnt = "0"; var voiceQuality = "0"
        /** The permission names given here to a role ("1:<role name>") or a member ("2:<vip id>"): ChannelAuthorityApi. */
        val overwrites = LinkedHashMap<String, MutableList<String>>()
    }

    class Community(val id: String, val shortId: String, var name: String, var icon: String?, val owner: ServerState.Account, val createdAt: String) {
        var desc: String? = null
        var banner: String? = null
        var isSearch = "1"
        var notice: String? = null
        var welcomeMessage: String? = null
        var userForbidden = "0"
        var securityLevel = "4"
        var systemChannelId: String? = null
        val members = LinkedHashMap<String, Member>()
        val roles = mutableListOf<Role>()
        val channels = mutableListOf<Channel>()
    }

    class Invite(val code: String, val serverId: String, val channelId: String?, val inviter: ServerState.Account, val createdAt: Long) {
        var uses = 0
    }

    val communities = LinkedHashMap<String, Community>()
    val invites = LinkedHashMap<String, Invite>()
    /** The chats of the text channels, by channel id (see CommunityDetailApi.chat). */
    val chats = HashMap<String, MessageState.Channel>()
    private var nextId = 1
    private var nextShortId = 1000001
    private var clock = 0L

    /** Ids unlike MessageState's ("c1"): a text channel's id is also its chat's id there. */
    fun newId(prefix: String) = prefix + "-" + (nextId++)
    fun newShortId() = (nextShortId++).toString()
    /** A strictly increasing time stamp for ordering (joins, pins). */
    fun tick() = System.currentTimeMillis() * 1000 + (clock++ % 1000)

    /** The communities an account belongs to, pinned ones first (latest pin first), then by joining order. */
    fun mine(account: ServerState.Account): List<Community> = communities.values.filter { account.vipId in it.members }
        .sortedWith(compareByDescending<Community> { it.members[account.vipId]!!.pinnedAt }.thenBy { it.members[account.vipId]!!.joinedAt })

    fun community(id: String): Community = communities[id] ?: throw ApiError(4040, "社区不存在")

    /** The community holding channel [id], and the channel. */
    fun channel(id: String): Pair<Community, Channel> {
        val c = communities.values.firstOrNull { c -> c.channels.any { it.id == id } } ?: throw ApiError(4104, "频道不存在")
        return c to c.channels.first { it.id == id }
    }

    /** Channels are managed by the owner or a holder of manager_channel. */
    fun checkChannelManager(c: Community, account: ServerState.Account) {
        if (c.owner !== account && "manager_channel" !in perms(c, account)) throw ApiError(4120, "没有管理频道的权限")
    }

    /** The permission names a member holds across the community (owners hold all). */
    fun perms(c: Community, account: ServerState.Account): Set<String> {
        val member = c.members[account.vipId] ?: return emptySet()
        return c.roles.filter { it.name in member.roles || it.isDefault }.flatMap { it.perms }.toSet()
    }
}

/** The stand-in server's community endpoints (lib_model's CommunityService and the invite calls of its ImService). */
object CommunityApi {
    const val CREATE_COST = 1

    /** Every permission lib_permission knows; the owner role holds them all. */
    val ALL_PERMS = listOf(
        "server_invite", "server_member_apply", "manager_member", "mute_member", "server_remove", "set_black",
        "set_nickname", "manager_channel", "server_rename", "create_voice", "remove_voice_channel", "talk",
        "channel_at_all", "allow_at_all", "mark_message", "channel_mark_message", "delete_message",
        "channel_delete_message", "manage_news", "channel_push_news", "channel_send_message",
        "manager_channel_message", "manager_message", "channel_invite"
    )

    /** What every member may do (the default role). */
    val MEMBER_PERMS = listOf("server_invite", "channel_invite", "set_nickname", "talk", "channel_send_message")

    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun register(server: StandInServer) {
        val st = { server.state.community }

        server.route("GET", "/v2/servers") { call ->
            val me = call.me()
            val key = call.fields["server_name"]
            val list = st().mine(me).filter { key.isNullOrEmpty() || it.name.contains(key, true) || it.shortId == key }
            page(list, call.fields["page"]?.toIntOrNull() ?: 1, 20) { bean(server, it, me) }
        }
        server.route("GET", "/v2/servers/recommend") { call -> recommend(server, call.me()) }
        server.route("POST", "/v2/servers/recommend") { call -> recommend(server, call.me()) }
        server.route("POST", "/v1/servers/hot") { call ->
            val me = call.me()
            val list = st().communities.values.filter { it.isSearch == "1" }.sortedByDescending { it.members.size }
            Raw(mapOf("code" to 0, "message" to "ok") +
                page(list, call.fields["page"]?.toIntOrNull() ?: 1, call.fields["row"]?.toIntOrNull() ?: 20) { bean(server, it, me) })
        }
        server.route("POST", "/v1/servers/search") { call ->
            val me = call.me()
            val key = call.field("server_name")
            val list = st().communities.values.filter { it.isSearch == "1" && (it.name.contains(key, true) || it.shortId == key) }
            Raw(mapOf("code" to 0, "message" to "ok") +
                page(list, call.fields["page"]?.toIntOrNull() ?: 1, call.fields["row"]?.toIntOrNull() ?: 20) { bean(server, it, me) })
        }
        server.route("POST", "/v1/servers/create") { call ->
            val me = call.me()
            val name = call.field("server_name").trim()
            if (name.isEmpty()) return@route Raw(mapOf("code" to 4101, "message" to "请输入社区名称"))
            if (me.coins < CREATE_COST) return@route Raw(mapOf("code" to 4102, "message" to "余额不足"))
            me.coins -= CREATE_COST
            val c = create(st(), me, name, call.fields["server_icon"]?.takeIf { it.isNotEmpty() })
            Raw(mapOf("code" to 0, "message" to "ok", "server_name" to c.name, "server_icon" to c.icon, "tag" to null,
                "server_id" to c.id, "channels" to server.gson.toJson(c.channels.map { channel(it) })))
        }
        server.route("POST", "/v2/servers/{id}/invites") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            if (me.vipId !in c.members) throw ApiError(4103, "你不是该社区成员")
            val channelId = call.fields["channel_id"]?.takeIf { it.isNotEmpty() }
            if (channelId != null && c.channels.none { it.id == channelId }) throw ApiError(4104, "频道不存在")
            val perm = if (channelId != null) "channel_invite" else "server_invite"
            if (c.owner !== me && perm !in st().perms(c, me)) throw ApiError(4105, "没有邀请权限")
            val invite = CommunityState.Invite(inviteCode(st()), c.id, channelId, me, System.currentTimeMillis())
            st().invites[invite.code] = invite
            mapOf("invite_code" to invite.code, "expire_time" to "0", "limit_count" to "0",
                "invite_link" to server.url + "invite/" + invite.code)
        }
        server.route("GET", "/v2/invites/{code}") { call ->
            call.me()
            val invite = st().invites[call.vars[0]] ?: throw ApiError(4106, "邀请码无效")
            val c = st().community(invite.serverId)
            val ch = invite.channelId?.let { id -> c.channels.first { it.id == id } }
            mapOf(
                "channel" to ch?.let { mapOf("_id" to it.id, "channel_name" to it.name, "channel_type" to it.type.toInt()) },
                "inviter" to mapOf("_id" to invite.inviter.vipId, "avatar" to invite.inviter.avatar, "nickname" to invite.inviter.nickname,
                    "mark" to invite.inviter.vipId, "server_nick" to c.members[invite.inviter.vipId]?.nickname, "online_status" to invite.inviter.onlineStatus),
                "server" to mapOf("_id" to c.id, "server_name" to c.name, "server_icon" to c.icon, "joined_num" to c.members.size.toString(),
                    "online_num" to c.members.values.count { server.isOnline(it.account) }.toString(), "server_desc" to c.desc),
                "type" to "server", "code" to 0, "desc" to c.desc)
        }
        server.route("POST", "/v2/servers/join") { call ->
            val me = call.me()
            val invite = st().invites[call.field("invite_code").trim()] ?: throw ApiError(4107, "邀请码无效或已过期")
            val c = st().community(invite.serverId)
            if (me.vipId !in c.members) {
                join(st(), c, me)
                invite.uses++
            }
            mapOf("server_id" to c.id, "channel_id" to (invite.channelId ?: firstTextChannel(c)?.id ?: ""))
        }
        server.route("POST", "/v1/servers/exit") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            when {
                me.vipId !in c.members -> Raw(mapOf("code" to 4103, "message" to "你不是该社区成员"))
                c.owner === me -> Raw(mapOf("code" to 4108, "message" to "社区创建者不能退出社区"))
                else -> {
                    c.members.remove(me.vipId)
                    Raw(mapOf("code" to 0, "message" to "ok"))
                }
            }
        }
        server.route("POST", "/v1/servers/set-top") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            val member = c.members[me.vipId] ?: return@route Raw(mapOf("code" to 4103, "message" to "你不是该社区成员"))
            member.pinnedAt = if ((call.fields["is_top"] ?: "1") == "1") st().tick() else 0L
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("PATCH", "/v2/servers/{id}/me/settings") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            val member = c.members[me.vipId] ?: throw ApiError(4103, "你不是该社区成员")
            call.fields["nickname"]?.let {
                if (c.owner !== me && "set_nickname" !in st().perms(c, me)) throw ApiError(4109, "没有修改昵称的权限")
                member.nickname = it.trim().ifEmpty { null }
            }
            call.fields["message_notice"]?.let { member.messageNotice = it.toDouble().toInt() }
            call.fields["is_mobile_push"]?.let { member.isMobilePush = it.toDouble().toInt() }
            call.fields["is_private_chat"]?.let { member.isPrivateChat = it.toDouble().toInt() }
            call.fields["is_mute"]?.let { member.isMute = it.toDouble().toInt() }
            call.fields["is_mute_everyone"]?.let { member.isMuteEveryone = it.toDouble().toInt() }
            call.json?.asJsonObject?.getAsJsonObject("channels_overwrite")?.entrySet()?.forEach { (channelId, v) ->
                member.channelsOverwrite[channelId] = if (v.isJsonObject)
                    HashMap(v.asJsonObject.entrySet().associate { it.key to it.value.asString }) else null
            }
            emptyMap<String, Any>()
        }
        registerChatBans(server)
    }

    /** Banning a member from chatting for ban_time seconds and lifting it (owner or mute_member only; not the owner). */
    private fun registerChatBans(server: StandInServer) {
        fun target(call: StandInServer.Call, vipId: String): CommunityState.Member {
            val me = call.me()
            val c = server.state.community.community(call.vars[0])
            if (c.owner !== me && "mute_member" !in server.state.community.perms(c, me)) throw ApiError(4110, "没有禁言权限")
            val member = c.members[vipId] ?: throw ApiError(4103, "对方不是该社区成员")
            if (member.account === c.owner) throw ApiError(4111, "不能禁言社区创建者")
            return member
        }
        server.route("POST", "/v2/servers/{server_id}/ban-chat") { call ->
            val seconds = call.field("ban_time").toLongOrNull()?.takeIf { it > 0 } ?: throw ApiError(422, "ban_time 取值不正确")
            target(call, call.field("ban_vip")).banUntil = System.currentTimeMillis() + seconds * 1000
            emptyMap<String, Any>()
        }
        server.route("DELETE", "/v2/servers/{server_id}/ban-chat/{ban_vip_id}") { call ->
            target(call, call.vars[1]).banUntil = 0L
            emptyMap<String, Any>()
        }
    }

    /** A new community with its owner role, default role, and default channels: a text and a voice group. */
    fun create(st: CommunityState, owner: ServerState.Account, name: String, icon: String?): CommunityState.Community {
        val now = time.format(Date())
        val c = CommunityState.Community(st.newId("s"), st.newShortId(), name, icon, owner, now)
        c.roles += CommunityState.Role(st.newId("role"), "创建者", "#F5A623", ALL_PERMS.toMutableList(), false, 1, now)
        c.roles += CommunityState.Role(st.newId("role"), "全体成员", "#A9B2BD", MEMBER_PERMS.toMutableList(), true, 0, now)
        val textGroup = CommunityState.Channel(st.newId("c"), c.id, "文字频道", "3", null, 0)
        val general = CommunityState.Channel(st.newId("c"), c.id, "综合", "1", textGroup.id, 0)
        val voiceGroup = CommunityState.Channel(st.newId("c"), c.id, "语音频道", "3", null, 1)
        val lounge = CommunityState.Channel(st.newId("c"), c.id, "闲聊", "2", voiceGroup.id, 0)
        c.channels += listOf(textGroup, general, voiceGroup, lounge)
        c.systemChannelId = general.id
        st.communities[c.id] = c
        join(st, c, owner).roles += c.roles[0].name
        return c
    }

    fun join(st: CommunityState, c: CommunityState.Community, account: ServerState.Account): CommunityState.Member =
        c.members.getOrPut(account.vipId) { CommunityState.Member(account, st.tick()) }

    private fun firstTextChannel(c: CommunityState.Community) = c.channels.firstOrNull { it.type == "1" }

    private fun inviteCode(st: CommunityState): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = (1..6).map { letters[java.util.concurrent.ThreadLocalRandom.current().nextInt(letters.length)] }.joinToString("")
            if (code !in st.invites) return code
        }
    }

    private fun <T> page(list: List<T>, page: Int, row: Int, map: (T) -> Any): Map<String, Any> {
        val p = page.coerceAtLeast(1)
        return mapOf("count" to list.size, "data" to list.drop((p - 1) * row).take(row).map(map), "page" to p, "pageSize" to row.toString())
    }

    /** Searchable communities the account has not joined, the most members first. */
    private fun recommend(server: StandInServer, me: ServerState.Account) = server.state.community.communities.values
        .filter { it.isSearch == "1" && me.vipId !in it.members }.sortedByDescending { it.members.size }.take(20).map {
            mapOf("_id" to it.id, "banner" to it.banner, "is_auth" to "0", "joined_num" to it.members.size.toString(),
                "online_num" to it.members.values.count { m -> server.isOnline(m.account) }.toString(),
                "server_desc" to it.desc, "server_icon" to it.icon, "server_name" to it.name, "is_search" to it.isSearch)
        }

    fun channel(ch: CommunityState.Channel) = mapOf(
        "_id" to ch.id, "channel_name" to ch.name, "channel_type" to ch.type, "channel_desc" to ch.desc,
        "channel_pwd" to ch.password, "parent_id" to (ch.parentId ?: ""), "server_id" to ch.serverId, "sort" to ch.sort.toString(),
        "typing_limit" to ch.typingLimit, "member_cnt" to ch.memberCnt, "voice_quality" to ch.voiceQuality)

    fun role(r: CommunityState.Role, c: CommunityState.Community) = mapOf(
        "name" to r.name, "description" to r.description, "color" to r.color, "perms" to r.perms,
        "is_default" to if (r.isDefault) "1" else "0", "is_split_show" to r.splitShow, "is_allow_all_at" to r.allowAllAt, "perm_type" to "server",
        "server_id" to c.id, "sort" to r.sort.toString(), "type" to if (r.isDefault) "default" else "custom",
        "created_at" to r.createdAt, "updated_at" to r.createdAt,
        "member_count" to c.members.values.count { r.isDefault || r.name in it.roles }.toString(),
        "channel_perms" to c.channels.filter { "1:${r.name}" in it.overwrites }.associate { it.id to it.overwrites["1:${r.name}"] })

    /** The CommunityServerDetailBean of a community as the viewer sees it (their membership, roles and settings). */
    fun bean(server: StandInServer, c: CommunityState.Community, viewer: ServerState.Account): Map<String, Any?> {
        val member = c.members[viewer.vipId]
        val joined = if (member != null) 1 else 0
        val owner = if (c.owner === viewer) "1" else "0"
        return mapOf(
            "server_id" to c.id, "_id" to c.id, "short_id" to c.shortId,
            "server_name" to c.name, "server_icon" to c.icon, "banner" to c.banner, "server_desc" to c.desc,
            "vip_id" to c.owner.vipId, "owner" to owner, "is_owner" to owner,
            "nickname" to member?.nickname,
            "online_num" to c.members.values.count { server.isOnline(it.account) }.toString(),
            "joined_num" to c.members.size.toString(),
            "create_datetime" to c.createdAt,
            "is_auth" to "0", "auth" to "0",
            "is_joined" to joined, "joined" to joined,
            "is_Top" to (member != null && member.pinnedAt > 0), "is_top" to if (member != null && member.pinnedAt > 0) 1 else 0,
            "role_list" to c.roles.sortedByDescending { it.sort }.map { role(it, c) },
            "vip_info" to member?.let { m ->
                mapOf("roles" to c.roles.filter { it.isDefault || it.name in m.roles }.map { it.name }, "channel_perms" to c.channels.filter { "2:${viewer.vipId}" in it.overwrites }.associate { it.id to it.overwrites["2:${viewer.vipId}"] })
            },
            "settings" to member?.let { m ->
                mapOf("channels_overwrite" to m.channelsOverwrite, "is_mobile_push" to m.isMobilePush, "is_mute" to m.isMute,
                    "is_mute_everyone" to m.isMuteEveryone, "is_private_chat" to m.isPrivateChat, "message_notice" to m.messageNotice,
                    "server_id" to c.id)
            },
            "system_channel_name" to c.channels.firstOrNull { it.id == c.systemChannelId }?.name,
            "channel_id" to c.systemChannelId,
            "is_search" to c.isSearch, "welcom_message" to c.welcomeMessage, "user_forbidden" to c.userForbidden,
            "security_level" to c.securityLevel, "notice" to c.notice
        )
    }
}
