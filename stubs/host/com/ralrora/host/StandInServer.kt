package com.ralrora.host

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the app's backend (no server can be had here): a real HTTP server on a loopback port that keeps its
 * state in memory (ServerState) and computes every reply from that state and the request, in the envelope the app
 * parses: {"code":0,"message":"ok","data":...}; an error is {"code":N,"message":"...","data":null}.
 * The endpoints the app calls are registered by the *Api files beside this one. GET /socket upgrades to the live
 * connection of lib_im's ImService: the server sends each signed-in device the events meant for its account there.
 * (okhttp's MockWebServer is used only as the HTTP and WebSocket transport; every reply comes from this class.)
 */
class StandInServer {
    class ApiError(val code: Int, message: String) : RuntimeException(message)

    /** One request: its path variables, form/query fields, JSON body, uploaded files and the signed-in account. */
    class Call(
        val method: String,
        val path: String,
        val vars: List<String>,
        val fields: Map<String, String>,
        val json: JsonElement?,
        val files: Map<String, ByteArray>,
        val user: ServerState.Account?,
        val headers: Map<String, String> = emptyMap()
    ) {
        fun field(name: String): String = fields[name] ?: throw ApiError(422, "缺少参数 $name")
        fun me(): ServerState.Account = user ?: throw ApiError(401, "登录过期，请重新登录")
    }

    /** A reply sent as it is, without the envelope (the upload endpoints and a few others answer that way). */
    class Raw(val body: Any)

    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Any?)

    val gson: Gson = GsonBuilder().serializeNulls().create()
    @Volatile var state = ServerState()
    private val routes = mutableListOf<Route>()
    private val http = MockWebServer()
    private val inFlight = AtomicInteger()
    private val sockets = LinkedHashMap<WebSocket, ServerState.Account>()

    val url: String get() = "http://127.0.0.1:${http.port}/"

    /** Host and port, the form of ConstantUtils.SOCKET_BASE_URL. */
    val socketAddress: String get() = "127.0.0.1:${http.port}"

    /** Registers an endpoint; {x} in the path matches one path segment, {*} the rest of the path, handed over in Call.vars. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val regex = Regex(path.trimEnd('/').split("/").joinToString("/") {
            if (it == "{*}") "(.*)" else if (it.startsWith("{")) "([^/]+)" else Regex.escape(it)
        })
        routes += Route(method, regex, handler)
    }

    fun start(): StandInServer {
        UserApi.register(this)
        MessageApi.register(this)
        FileApi.register(this)
        CommunityApi.register(this)
        CommunityDetailApi.register(this)
        CommunityChannelApi.register(this)
        DynamicApi.register(this)
        DynamicReleaseApi.register(this)
        FriendsApi.register(this)
        ProfileApi.register(this)
        VoiceApi.register(this)
        CommunityRoleApi.register(this)
        ChannelAuthorityApi.register(this)
        LoginClientsApi.register(this)
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        http.start(InetAddress.getLoopbackAddress(), 0)
        return this
    }

    fun stop() = http.shutdown()

    /** True while no request is being answered. */
    fun isIdle() = inFlight.get() == 0

    /** Sends an event envelope to every live connection of the account: {"event":..,"id":..,"data":..} (+ [top] members beside them). */
    fun push(account: ServerState.Account, event: String, data: Any?, top: Map<String, Any?> = emptyMap()) {
        val text = gson.toJson(mapOf("event" to event, "id" to System.nanoTime().toString(), "data" to data) + top)
        connectionsOf(account).forEach { it.send(text) }
        notify(account, event, data, text)
    }

    /**
     * As the real backend does, the events the app's push receiver (MyReceiver) shows also go through the push service
     * (the JPush stand-in) to the device holding the account's alias: title, text and the event envelope as extras.
     * The receiver shows them only while the app is in the background.
     */
    private fun notify(account: ServerState.Account, event: String, data: Any?, envelope: String) {
        val map = data as? Map<*, *> ?: return
        val from = (map["author"] ?: map["invitor"]) as? Map<*, *> ?: map
        val (title, text) = when (event) {
            "message" -> from["nickname"] to (map["content"]?.toString()?.takeIf { it.isNotEmpty() } ?: "[图片]")
            "relationship_add" -> "好友申请" to "${from["nickname"]} 请求添加你为好友"
            "voice_invite" -> "语音邀请" to "${from["nickname"]} 邀请你语音通话"
            else -> return
        }
        cn.jpush.android.api.JPushInterface.deliverCustomMessage(org.robolectric.RuntimeEnvironment.getApplication(),
            account.vipId, title?.toString(), text, envelope)
    }

    fun isOnline(account: ServerState.Account) = synchronized(sockets) { sockets.containsValue(account) }

    /** What kind of client each live connection is, from its handshake's Device-Type ("app" when it sends none, as ImService). */
    val socketKinds = java.util.concurrent.ConcurrentHashMap<WebSocket, String>()
    /** Told the account whose live connections changed (one opened or closed). */
    val connectionListeners = mutableListOf<(ServerState.Account) -> Unit>()
    /** What the app sends over its live connection, by envelope event: handler(connection, account, envelope). */
    val socketRequests = HashMap<String, (WebSocket, ServerState.Account, com.google.gson.JsonObject) -> Unit>()

    fun connectionsOf(account: ServerState.Account): List<WebSocket> = synchronized(sockets) { sockets.filterValues { it === account }.keys.toList() }

    /** Ends one live connection (its client signed out), at once as far as the server is concerned. */
    fun close(webSocket: WebSocket, reason: String) {
        val account = synchronized(sockets) { sockets.remove(webSocket) } ?: return
        webSocket.close(4001, reason)
        connectionListeners.forEach { it(account) }
    }

    /** Closes the live connections of an account (its session ended on the server). */
    fun disconnect(account: ServerState.Account) {
        synchronized(sockets) { sockets.filterValues { it === account }.keys.toList() }.forEach { it.close(4001, "signed out") }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        inFlight.incrementAndGet()
        try {
            val target = request.path ?: "/"
            val path = target.substringBefore("?").replace(Regex("/+"), "/").trimEnd('/')
            val token = request.getHeader("Auth-Token")
            val user = token?.let { synchronized(state) { state.accountByToken(it) } }
            if (path == "/socket") return socket(user, request.getHeader("Device-Type"))
            val body = request.body.readByteArray()
            val contentType = request.getHeader("Content-Type") ?: ""
            val fields = LinkedHashMap<String, String>()
            parseForm(target.substringAfter("?", ""), fields)
            var json: JsonElement? = null
            val files = LinkedHashMap<String, ByteArray>()
            when {
                contentType.startsWith("application/x-www-form-urlencoded") -> parseForm(String(body, Charsets.UTF_8), fields)
                contentType.startsWith("application/json") && body.isNotEmpty() -> json = JsonParser.parseString(String(body, Charsets.UTF_8))
                contentType.startsWith("multipart/form-data") -> parseMultipart(body, contentType.substringAfter("boundary=").trim('"'), fields, files)
            }
            // a JSON body's plain members count as fields too (the server takes either form)
            json?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (k, v) ->
                if (v.isJsonPrimitive && k !in fields) fields[k] = v.asString
            }
            val route = routes.firstOrNull { it.method == request.method && it.pattern.matches(path) }
            val reply: Map<String, Any?> = if (route == null) {
                mapOf("code" to 404, "message" to "no such endpoint: ${request.method} $path", "data" to null)
            } else try {
                val vars = route.pattern.matchEntire(path)!!.groupValues.drop(1)
                val headers = request.headers.names().associateWith { request.getHeader(it)!! }
                val data = synchronized(state) { route.handler(Call(request.method!!, path, vars, fields, json, files, user, headers)) }
                if (data is Raw && data.body is MockResponse) return data.body
                if (data is Raw) return if (data.body is ByteArray) MockResponse().setBody(okio.Buffer().write(data.body))
                    else MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(gson.toJson(data.body))
                mapOf("code" to 0, "message" to "ok", "data" to data)
            } catch (e: ApiError) {
                mapOf("code" to e.code, "message" to e.message, "data" to null)
            }
            return MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(gson.toJson(reply))
        } catch (e: Exception) {
            e.printStackTrace()
            return MockResponse().setResponseCode(500)
        } finally {
            inFlight.decrementAndGet()
        }
    }

    private fun socket(user: ServerState.Account?, deviceType: String?): MockResponse {
        if (user == null) return MockResponse().setResponseCode(401)
        fun gone(webSocket: WebSocket) {
            socketKinds.remove(webSocket)
            if (synchronized(sockets) { sockets.remove(webSocket) } != null) connectionListeners.forEach { it(user) }
        }
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                socketKinds[webSocket] = when (deviceType?.lowercase()) { null, "android", "ios" -> "app"; "web" -> "web"; else -> "client" }
                synchronized(sockets) { sockets[webSocket] = user }
                connectionListeners.forEach { it(user) }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val envelope = JsonParser.parseString(text).asJsonObject
                socketRequests[envelope.get("event")?.asString]?.invoke(webSocket, user, envelope)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                gone(webSocket)
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                gone(webSocket)
            }
        })
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split("&")) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore("="), "UTF-8")
            into[key] = URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
        }
    }

    private fun parseMultipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (fileName != null) {
                files[name] = content
                fields["$name.filename"] = String(fileName.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            } else fields[name] = String(content, Charsets.UTF_8)
        }
    }
}
