package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The stand-in server's role and member management of a community (lib_model's CommunityService): the owner creates,
 * edits (name, colour, permission names), reorders (listed highest sort first, as the app numbers them) and deletes roles (a role's name is its id, its description the
 * name shown); a member holding manager_member (or the owner) gives and takes roles, one holding server_remove removes
 * members; the paged member list filters by nickname and role. What a member may do follows the roles held
 * (CommunityState.perms).
 */
object CommunityRoleApi {
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun register(server: StandInServer) {
        val st = { server.state.community }
        fun owned(call: StandInServer.Call): CommunityState.Community {
            val me = call.me()
            val c = st().community(call.vars[0])
            if (c.owner !== me) throw ApiError(4120, "只有创建者可以管理分组")
            return c
        }
        fun role(c: CommunityState.Community, id: String) = c.roles.firstOrNull { it.name == id } ?: throw ApiError(4121, "分组不存在")

        server.route("POST", "/v2/servers/{server_id}/roles") { call ->
            val c = owned(call)
            val r = CommunityState.Role(st().newId("role"), call.fields["description"]?.trim()?.ifEmpty { null } ?: "新的分组",
                "#A9B2BD", mutableListOf(), false, (c.roles.minOfOrNull { it.sort } ?: 0) - 1, time.format(Date()))
            c.roles += r
            CommunityApi.role(r, c)
        }
        server.route("PATCH", "/v2/servers/{server_id}/roles/{role_id}") { call ->
            val c = owned(call)
            val r = role(c, call.vars[1])
            val f = call.fields
            f["description"]?.let { if (it.isBlank()) throw ApiError(4122, "请输入分组名称"); r.description = it.trim() }
            f["color"]?.let { r.color = it }
            f["is_split_show"]?.let { r.splitShow = it }
            f["is_allow_all_at"]?.let { r.allowAllAt = it }
            f["sort"]?.toIntOrNull()?.let { r.sort = it }
            call.json?.takeIf { it.isJsonObject }?.asJsonObject?.get("perms")?.takeIf { it.isJsonArray }?.let { perms ->
                val names = perms.asJsonArray.map { it.asString }
                names.firstOrNull { it !in CommunityApi.ALL_PERMS }?.let { throw ApiError(4123, "未知权限 $it") }
                r.perms.clear()
                r.perms += names.distinct()
            }
            CommunityApi.role(r, c)
        }
        server.route("DELETE", "/v2/servers/{server_id}/roles/{role_id}") { call ->
            val c = owned(call)
            val r = role(c, call.vars[1])
            if (r.isDefault || r === c.roles.first()) throw ApiError(4124, "该分组不能删除")
            c.roles.remove(r)
            c.members.values.forEach { it.roles.remove(r.name) }
            emptyMap<String, Any>()
        }
        server.route("PATCH", "/v2/servers/{server_id}/roles") { call ->
            val c = owned(call)
            val sorts = call.json?.asJsonObject?.getAsJsonArray("sorts") ?: throw ApiError(422, "缺少参数 sorts")
            sorts.map { it.asJsonObject }.forEach { s ->
                role(c, s.get("name").asString).sort = s.get("sort").asString.toInt()
            }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v1/rbac/assign-user-role") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            if (c.owner !== me && "manager_member" !in st().perms(c, me)) return@route Raw(mapOf("code" to 4125, "message" to "没有管理成员的权限"))
            val member = c.members[call.field("vip_id")] ?: return@route Raw(mapOf("code" to 4103, "message" to "对方不是该社区成员"))
            val open = call.fields.filterKeys { it.startsWith("role_open[") }.values
            val close = call.fields.filterKeys { it.startsWith("role_close[") }.values
            (open + close).firstOrNull { id -> c.roles.none { it.name == id && !it.isDefault } }
                ?.let { return@route Raw(mapOf("code" to 4121, "message" to "分组不存在")) }
            if (c.roles.first().name in open + close && c.owner !== me) return@route Raw(mapOf("code" to 4126, "message" to "不能分配创建者分组"))
            member.roles += open
            member.roles -= close.toSet()
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("POST", "/v1/servers/delete-member") { call ->
            val me = call.me()
            val c = st().community(call.field("server_id"))
            if (c.owner !== me && "server_remove" !in st().perms(c, me)) return@route Raw(mapOf("code" to 4127, "message" to "没有删除成员的权限"))
            val member = c.members[call.field("member_id")] ?: return@route Raw(mapOf("code" to 4103, "message" to "对方不是该社区成员"))
            if (member.account === c.owner) return@route Raw(mapOf("code" to 4128, "message" to "不能删除社区创建者"))
            c.members.remove(member.account.vipId)
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("GET", "/v2/servers/{server_id}/users") { call ->
            val me = call.me()
            val c = st().community(call.vars[0])
            if (me.vipId !in c.members) throw ApiError(4103, "你不是该社区成员")
            val nick = call.fields["nick"].orEmpty()
            val roleId = call.fields["role_id"]?.takeIf { it.isNotEmpty() }
            val list = c.members.values.filter { m ->
                (nick.isEmpty() || m.account.nickname.contains(nick, true) || m.nickname?.contains(nick, true) == true) &&
                    (roleId == null || roleId in m.roles || c.roles.any { it.name == roleId && it.isDefault })
            }
            val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val row = 20
            mapOf("code" to 0, "count" to list.size, "data" to list.drop((page - 1) * row).take(row).map { CommunityDetailApi.member(c, it) },
                "page" to page, "pageSize" to row)
        }
    }
}
