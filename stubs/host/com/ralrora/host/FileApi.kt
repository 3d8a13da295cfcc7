package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.security.MessageDigest

/**
 * The stand-in server's upload endpoints (lib_model's ImService: files, avatar, images): each keeps the uploaded bytes
 * and answers, without the envelope, {"code":0,"message":"ok","files":[...]} with the path in the form its reader
 * loads it by: a chat's file as {md5}.{extension} (the chat loads /files/{server_id}/{path}), a post's picture as
 * /uploads/{id} (the feed loads ConstantUtils.IMAGE_PATH + path), an avatar or icon as the URL it is served from
 * (GET /uploads/{id}, also under /avatar/, /images/icon/ and /icon/ with that URL appended).
 */
object FileApi {
    fun register(server: StandInServer) {
        server.route("POST", "/files") { call -> Raw(upload(server, call, call.field("server_id")) { chatName(it) }) }
        server.route("POST", "/upload/avatar") { call -> Raw(upload(server, call, "avatar") { server.url + "uploads/" + it.id }) }
        server.route("POST", "/images") { call ->
            Raw(upload(server, call, call.field("type")) { if (it.folder == "icon") server.url + "uploads/" + it.id else "/uploads/" + it.id })
        }
        server.route("GET", "/uploads/{id}") { call ->
            Raw(server.state.uploads[call.vars[0]]?.bytes ?: throw ApiError(404, "文件不存在"))
        }
        // an avatar or icon where most screens build its address from the value the upload answered (BASE_URL + /avatar/,
        // /avatar/{user id}/, /images/icon/ or /icon/ + the value): the address ends in /uploads/{id}; any other value stays unanswered
        for (prefix in listOf("/avatar/{*}", "/images/icon/{*}", "/icon/{*}")) server.route("GET", prefix) { call ->
            Raw(Regex("/uploads/([^/]+)$").find(call.path)?.let { server.state.uploads[it.groupValues[1]]?.bytes }
                ?: okhttp3.mockwebserver.MockResponse().setResponseCode(404))
        }
        // a chat's file as the chat loads it (a picture by its path, DownloadFileManager a file): /files/{server_id}/{md5}.{the name's last extension}
        server.route("GET", "/files/{server_id}/{file}") { call ->
            Raw(server.state.uploads.values.firstOrNull { it.folder == call.vars[0] && chatName(it) == call.vars[1] }
                ?.bytes ?: okhttp3.mockwebserver.MockResponse().setResponseCode(404))
        }
    }

    private fun upload(server: StandInServer, call: StandInServer.Call, folder: String, path: (ServerState.Upload) -> String): Map<String, Any> {
        call.me()
        val bytes = call.files["file"] ?: throw ApiError(422, "缺少文件")
        val name = call.fields["file.filename"] ?: "file"
        val upload = server.state.store(folder, name, bytes)
        val md5 = md5(bytes)
        // the MIME type (image/png ...), and a picture's size, as the chat tells pictures from other files by them
        val type = java.net.URLConnection.guessContentTypeFromName(name.lowercase()) ?: name.substringAfterLast('.', "").lowercase()
        val image = if (type.startsWith("image/")) runCatching { javax.imageio.ImageIO.read(bytes.inputStream()) }.getOrNull() else null
        val file = mapOf("path" to path(upload), "name" to name, "size" to bytes.size.toString(),
            "md5" to md5, "type" to type) + (image?.let { mapOf("width" to it.width, "height" to it.height) } ?: emptyMap())
        return mapOf("code" to 0, "message" to "ok", "files" to listOf(file))
    }

    /** A chat file's name under /files/{server_id}/: {md5}.{the name's last extension}. */
    private fun chatName(upload: ServerState.Upload) = md5(upload.bytes) + "." + upload.name.split(".").last()

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
