package com.ralrora.host

import com.ralrora.host.ServerState.Account
import com.ralrora.host.StandInServer.ApiError

/** The profile card's state: the remark each account gave another (viewer vip id -> other vip id -> remark). */
class ProfileState {
    val remarks = HashMap<String, HashMap<String, String>>()

    fun remarksOf(viewer: Account): HashMap<String, String> = remarks.getOrPut(viewer.vipId) { HashMap() }
}

/**
 * The stand-in server's profile-card endpoints (the profile calls of lib_model's ImService): a user as the viewer sees
 * them (relationship, remark, community nickname, roles and chat ban in the community asked about), their communities
 * and those in common, remarks, deleting a friend, and inviting friends to a community (the invitation arrives as a
 * message with the community's invite link, the app's share base URL and the code, in the private chat of both).
 */
object ProfileApi {
    fun register(server: StandInServer) {
        val state = { server.state }

        server.route("GET", "/v2/friends/{friend_id}") { call ->
            val me = call.me()
            val other = state().accountByVipId(call.vars[0]) ?: throw ApiError(4041, "用户不存在")
            val c = call.fields["server_id"]?.let { state().community.communities[it] }
            val member = c?.members?.get(other.vipId)
            val remark = state().profile.remarksOf(me)[other.vipId]
            mapOf(
                "allow_show_game" to 1, "avatar" to other.avatar, "friend_remark" to remark, "remark" to remark,
                "is_friend" to if (other in me.friends) 1 else 0, "is_playing" to 0, "mark" to other.vipId,
                "nickname" to other.nickname, "online_status" to (other.onlineStatus.toIntOrNull() ?: 0), "playing_info" to null,
                "role_list" to member?.let { m -> c.roles.filter { !it.isDefault && it.name in m.roles }.map { CommunityApi.role(it, c) } },
                "sever_nickname" to member?.nickname, "sex" to other.sex, "is_black" to if (other in me.blocked) "1" else "0",
                "join_server_count" to state().community.mine(other).size.toString(),
                "common_join_count" to common(state(), me, other).size.toString(), "wefun_id" to other.vipId,
                "is_friend_mutual" to if (other in me.friends && me in other.friends) "1" else "0",
                "is_ban_chat" to if (member != null && member.banUntil > System.currentTimeMillis()) "1" else "0",
                "voice_info" to null)
        }
        server.route("GET", "/v2/friends/{friend_id}/servers") { call ->
            call.me()
            val other = state().accountByVipId(call.vars[0]) ?: throw ApiError(4041, "用户不存在")
            communities(server, state().community.mine(other), other)
        }
        server.route("GET", "/v2/friends/{friend_id}/common/servers") { call ->
            val me = call.me()
            val other = state().accountByVipId(call.vars[0]) ?: throw ApiError(4041, "用户不存在")
            communities(server, common(state(), me, other), me)
        }
        server.route("POST", "/v1/friend/set-remark") { call ->
            val me = call.me()
            val other = state().accountByVipId(call.field("friend_id")) ?: throw ApiError(4041, "用户不存在")
            val remark = call.field("remark").trim()
            if (remark.length > 12) throw ApiError(4015, "备注最多12个字")
            if (remark.isEmpty()) state().profile.remarksOf(me).remove(other.vipId) else state().profile.remarksOf(me)[other.vipId] = remark
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/vip/remarks") { call ->
            val me = call.me()
            state().profile.remarksOf(me).map { (vipId, remark) ->
                mapOf("remark" to remark, "vip_id" to vipId, "first_short" to FriendsApi.firstShort(remark))
            }
        }
        server.route("POST", "/v1/friend/delete") { call ->
            val me = call.me()
            val other = state().accountByVipId(call.field("friend_id")) ?: throw ApiError(4041, "用户不存在")
            if (other !in me.friends) throw ApiError(4016, "你们还不是好友")
            me.friends -= other
            other.friends -= me
            emptyMap<String, Any>()
        }
        // invites friends to a community with an invite code of it: each gets the link in the private chat
        server.route("POST", "/v2/servers/invite") { call ->
            val me = call.me()
            val code = call.field("invite_code")
            val invite = state().community.invites[code] ?: throw ApiError(4106, "邀请码无效")
            if (me.vipId !in state().community.community(invite.serverId).members) throw ApiError(4103, "你不是该社区成员")
            val ids = call.json?.asJsonObject?.get("members")?.asJsonArray?.map { it.asString } ?: throw ApiError(422, "缺少参数 members")
            val to = ids.map { id -> state().accountByVipId(id) ?: throw ApiError(4041, "用户不存在") }
            val messages = state().messages
            for (friend in to) {
                val chat = messages.privateChat(me, friend)
                MessageApi.deliver(server, MessageState.Message(messages.newId(), chat, me, "0", server.url + code, null, messages.now()))
            }
            emptyMap<String, Any>()
        }
    }

    /** The communities both accounts belong to, in the viewer's order. */
    private fun common(state: ServerState, me: Account, other: Account) =
        state.community.mine(me).filter { other.vipId in it.members }

    /** An ImCommunityResult; each row's _id is the community's default text channel (the row opens it). */
    private fun communities(server: StandInServer, list: List<CommunityState.Community>, viewer: Account) = mapOf(
        "count" to list.size, "page" to 1, "pageSize" to list.size.toString(), "data" to list.map { c ->
            mapOf("_id" to (c.systemChannelId ?: c.id), "banner" to c.banner, "is_owner" to if (c.owner === viewer) "1" else "0",
                "online_num" to c.members.values.count { server.isOnline(it.account) }.toString(), "server_icon" to c.icon,
                "server_id" to c.id, "server_name" to c.name, "joined_num" to c.members.size.toString(), "server_desc" to c.desc)
        })
}
