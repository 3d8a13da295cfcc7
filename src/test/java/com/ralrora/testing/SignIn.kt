package com.ralrora.testing

import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.tencent.mmkv.MMKV

/**
 * Signs in through the login screens as an existing account of the stand-in server (made here if new, with the
 * nickname given) and leaves the app on the main screen; the caller then drives the app with host.run.
 */
fun Host.signInAs(phone: String, nickname: String): ServerState.Account {
    val account = synchronized(server.state) { server.state.accounts[phone] ?: server.state.signIn(phone) }
    account.isNew = false
    account.nickname = nickname
    MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
    launch()
    run("type login_edit_phone $phone")
    run("click login_cb_protocol")
    run("click btn_login")
    run("type verify_edit_1 {sms}")
    return account
}
