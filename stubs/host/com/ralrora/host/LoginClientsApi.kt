package com.ralrora.host


/** The accounts that keep their phone quiet while another client of theirs is signed in (OtherLoginActivity's switch). */
class LoginClientsState {
    val phoneMuted = HashSet<ServerState.Account>()
}

/**
 * An account's clients signed in at once (lib_im's "login_clients" event, LoginClientsEvent / LoginClientsBean): its
 * live connections counted by kind (app, client = desktop, web; null where none) with is_mute. Sent to each of the
 * account's connections whenever one opens or closes, and as the answer to the app's "login_clients" request; the
 * app's "logout_clients" ends the account's other connections, "login_push_status" {status} keeps the phone quiet (1).
 */
object LoginClientsApi {
    fun register(server: StandInServer) {
        server.connectionListeners += { account -> server.push(account, "login_clients", clients(server, account), mapOf("code" to 0)) }
        server.socketRequests["login_clients"] = { socket, account, envelope ->
            socket.send(server.gson.toJson(mapOf("event" to "login_clients", "id" to envelope.get("id")?.asString, "code" to 0,
                "data" to clients(server, account))))
        }
        server.socketRequests["logout_clients"] = { socket, account, _ ->
            server.connectionsOf(account).filter { it !== socket }.forEach { server.close(it, "signed out from another device") }
        }
        server.socketRequests["login_push_status"] = { _, account, envelope ->
            val status = envelope.getAsJsonObject("data")?.get("status")?.asInt
            synchronized(server.state) { if (status == 1) server.state.logins.phoneMuted += account else server.state.logins.phoneMuted -= account }
            server.push(account, "login_clients", clients(server, account), mapOf("code" to 0))
        }
    }

    /** The account's live clients by kind and whether its phone is kept quiet. */
    fun clients(server: StandInServer, account: ServerState.Account): Map<String, Any?> {
        val kinds = server.connectionsOf(account).map { server.socketKinds[it] ?: "app" }
        fun count(kind: String) = kinds.count { it == kind }.takeIf { it > 0 }
        val muted = synchronized(server.state) { account in server.state.logins.phoneMuted }
        return mapOf("clients" to mapOf("app" to count("app"), "client" to count("client"), "web" to count("web")), "is_mute" to if (muted) 1 else 0)
    }
}
