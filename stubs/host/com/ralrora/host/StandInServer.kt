package com.ralrora.host

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the app's backend (no server can be had here): a real HTTP server on a loopback port that keeps its
 * state in memory (ServerState) and computes every reply from that state and the request, in the envelope the app
 * parses: {"code":0,"message":"ok","data":...}; an error is {"code":N,"message":"...","data":null}.
 * The endpoints the app calls are registered by the *Api files beside this one.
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
        val user: ServerState.Account?
    ) {
        fun field(name: String): String = fields[name] ?: throw ApiError(422, "缺少参数 $name")
        fun me(): ServerState.Account = user ?: throw ApiError(401, "登录过期，请重新登录")
    }

    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Any?)

    val gson: Gson = GsonBuilder().serializeNulls().create()
    val state = ServerState()
    private val routes = mutableListOf<Route>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val inFlight = AtomicInteger()

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    /** Registers an endpoint; {x} in the path matches one path segment, handed over in Call.vars. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val regex = Regex(path.trimEnd('/').split("/").joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
        routes += Route(method, regex, handler)
    }

    fun start(): StandInServer {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** True while no request is being answered. */
    fun isIdle() = inFlight.get() == 0

    private fun handle(exchange: HttpExchange) {
        inFlight.incrementAndGet()
        try {
            val path = exchange.requestURI.rawPath.replace(Regex("/+"), "/").trimEnd('/')
            val body = exchange.requestBody.readBytes()
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val fields = LinkedHashMap<String, String>()
            parseForm(exchange.requestURI.rawQuery, fields)
            var json: JsonElement? = null
            val files = LinkedHashMap<String, ByteArray>()
            when {
                contentType.startsWith("application/x-www-form-urlencoded") -> parseForm(String(body, Charsets.UTF_8), fields)
                contentType.startsWith("application/json") && body.isNotEmpty() -> json = JsonParser.parseString(String(body, Charsets.UTF_8))
                contentType.startsWith("multipart/form-data") -> parseMultipart(body, contentType.substringAfter("boundary=").trim('"'), fields, files)
            }
            val user = exchange.requestHeaders.getFirst("Auth-Token")?.let { state.accountByToken(it) }
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
            val reply: Map<String, Any?> = if (route == null) {
                mapOf("code" to 404, "message" to "no such endpoint: ${exchange.requestMethod} $path", "data" to null)
            } else try {
                val vars = route.pattern.matchEntire(path)!!.groupValues.drop(1)
                val data = synchronized(state) { route.handler(Call(exchange.requestMethod, path, vars, fields, json, files, user)) }
                mapOf("code" to 0, "message" to "ok", "data" to data)
            } catch (e: ApiError) {
                mapOf("code" to e.code, "message" to e.message, "data" to null)
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            e.printStackTrace()
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        } finally {
            inFlight.decrementAndGet()
        }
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
            if (headers.contains("filename=")) files[name] = content else fields[name] = String(content, Charsets.UTF_8)
        }
    }
}
