package com.ralrora.host

import java.util.UUID

/** The stand-in server's in-memory state; each *Api file reads and changes it. */
class ServerState {
    class Account(val phone: String, val vipId: String, var token: String)

    val accounts = LinkedHashMap<String, Account>()

    /** The last verify code sent by SMS; the host prints it and `{sms}` in a session line stands for it. */
    var lastSms: String? = null
    private var nextVipId = 10001

    fun accountByToken(token: String): Account? = accounts.values.firstOrNull { it.token == token }

    /** The account of a phone number, created on first use, with a fresh session token. */
    fun signIn(phone: String): Account {
        val account = accounts.getOrPut(phone) { Account(phone, (nextVipId++).toString(), "") }
        account.token = UUID.randomUUID().toString()
        return account
    }
}
