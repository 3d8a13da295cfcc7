package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.security.MessageDigest

/**
 * The stand-in server's upload endpoints (lib_model's ImService: files, avatar, images): each keeps the uploaded bytes
 * and answers, without the envelope, {"code":0,"message":"ok","files":[...]} with the URL the file is served from
 * (GET /uploads/{id}).
 */
object FileApi {
    fun register(server: StandInServer) {
        server.route("POST", "/files") { call -> Raw(upload(server, call, call.field("server_id"))) }
        server.route("POST", "/upload/avatar") { call -> Raw(upload(server, call, "avatar")) }
        server.route("POST", "/images") { call -> Raw(upload(server, call, call.field("type"))) }
        server.route("GET", "/uploads/{id}") { call ->
            Raw(server.state.uploads[call.vars[0]]?.bytes ?: throw ApiError(404, "文件不存在"))
        }
        // a community's file as its chat downloads it (DownloadFileManager): /files/{server_id}/{md5}.{the name's last extension}
        server.route("GET", "/files/{server_id}/{file}") { call ->
            Raw(server.state.uploads.values.firstOrNull { it.folder == call.vars[0] && md5(it.bytes) + "." + it.name.split(".").last() == call.vars[1] }
                ?.bytes ?: okhttp3.mockwebserver.MockResponse().setResponseCode(404))
        }
    }

    private fun upload(server: StandInServer, call: StandInServer.Call, folder: String): Map<String, Any> {
        call.me()
        val bytes = call.files["file"] ?: throw ApiError(422, "缺少文件")
        val name = call.fields["file.filename"] ?: "file"
        val upload = server.state.store(folder, name, bytes)
        val md5 = md5(bytes)
        // the MIME type (image/png ...), and a picture's size, as the chat tells pictures from other files by them
        val type = java.net.URLConnection.guessContentTypeFromName(name.lowercase()) ?: name.substringAfterLast('.', "").lowercase()
        val image = if (type.startsWith("image/")) runCatching { javax.imageio.ImageIO.read(bytes.inputStream()) }.getOrNull() else null
        val file = mapOf("path" to server.url + "uploads/" + upload.id, "name" to name, "size" to bytes.size.toString(),
            "md5" to md5, "type" to type) + (image?.let { mapOf("width" to it.width, "height" to it.height) } ?: emptyMap())
        return mapOf("code" to 0, "message" to "ok", "files" to listOf(file))
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
