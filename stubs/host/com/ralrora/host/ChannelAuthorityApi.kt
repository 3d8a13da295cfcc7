package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw

/**
 * The stand-in server's channel permissions (lib_model's CommunityService): the roles and members given their own
 * permission names in a channel, those not yet given any, setting and removing them. Kept on the channel
 * (CommunityState.Channel.overwrites: "1:<role name>" or "2:<vip id>" to permission names); the community's detail hands
 * them back as each role's and the viewer's channel_perms, which the app's permission helper reads.
 */
object ChannelAuthorityApi {
    fun register(server: StandInServer) {
        val st = { server.state.community }

        fun manager(call: StandInServer.Call, channelId: String): Pair<CommunityState.Community, CommunityState.Channel> {
            val me = call.me()
            return st().channel(channelId).also { (c, _) -> st().checkChannelManager(c, me) }
        }

        // a role or member of the community by its id: "1:<role name>" or "2:<vip id>"
        fun key(c: CommunityState.Community, id: String, type: String?): String = when {
            type != "2" && c.roles.any { it.name == id } -> "1:$id"
            type != "1" && id in c.members -> "2:$id"
            else -> throw ApiError(4121, "分组或成员不存在")
        }

        server.route("POST", "/v1/rbac/get-channel-role") { call ->
            val (c, ch) = manager(call, call.field("channel_id"))
            val added = call.field("is_add") == "1"
            val name = call.fields["name"]?.trim().orEmpty()
            // the default role is always there; the others once given permissions here
            val roles = c.roles.sortedBy { it.sort }.filter { (it.isDefault || "1:${it.name}" in ch.overwrites) == added && it.description.contains(name) }
            val members = c.members.values.filter { it.account !== c.owner && ("2:${it.account.vipId}" in ch.overwrites) == added }
                .filter { (it.nickname ?: it.account.nickname).contains(name) }
            Raw(mapOf("code" to 0, "message" to "ok", "data" to mapOf(
                "server_list" to roles.map { r ->
                    mapOf("name" to r.name, "description" to r.description, "color" to r.color, "is_default" to if (r.isDefault) "1" else "0",
                        "server_id" to c.id, "type" to "1", "perms" to (ch.overwrites["1:${r.name}"] ?: r.perms))
                },
                "members" to members.map { m ->
                    mapOf("_id" to m.account.vipId, "avatar" to m.account.avatar, "mark" to "", "nickname" to (m.nickname ?: m.account.nickname),
                        "perms" to (ch.overwrites["2:${m.account.vipId}"] ?: st().perms(c, m.account).toList()))
                })))
        }
        server.route("PUT", "/v2/channels/{channel_id}/permissions/{role_id}") { call ->
            val (c, ch) = manager(call, call.vars[0])
            val body = call.json?.asJsonObject ?: throw ApiError(422, "缺少参数 perms")
            val perms = body.getAsJsonArray("perms")?.map { it.asString } ?: throw ApiError(422, "缺少参数 perms")
            ch.overwrites[key(c, call.vars[1], body["type"]?.asString)] = perms.toMutableList()
            emptyMap<String, Any>()
        }
        server.route("POST", "/v1/rbac/delete-channel-role") { call ->
            val (c, ch) = manager(call, call.field("channel_id"))
            val key = key(c, call.field("type_id"), null)
            if (ch.overwrites.remove(key) == null) return@route Raw(mapOf("code" to 4122, "message" to "该频道没有此权限设置"))
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
    }
}
