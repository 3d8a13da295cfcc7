package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.util.UUID

/**
 * The uploads behind publishing a post, as the app's server hands them out for Aliyun VOD: a video's upload credentials
 * (VideoId, UploadAddress, UploadAuth), refreshed on request, and the upload end they point at, where the VOD upload
 * client (the stand-in in stubs/java) sends the file with the auth in its Authorization header.
 */
class VodState {
    /** A video announced by getUploadVideoToken; its file arrives later at its upload address. */
    class Video(val id: String, val owner: ServerState.Account, val title: String, val description: String?, val fileName: String,
                val tags: List<String>, val cover: String, var auth: String) {
        var file: ServerState.Upload? = null
    }

    /** An image upload slot (a post's cover); served back at the same address once uploaded. */
    class Image(val key: String, val owner: ServerState.Account, val auth: String) {
        var bytes: ByteArray? = null
    }

    val videos = LinkedHashMap<String, Video>()
    val images = LinkedHashMap<String, Image>()
    private var nextVideo = 1
    fun newVideoId(): String = "v" + nextVideo++
}

/** Endpoints of lib_model's DynamicService for uploads (image and video tokens, token refresh) and the VOD upload end. */
object DynamicReleaseApi {
    fun register(server: StandInServer) {
        val vod = { server.state.dynamic.vod }

        server.route("GET", "/v2/circle/upload/image") { call ->
            val me = call.me()
            val image = VodState.Image(UUID.randomUUID().toString(), me, UUID.randomUUID().toString()).also { vod().images[it.key] = it }
            val address = server.url + "vod/image/" + image.key
            // Aliyun VOD hands out UploadAddress and UploadAuth as Base64-encoded JSON, with an
            // OSS location and temporary keys. Here they are a plain URL on this server and a
            // random UUID, and the file is uploaded to this server.
            mapOf("UploadAddress" to address, "UploadAuth" to image.auth, "ImageURL" to address)
        }
        server.route("POST", "/v2/circle/upload/video") { call ->
            val me = call.me()
            val title = call.field("title")
            if (title.isBlank()) throw ApiError(4201, "请输入标题")
            val tags = call.field("tags").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            if (tags.isEmpty()) throw ApiError(4103, "请选择标签")
            val video = VodState.Video(vod().newVideoId(), me, title, call.fields["description"], call.field("file_name"), tags,
                call.fields["cover_url"].orEmpty(), UUID.randomUUID().toString())
            vod().videos[video.id] = video
            token(server, video)
        }
        server.route("POST", "/v2/circle/upload/refresh-token") { call ->
            val me = call.me()
            val video = vod().videos[call.field("vedio_id")] ?: throw ApiError(404, "视频不存在")
            if (video.owner !== me) throw ApiError(403, "无权操作")
            video.auth = UUID.randomUUID().toString()
            token(server, video)
        }

        // the VOD upload end: a multipart upload (part "file") with the upload auth in the Authorization header
        server.route("POST", "/vod/video/{video_id}") { call ->
            val video = vod().videos[call.vars[0]] ?: throw ApiError(404, "视频不存在")
            // Aliyun's upload credentials expire after a set time. This auth stays valid until
            // refresh-token replaces it.
            if (authorization(call) != video.auth) throw ApiError(403, "上传凭证无效")
            val bytes = call.files["file"] ?: throw ApiError(422, "缺少文件")
            video.file = server.state.store("video", call.fields["file.filename"] ?: video.fileName, bytes)
            // from now on it plays (play-info), from where the server keeps uploads
            server.state.dynamic.videos[video.id] = server.url + "uploads/" + video.file!!.id
            Raw(mapOf("VideoId" to video.id, "Size" to bytes.size))
        }
        server.route("POST", "/vod/image/{key}") { call ->
            val image = vod().images[call.vars[0]] ?: throw ApiError(404, "上传地址不存在")
            if (authorization(call) != image.auth) throw ApiError(403, "上传凭证无效")
            image.bytes = call.files["file"] ?: throw ApiError(422, "缺少文件")
            Raw(mapOf("ImageURL" to server.url + "vod/image/" + image.key))
        }
        server.route("GET", "/vod/image/{key}") { call ->
            Raw(vod().images[call.vars[0]]?.bytes ?: throw ApiError(404, "文件不存在"))
        }
    }

    private fun authorization(call: StandInServer.Call) = call.headers.entries.firstOrNull { it.key.equals("Authorization", true) }?.value

    /** A TokenEntity: the upload address of the video and the auth its upload must carry. */
    private fun token(server: StandInServer, video: VodState.Video) = mapOf("UploadAddress" to server.url + "vod/video/" + video.id,
        "VideoId" to video.id, "RequestId" to UUID.randomUUID().toString(), "UploadAuth" to video.auth)
}
