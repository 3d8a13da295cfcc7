package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import java.util.Random

/** The stand-in server's account endpoints (lib_model's UserService): verify codes, sign-in, the user's profile. */
object UserApi {
    private val random = Random()

    fun register(server: StandInServer) {
        server.route("POST", "/v2/verify-code/send") { call ->
            val phone = call.field("telephone")
            if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(4001, "手机号格式不正确")
            val code = (100000 + random.nextInt(900000)).toString()
            server.state.verifyCodes[phone + "/" + call.field("scenario")] = code
            server.state.lastSms = code
            mapOf("refresh_time" to 60, "verify_code" to "", "code" to 0, "err" to 0, "msg" to "ok")
        }
        server.route("POST", "/v2/login/dynamic-code") { call ->
            val phone = call.field("telephone")
            if (server.state.verifyCodes[phone + "/login-dynamic-code"] != call.field("verify_code")) {
                throw ApiError(4002, "验证码错误")
            }
            server.state.verifyCodes.remove(phone + "/login-dynamic-code")
            val account = server.state.signIn(phone)
            user(account, withSession = true).also { account.isNew = false }
        }
        server.route("GET", "/v2/vip/me") { call -> user(call.me(), withSession = false) }
        server.route("PATCH", "/v2/vip/me") { call ->
            val me = call.me()
            call.fields["nickname"]?.let {
                if (it.isBlank()) throw ApiError(4003, "昵称不能为空")
                me.nickname = it
            }
            call.fields["avatar"]?.let { me.avatar = it }
            call.fields["sex"]?.let { me.sex = it.toInt() }
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/account") { call ->
            listOf(mapOf("account_type" to "0", "amount" to call.me().coins.toString()))
        }
        server.route("GET", "/v2/vip/settings/me") { call -> call.me().settings }
        server.route("PUT", "/v2/vip/settings/me") { call ->
            val me = call.me()
            val body = call.json?.asJsonObject ?: throw ApiError(422, "缺少设置")
            for (key in me.settings.keys.toList()) body.get(key)?.let { me.settings[key] = server.gson.fromJson(it, Map::class.java) }
            emptyMap<String, Any>()
        }
        server.route("PATCH", "/v2/vip/status/me") { call ->
            call.me().onlineStatus = call.field("online_status")
            emptyMap<String, Any>()
        }
    }

    /** The LoginUserBean the app reads; the session keys only where a sign-in hands them out. */
    private fun user(account: ServerState.Account, withSession: Boolean) = mapOf(
        "_id" to account.vipId,
        "vip_id" to account.vipId,
        "voice_id" to account.vipId,
        "telephone" to account.phone,
        "nickname" to account.nickname,
        "avatar" to account.avatar,
        "sex" to account.sex,
        "mark" to account.vipId,
        "is_new" to account.isNew,
        "is_active" to 1,
        "login_type" to 2,
        "code" to 0,
        "online_status" to account.onlineStatus,
        "update_nickname_time" to 0,
        "setting" to account.settings,
        "api_token" to if (withSession) account.token else "",
        "api_secret" to if (withSession) account.secret else ""
    )
}
