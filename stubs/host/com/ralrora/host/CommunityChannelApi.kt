package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError

/**
 * The stand-in server's channel management endpoints (lib_model's CommunityService): creating a channel or a group of
 * channels, reordering them, changing a channel's name, description, password, slow mode or voice limit and quality, and
 * deleting it. Only the owner or a holder of manager_channel may. Channels live in CommunityState (Community.channels);
 * a new text channel is a chat of MessageApi as the others are (CommunityDetailApi.chat resolves it by its id).
 */
object CommunityChannelApi {
    fun register(server: StandInServer) {
        val st = { server.state.community }

        server.route("POST", "/v2/servers/{server_id}/channels") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            st().checkChannelManager(c, me)
            val name = call.field("channel_name").trim()
            if (name.isEmpty()) throw ApiError(4121, "请输入频道名称")
            val type = call.fields["channel_type"]?.takeIf { it.isNotEmpty() } ?: "3"
            if (type !in listOf("1", "2", "3", "6")) throw ApiError(422, "channel_type 取值不正确")
            // a group sits at the top; a channel in the group given (or at the top without one)
            val parentId = if (type == "3") null else call.fields["parent_id"]?.takeIf { it.isNotEmpty() }
            if (parentId != null && c.channels.none { it.id == parentId && it.type == "3" }) throw ApiError(4104, "频道分组不存在")
            val sort = (c.channels.filter { it.parentId == parentId }.maxOfOrNull { it.sort } ?: -1) + 1
            val ch = CommunityState.Channel(st().newId("c"), c.id, name, type, parentId, sort)
            ch.desc = call.fields["channel_desc"] ?: ""
            ch.password = call.fields["channel_pwd"]?.takeIf { type == "1" && it.isNotEmpty() }
            c.channels += ch
            CommunityApi.channel(ch)
        }
        server.route("PUT", "/v2/servers/{server_id}/channels") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            st().checkChannelManager(c, me)
            val list = call.json?.asJsonObject?.getAsJsonArray("channels") ?: throw ApiError(422, "缺少参数 channels")
            list.map { it.asJsonObject }.forEach { o ->
                val ch = c.channels.firstOrNull { it.id == o["_id"].asString } ?: throw ApiError(4104, "频道不存在")
                ch.sort = o["position"].asInt
                if (ch.type != "3") {
                    val parent = o["parent_id"]?.takeIf { !it.isJsonNull }?.asString?.ifEmpty { null }
                    if (parent != null && c.channels.none { it.id == parent && it.type == "3" }) throw ApiError(4104, "频道分组不存在")
                    ch.parentId = parent
                }
            }
            emptyMap<String, Any>()
        }
        server.route("PATCH", "/v2/channels/{channel_id}") { call ->
            val me = call.me()
            val (c, ch) = st().channel(call.vars[0])
            st().checkChannelManager(c, me)
            val f = call.fields
            f["channel_name"]?.let { if (it.isBlank()) throw ApiError(4121, "请输入频道名称"); ch.name = it.trim() }
            f["channel_desc"]?.let { ch.desc = it }
            f["channel_pwd"]?.let {
                if (it.isNotEmpty() && it.length != 6) throw ApiError(4122, "请输入6位密码")
                ch.password = it.ifEmpty { null }
            }
            f["typing_limit"]?.let { ch.typingLimit = (it.toDoubleOrNull() ?: throw ApiError(422, "typing_limit 取值不正确")).toInt().toString() }
            f["member_cnt"]?.let { ch.memberCnt = (it.toDoubleOrNull() ?: throw ApiError(422, "member_cnt 取值不正确")).toInt().toString() }
            f["voice_quality"]?.let { if (it !in listOf("0", "1")) throw ApiError(422, "voice_quality 取值不正确"); ch.voiceQuality = it }
            st().chats[ch.id]?.name = ch.name
            emptyMap<String, Any>()
        }
        server.route("DELETE", "/v2/channels/{channel_id}") { call ->
            val me = call.me()
            val (c, ch) = st().channel(call.vars[0])
            st().checkChannelManager(c, me)
            // a group goes with its channels
            val gone = c.channels.filter { it === ch || it.parentId == ch.id }
            c.channels.removeAll(gone)
            gone.forEach { st().chats.remove(it.id) }
            if (gone.any { it.id == c.systemChannelId }) c.systemChannelId = null
            emptyMap<String, Any>()
        }
    }
}
