package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import io.agora.rtc.RtcEngine

/**
 * The stand-in server's voice state: voice channels (a one-to-one call, type 4, in the private chat of the two; a
 * group voice, type 5, in a group chat or a community, or in a community's voice channel under the channel's id), who has
 * joined each, who is invited and not yet answered, and whose microphone is banned.
 */
class VoiceState {
    class Voice(val id: String, val serverId: String, val type: Int, val creator: ServerState.Account, val name: String) {
        val joined = LinkedHashSet<ServerState.Account>()
        val invited = LinkedHashSet<ServerState.Account>()
        val rejected = LinkedHashSet<ServerState.Account>()
        val banned = LinkedHashSet<ServerState.Account>()
        var ended = false
    }

    val voices = LinkedHashMap<String, Voice>()
    private var nextId = 90001

    fun newId(): String = (nextId++).toString()

    fun voice(id: String): Voice = voices[id]?.takeUnless { it.ended } ?: throw ApiError(4041, "语音已结束")

    /** The live voice of a chat or community, if one is running. */
    fun running(serverId: String): Voice? = voices.values.lastOrNull { it.serverId == serverId && !it.ended }
}

/**
 * The stand-in server's voice endpoints (lib_model's voice/http/VoiceService and the voice calls of ImService). A call's
 * invite reaches the invited account live ("voice_invite"); a reject, a cancelled invite and an ended voice are pushed
 * the same way. Agora's side (who is in an engine channel) is played from the same state: joins and leaves reach the
 * app's engine stand-in through RtcEngine.peerJoined / peerLeft, and RtcEngine.peers lists a channel's members.
 * The voice calls answer without the envelope: {"code":0,"message":"ok", ...fields} (VoiceInviteResp reads them so).
 */
object VoiceApi {
    const val CALL_COST = 5

    /** An account's engine uid, as the app takes it from its voice_id (the vip id): its low 32 bits. */
    private fun uid(account: ServerState.Account) = java.math.BigInteger(account.vipId).toInt()

    fun register(server: StandInServer) {
        val st = { server.state.voice }
        RtcEngine.peers = RtcEngine.Peers { channel ->
            synchronized(server.state) { st().voices[channel]?.takeUnless { it.ended }?.joined?.map { uid(it) }?.toIntArray() } ?: IntArray(0)
        }

        server.route("POST", "/v1/voice/create-voice") { call ->
            val me = call.me()
            val invites = call.fields["invites"]
            val voice = if (invites != null) {
                val friend = server.state.accountByVipId(invites) ?: throw ApiError(404, "用户不存在")
                if (friend === me) throw ApiError(4220, "不能呼叫自己")
                if (st().voices.values.any { !it.ended && (friend in it.joined || friend in it.invited) }) throw ApiError(4090, "对方正在通话中")
                // a one-to-one call is paid when it is placed (the app's CoinSureDialog: 5)
                if (me.coins < CALL_COST) return@route Raw(mapOf("code" to 4102, "message" to "余额不足"))
                me.coins -= CALL_COST
                val chat = server.state.messages.privateChat(me, friend)
                VoiceState.Voice(st().newId(), chat.id, 4, me, me.nickname).also { it.invited += friend }
            } else {
                val serverId = call.field("server_id")
                members(server, serverId).takeIf { me in it } ?: throw ApiError(403, "不在该群中")
                st().running(serverId)?.let { throw ApiError(4091, "语音已在进行中") }
                VoiceState.Voice(st().newId(), serverId, 5, me, serverName(server, serverId))
            }
            voice.joined += me
            st().voices[voice.id] = voice
            // a group voice room has its own text channel (type 3, left out of the conversation list), for the room's members
            if (voice.type == 5) server.state.messages.channels[voice.id] = MessageState.Channel(voice.id, 3, voice.name, me,
                server.state.messages.now()).also { room -> members(server, voice.serverId).forEach { room.members += MessageState.Member(it) } }
            for (friend in voice.invited) server.push(friend, "voice_invite", invite(voice, me))
            if (voice.type == 5) members(server, voice.serverId).filter { it !== me }.forEach { server.push(it, "voice_create", created(voice)) }
            Raw(mapOf("code" to 0, "message" to "ok", "voice_channel_id" to voice.id, "token" to token(voice, me)))
        }

        server.route("POST", "/v1/voice/join-voice") { call ->
            val me = call.me()
            val voice = st().voices[call.field("channel_id")]?.takeUnless { it.ended } ?: channelVoice(server, call.field("channel_id"), me)
            if (voice.type == 4 && me !in voice.joined && me !in voice.invited) throw ApiError(403, "没有被邀请")
            if (voice.type == 5 && me !in members(server, voice.serverId)) throw ApiError(403, "不在该群中")
            voice.invited -= me
            if (voice.joined.add(me)) RtcEngine.peerJoined(voice.id, uid(me))
            Raw(mapOf("code" to 0, "message" to "ok", "token" to token(voice, me)))
        }

        server.route("POST", "/v1/voice/leave-voice") { call ->
            leave(server, call.me(), st().voices[call.field("channel_id")] ?: throw ApiError(4041, "语音已结束"))
            Raw(mapOf("code" to 0, "message" to "ok"))
        }

        server.route("POST", "/v1/voice/timeout") { call ->
            leave(server, call.me(), st().voices[call.field("channel_id")] ?: throw ApiError(4041, "语音已结束"))
            Raw(mapOf("code" to 0, "message" to "ok"))
        }

        server.route("POST", "/v1/voice/reject") { call ->
            val me = call.me()
            val voice = st().voice(call.field("channel_id"))
            // hanging up a call already joined (the call screen reopened from its floating window) is leaving it
            if (me in voice.joined) return@route Raw(mapOf("code" to 0, "message" to "ok")).also { leave(server, me, voice) }
            if (!voice.invited.remove(me)) throw ApiError(403, "没有被邀请")
            voice.rejected += me
            val rejected = mapOf("channel" to mapOf("channel_id" to voice.id, "server_id" to voice.serverId),
                "rejector" to mapOf("_id" to me.vipId), "server_id" to voice.serverId)
            voice.joined.forEach { server.push(it, "voice_reject", rejected) }
            // a one-to-one call ends when it is turned down
            if (voice.type == 4) end(server, voice, me)
            Raw(mapOf("code" to 0, "message" to "ok"))
        }

        server.route("POST", "/v1/voice/members") { call ->
            val voice = st().voices[call.field("channel_id")]
            val members = voice?.takeUnless { it.ended }?.joined?.map { member(voice, it) } ?: emptyList()
            Raw(mapOf("code" to 0, "message" to "ok", "count" to members.size, "members" to members, "page" to 1, "pageSize" to members.size))
        }

        server.route("GET", "/v2/voices/token") { call ->
            val me = call.me()
            Raw(mapOf("code" to 0, "message" to "ok", "token" to "token-${me.vipId}-${System.identityHashCode(me)}"))
        }

        // ImService: the running voices of a chat or community, inviting into one, kicking, banning the microphone
        server.route("GET", "/v2/voices/{channel_id}") { call ->
            call.me()
            st().voices.values.filter { it.serverId == call.vars[0] && !it.ended }
                .map { mapOf("channel_id" to it.id, "count" to it.joined.size.toString(), "nickname" to it.name) }
        }

        server.route("POST", "/v2/voices/{channel_id}/invite/{voice_channel_id}") { call ->
            val me = call.me()
            val voice = st().voice(call.vars[1])
            if (me !in voice.joined) throw ApiError(403, "不在语音中")
            val ids = call.fields.filterKeys { it.startsWith("invites") }.values
            if (ids.isEmpty()) throw ApiError(422, "缺少参数 invites")
            val members = members(server, voice.serverId)
            for (id in ids) {
                val friend = server.state.accountByVipId(id)?.takeIf { it in members } ?: throw ApiError(404, "用户不在该群中")
                if (friend in voice.joined) continue
                voice.invited += friend
                server.push(friend, "voice_invite", invite(voice, me))
            }
            emptyMap<String, Any>()
        }

        server.route("PUT", "/v2/voices/{channel_id}/kick/{voice_channel_id}") { call ->
            val me = call.me()
            val voice = st().voice(call.vars[1])
            if (!mayModerate(server, voice.serverId, me, "remove_voice_channel")) throw ApiError(403, "没有权限")
            val member = server.state.accountByVipId(call.field("kick_vip_id"))?.takeIf { it in voice.joined } ?: throw ApiError(404, "不在语音中")
            // the kicked account's room closes as for a voice that ended (VoiceGroupChatActivity on VoiceDeleteEvent)
            server.push(member, "voice_delete", mapOf("channel" to mapOf("channel_id" to voice.id, "server_id" to voice.serverId),
                "rejector" to mapOf("_id" to me.vipId), "server_id" to voice.serverId))
            leave(server, member, voice)
            emptyMap<String, Any>()
        }

        server.route("PUT", "/v2/voices/{channel_id}/ban/{voice_channel_id}") { call ->
            val me = call.me()
            val voice = st().voice(call.vars[1])
            if (!mayModerate(server, voice.serverId, me, "mute_member")) throw ApiError(403, "没有权限")
            val member = server.state.accountByVipId(call.field("vip_id")) ?: throw ApiError(404, "用户不存在")
            val ban = call.field("is_ban") == "1"
            if (ban) voice.banned += member else voice.banned -= member
            // a VoiceBanEntity
            voice.joined.forEach { server.push(it, "voice_ban", mapOf("channel" to mapOf("channel_id" to voice.id, "server_id" to voice.serverId),
                "is_ban" to if (ban) 1 else 0, "member" to mapOf("_id" to member.vipId), "server_id" to voice.serverId)) }
            emptyMap<String, Any>()
        }
    }

    /** A member leaves; a one-to-one call ends with it, a group voice when its last member has left. */
    private fun leave(server: StandInServer, me: ServerState.Account, voice: VoiceState.Voice) {
        if (voice.ended) return
        if (voice.joined.remove(me)) RtcEngine.peerLeft(voice.id, uid(me), 0)
        if (voice.type == 4 || voice.joined.isEmpty()) end(server, voice, me)
    }

    private fun end(server: StandInServer, voice: VoiceState.Voice, by: ServerState.Account) {
        voice.ended = true
        voice.joined.toList().forEach { RtcEngine.peerLeft(voice.id, uid(it), 0) }
        voice.joined.clear()
        // the invites not answered are taken back
        voice.invited.forEach { server.push(it, "voice_invite_cancel", invite(voice, voice.creator)) }
        voice.invited.clear()
        val deleted = mapOf("channel" to mapOf("channel_id" to voice.id, "server_id" to voice.serverId),
            "rejector" to mapOf("_id" to by.vipId), "server_id" to voice.serverId)
        members(server, voice.serverId).forEach { server.push(it, "voice_delete", deleted) }
    }

    /** The members of a chat (private or group) or a community. */
    private fun members(server: StandInServer, serverId: String): List<ServerState.Account> =
        server.state.messages.channels[serverId]?.members?.map { it.account }
            ?: server.state.community.communities[serverId]?.members?.values?.map { it.account }
            ?: throw ApiError(404, "会话不存在")

    private fun serverName(server: StandInServer, serverId: String): String =
        server.state.messages.channels[serverId]?.name ?: server.state.community.communities[serverId]?.name ?: ""

    private fun isOwner(server: StandInServer, serverId: String, account: ServerState.Account): Boolean =
        (server.state.messages.channels[serverId]?.owner ?: server.state.community.communities[serverId]?.owner) === account

    /** The chat's or community's owner, or in a community a member whose roles grant [perm]. */
    private fun mayModerate(server: StandInServer, serverId: String, account: ServerState.Account, perm: String): Boolean =
        isOwner(server, serverId, account) ||
            server.state.community.communities[serverId]?.let { perm in server.state.community.perms(it, account) } == true

    /**
     * A community's voice channel (type "2") is a room of its own: it opens with its first member (who joins it, not
     * creates it) and ends when its last member leaves, like a group voice (type 5).
     */
    private fun channelVoice(server: StandInServer, channelId: String, me: ServerState.Account): VoiceState.Voice {
        val c = server.state.community.communities.values.firstOrNull { c -> c.channels.any { it.id == channelId && it.type == "2" } }
            ?: throw ApiError(4041, "语音已结束")
        if (me.vipId !in c.members) throw ApiError(403, "不在该社区中")
        val channel = c.channels.first { it.id == channelId }
        return VoiceState.Voice(channelId, c.id, 5, me, channel.name).also { server.state.voice.voices[channelId] = it }
    }

    /** A community voice channel's "members" in its channel bean (lib_model Members): who is in its room now; none for other channels. */
    fun channelMembers(server: StandInServer, ch: CommunityState.Channel): Map<String, Any?> = if (ch.type != "2") emptyMap() else mapOf("members" to
        (server.state.voice.voices[ch.id]?.takeUnless { it.ended }?.joined ?: emptySet()).map { mapOf("_id" to it.vipId, "avatar" to (it.avatar ?: ""), "nickname" to it.nickname, "mark" to it.vipId) })

    private fun token(voice: VoiceState.Voice, account: ServerState.Account) = "voice-${voice.id}-${account.vipId}"

    private fun author(a: ServerState.Account) = mapOf("_id" to a.vipId, "avatar" to (a.avatar ?: ""), "nickname" to a.nickname,
        "mark" to a.vipId, "online_status" to a.onlineStatus)

    /** A VoiceInviteEntity: the voice's channel and server, and who invites. */
    private fun invite(voice: VoiceState.Voice, invitor: ServerState.Account) = mapOf(
        "invite_info" to mapOf("channel_id" to voice.id, "server_id" to voice.serverId,
            "channel_name" to (if (voice.type == 4) invitor.nickname else voice.name), "channel_type" to voice.type.toString()),
        "invitor" to author(invitor))

    private fun created(voice: VoiceState.Voice) = mapOf(
        "channel" to mapOf("channel_id" to voice.id, "count" to voice.joined.size, "nickname" to voice.name, "server_id" to voice.serverId),
        "members" to voice.joined.map { mapOf("_id" to it.vipId, "avatar" to (it.avatar ?: ""), "mark" to it.vipId, "nickname" to it.nickname, "voice_id" to it.vipId) })

    /** A MemberEntity of a voice's member. */
    private fun member(voice: VoiceState.Voice, a: ServerState.Account) = mapOf("_id" to a.vipId, "vip_id" to a.vipId,
        "voice_id" to a.vipId, "nickname" to a.nickname, "avatar" to (a.avatar ?: ""), "mark" to a.vipId,
        "online_status" to a.onlineStatus, "is_forbid_voice" to if (a in voice.banned) "1" else "0",
        "is_forbid_voice_last" to if (a in voice.banned) "1" else "0", "is_owner" to if (a === voice.creator) 1 else 2)
}
