/*
 * Helpers shared by the UI tests. Some set up accounts and relations directly on server.state;
 * others drive the app through host.run commands or direct view clicks. account locks server.state
 * only for the lookup or creation, and sets isNew and nickname on every call. signInAs builds on
 * account and launches the app itself, so the host must be booted but not yet launched.
 * ownerOpensSettings creates the community before signing in, so the app's first load already
 * lists it.
 */
package com.ralrora.testing

import android.view.View
import android.widget.TextView
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.host.ServerState
import com.tencent.mmkv.MMKV

/**
 * An account of the stand-in server, signed in elsewhere (no longer new), with the nickname given: made here if new;
 * an existing one keeps its session.
 */
fun Host.account(phone: String, nickname: String): ServerState.Account =
    synchronized(server.state) { server.state.accounts[phone] ?: server.state.signIn(phone) }.also { it.isNew = false; it.nickname = nickname }

/** The two accounts are friends of each other. */
fun befriend(a: ServerState.Account, b: ServerState.Account) {
    // Links the accounts in both directions by adding each one to the other's friends.
    a.friends += b
    b.friends += a
}

/** A group chat [owner] makes with [members] through the server; [writer] then says [text] in it. */
fun Host.groupChat(owner: ServerState.Account, members: List<ServerState.Account>, writer: ServerState.Account, text: String, nonce: String): MessageState.Channel {
    // The members' vip ids are joined into a JSON array of strings inside the request body.
    run("as ${owner.phone} POST /v2/friends/crowd {\"members\":[${members.joinToString(",") { "\"${it.vipId}\"" }}]}")
    // Relies on the group made by the crowd call being the last channel in values order.
    val group = server.state.messages.channels.values.last()
    run("as ${writer.phone} POST /v2/channels/${group.id}/messages {\"content\":\"$text\",\"nonce\":\"$nonce\"}")
    return group
}

/**
 * Taps the view showing this text as a finger would: its nearest clickable (or long-clickable) ancestor gets it; with
 * [inside], only a text within the view of that id.
 */
fun Host.tapText(text: String, long: Boolean = false, inside: String? = null) {
    // When several TextViews show the same text, lastOrNull picks the last one in views() order.
    // With inside, a match also needs an ancestor whose id name equals inside.
    var view: View = views().lastOrNull { v -> (v as? TextView)?.text?.toString() == text &&
        (inside == null || generateSequence(v.parent as? View) { it.parent as? View }.any { idName(it) == inside }) }
        ?: error("nothing shows \"$text\"\n" + screen())
    // Climbs the parents until one would handle the event: one with a click listener, or one that
    // is long-clickable for a long press. If none does, it stops at the topmost View and clicks
    // that.
    while (!(if (long) view.isLongClickable else view.hasOnClickListeners()) && view.parent is View) view = view.parent as View
    pace()
    if (long) view.performLongClick() else view.performClick()
    run("screen")
}

/**
 * The owner's community [name], made on the server and then [setUp]: she signs in and opens its settings from the
 * community tab.
 */
fun Host.ownerOpensSettings(phone: String, nickname: String, name: String, setUp: (CommunityState.Community) -> Unit = {}): CommunityState.Community {
    // account makes the owner and sets coins to 1 before the community is created on the server.
    // setUp then receives the new community.
    val owner = account(phone, nickname)
    owner.coins = 1
    val community = CommunityApi.create(server.state.community, owner, name, null).also(setUp)
    signInAs(phone, nickname)
    run("click main_tab_community")
    tapText(name)
    run("click img_detail_settings")
    return community
}

/** In a community's detail screen, opens the drawer of channels (the host lets its slide finish). */
fun Host.openChannelDrawer() = run("click img_detail_menu")

/** On the message tab, taps the first conversation (the list's click goes to the swipe layout around the row). */
fun Host.openFirstChat() {
    // The list's click is handled by the parent of the first swipe_content view, so that parent is
    // clicked directly, and settle lets the chat screen open.
    pace()
    (views().first { idName(it) == "swipe_content" }.parent as View).performClick()
    settle()
}

/**
 * Signs in through the login screens as an existing account of the stand-in server (made here if new, with the
 * nickname given) and leaves the app on the main screen; the caller then drives the app with host.run.
 */
fun Host.signInAs(phone: String, nickname: String): ServerState.Account {
    // The account is made on the server first and is not new, so this sign-in ends on the main
    // screen instead of the nickname screen.
    val account = account(phone, nickname)
    MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
    launch()
    run("type login_edit_phone $phone")
    run("click login_cb_protocol")
    run("click btn_login")
    run("type verify_edit_1 {sms}")
    return account
}
