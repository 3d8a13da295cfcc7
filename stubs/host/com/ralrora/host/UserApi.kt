package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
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
            signedIn(server.state.signIn(phone))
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
        server.route("POST", "/v2/login/qq") { call -> thirdPartySignIn(server, "qq", qqUser(call.field("access_token"))) }
        server.route("POST", "/v2/login/wx") { call -> thirdPartySignIn(server, "wx", weChatUser(server, call.field("code"))) }
        server.route("POST", "/v1/vip/update-tel") { call ->
            val me = call.me()
            val phone = call.field("tel")
            if (server.state.verifyCodes[phone + "/bind-phone"] != call.field("verify_code")) {
                return@route Raw(mapOf("code" to 4002, "message" to "验证码错误"))
            }
            val owner = server.state.accounts[phone]
            if (owner != null && owner !== me) return@route Raw(mapOf("code" to 4005, "message" to "该手机号已绑定其他账号"))
            server.state.verifyCodes.remove(phone + "/bind-phone")
            server.state.accounts.values.remove(me)
            me.phone = phone
            server.state.accounts[phone] = me
            Raw(mapOf("code" to 0, "message" to "ok"))
        }
        server.route("GET", "/v2/bind") { call ->
            val me = call.me()
            mapOf("qq" to me.binds["qq"], "wx" to me.binds["wx"])
        }
        server.route("POST", "/v2/bind/qq") { call -> bind(server, call.me(), "qq", qqUser(call.field("access_token"))) }
        server.route("POST", "/v2/bind/wx") { call -> bind(server, call.me(), "wx", weChatUser(server, call.field("code"))) }
        server.route("POST", "/v2/bind/remove") { call ->
            val me = call.me()
            val type = call.field("open_type")
            if (me.binds.remove(type) == null) throw ApiError(4006, "未绑定该账号")
            server.state.thirdParty.entries.removeIf { it.key.startsWith("$type:") && it.value === me }
            emptyMap<String, Any>()
        }
        server.route("POST", "/v2/feedback/index") { call ->
            val content = call.field("content")
            if (content.isBlank()) throw ApiError(4007, "请输入反馈内容")
            server.state.feedback += ServerState.Feedback(call.me().vipId, content, call.fields["contact"], call.field("type").toInt())
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/update") { call ->
            val current = call.headers["APP-VERSION"] ?: "0"
            val newest = server.state.releases.filter { compareVersions(it.version, current) > 0 }
                .maxWithOrNull { a, b -> compareVersions(a.version, b.version) }
            mapOf("version" to newest?.version, "title" to newest?.title, "content" to newest?.content,
                "is_force_update" to newest?.let { if (it.force) 1 else 0 })
        }
        server.route("GET", "/v2/vip/logout") { call ->
            val me = call.me()
            server.state.accounts.values.remove(me)
            server.state.thirdParty.values.removeAll { it === me }
            me.token = ""
            server.disconnect(me)
            emptyMap<String, Any>()
        }
        // the new-user gift (GiftDialog): for an account signing in on the day it was made, its first sign-in time; handed out once
        server.route("GET", "/activity/speed/active-app") { call ->
            val me = call.me()
            val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
            val first = me.firstSignIn?.takeIf { it.startsWith(today) && !me.giftGiven }
            if (first != null) me.giftGiven = true
            mapOf("active_app_time" to first)
        }
        server.route("PATCH", "/v2/vip/status/me") { call ->
            call.me().onlineStatus = call.field("online_status")
            emptyMap<String, Any>()
        }
    }

    /** Signs in with a third-party identity; the first time it makes an account with no phone yet. */
    private fun thirdPartySignIn(server: StandInServer, type: String, credential: String): Map<String, Any?> {
        val key = "$type:$credential"
        val account = server.state.thirdParty.getOrPut(key) {
            server.state.newAccount().also { it.binds[type] = bindInfo(type, it) }
        }
        account.token = java.util.UUID.randomUUID().toString()
        return signedIn(account)
    }

    /** The sign-in's reply; an account's first sign-in is the time it was made. */
    private fun signedIn(account: ServerState.Account) = user(account, withSession = true).also {
        if (account.isNew) account.firstSignIn = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())
        account.isNew = false
    }

    /** The QQ user (openid) an access token of the QQ stand-in was issued to: its first 32 characters. */
    private fun qqUser(accessToken: String): String = accessToken.take(32)

    /** Exchanges a WeChat authorization code for the WeChat user it was issued to, as WeChat's OAuth does. */
    private fun weChatUser(server: StandInServer, code: String): String =
        server.state.wxCodes.remove(code) ?: throw ApiError(4007, "微信授权已失效")

    private fun bind(server: StandInServer, me: ServerState.Account, type: String, credential: String): Map<String, Any> {
        val owner = server.state.thirdParty["$type:$credential"]
        if (owner != null && owner !== me) throw ApiError(4008, "该账号已绑定其他用户")
        server.state.thirdParty["$type:$credential"] = me
        me.binds[type] = bindInfo(type, me)
        return emptyMap()
    }

    private fun bindInfo(type: String, account: ServerState.Account) = mapOf(
        "open_type" to type,
        "nickname" to (if (type == "qq") "QQ用户" else "微信用户") + account.vipId,
        "avatar" to "",
        "create_datetime" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())
    )

    /** Compares dotted version numbers part by part. */
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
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
