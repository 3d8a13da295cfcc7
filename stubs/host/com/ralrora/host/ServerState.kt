package com.ralrora.host

import java.util.UUID

/** The stand-in server's in-memory state; each *Api file reads and changes it. */
class ServerState {
    class Account(var phone: String, val vipId: String, var token: String) {
        var secret = UUID.randomUUID().toString()
        var nickname = ""
        var avatar: String? = null
        var sex = 0
        var onlineStatus = "1"
        var isNew = true
        var coins = 0
        /** When the account first signed in through a login route ("yyyy-MM-dd HH:mm:ss"). */
        var firstSignIn: String? = null
        /** Whether the new-user gift (active-app) has been handed out: once per account. */
        var giftGiven = false

        /** The account's friends (kept on both sides) and the accounts it has put on its blacklist. */
        val friends = LinkedHashSet<Account>()
        val blocked = LinkedHashSet<Account>()

        /** Bound third-party accounts by open_type ("qq", "wx"): their BindInfo fields. */
        val binds = LinkedHashMap<String, Map<String, String>>()
        val settings: MutableMap<String, Any?> = linkedMapOf(
            "game_dynamics" to mapOf("allow_show_game" to "1"),
            "msg_float_setting" to mapOf("float_window" to "0", "is_open" to "0", "quick_code" to emptyList<String>(), "quick_key" to ""),
            "notice_setting" to mapOf("open_desk" to "1", "open_not_read" to "1", "is_app_push" to "1"),
            "private_setting" to mapOf("allow_all_add" to "1", "allow_chat" to "1", "allow_friend_add" to "1", "allow_server_add" to "1"))
    }

    val accounts = LinkedHashMap<String, Account>()
    /** User ids are 19-digit numbers, the form the app's mention token <@id> (AitTextView) matches. */
    private var nextVipId = 1000000000000010001L

    /** The last verify code sent by SMS; the host prints it and `{sms}` in a session line stands for it. */
    var lastSms: String? = null

    /** Verify codes sent and not yet used, by phone number and scenario. */
    val verifyCodes = HashMap<String, String>()

    /** Feedback sent by the users, with the sender's vip id. */
    class Feedback(val vipId: String, val content: String, val contact: String?, val type: Int)

    val feedback = mutableListOf<Feedback>()

    /** The published releases of the app (version, title, content, forced); the update check compares APP-VERSION. */
    class Release(val version: String, val title: String, val content: String, val force: Boolean)

    val releases = mutableListOf(Release("1.0.4", "1.0.4", "", false))

    /** A third-party identity ("qq:<openid>", "wx:<openid>") -> the account it signs in to. */
    val thirdParty = HashMap<String, Account>()
    /** Authorization codes the WeChat stand-in issued, to the WeChat user (openid) each stands for; used once. */
    val wxCodes = HashMap<String, String>()

    /** A new account with no phone yet (a third-party sign-in); keyed by its vip id until a phone is bound. */
    fun newAccount(): Account = Account("", (nextVipId++).toString(), UUID.randomUUID().toString()).also { accounts["#" + it.vipId] = it }

    /** An uploaded file, served back at /uploads/{id}. */
    class Upload(val id: String, val folder: String, val name: String, val bytes: ByteArray)

    val uploads = LinkedHashMap<String, Upload>()

    fun store(folder: String, name: String, bytes: ByteArray): Upload =
        Upload((uploads.size + 1).toString(), folder, name, bytes).also { uploads[it.id] = it }

    fun accountByToken(token: String): Account? = accounts.values.firstOrNull { it.token == token }

    /** The account of a phone number, created on first use, with a fresh session token. */
    fun signIn(phone: String): Account {
        val account = accounts.getOrPut(phone) { Account(phone, (nextVipId++).toString(), "") }
        account.token = UUID.randomUUID().toString()
        return account
    }

    val community = CommunityState()
    val messages = MessageState()
    val dynamic = DynamicState()
    /** A friend request from one account to another; status "1" waiting, "2" accepted, "3" turned down. */
    class Apply(val id: String, val from: Account, val to: Account, var type: String, var status: String, var created: String, var updated: String)

    val applies = mutableListOf<Apply>()
    private var nextApplyId = 1

    fun newApplyId(): String = (nextApplyId++).toString()

    /** A group chat of these accounts, the first its owner: a group channel of the chat state. */
    fun newGroup(name: String, members: List<Account>): MessageState.Channel = messages.newGroup(name, members)

    fun accountByVipId(vipId: String): Account? = accounts.values.firstOrNull { it.vipId == vipId }

    val profile = ProfileState()
    val voice = VoiceState()
    val logins = LoginClientsState()
    init { messages.resolve = { CommunityDetailApi.chat(this, it) } }
}
