/*
 * Builds one Retrofit ImService against the server base URL on first use, and turns local files
 * into multipart parts for it. Each upload method pairs a file with one ImService endpoint and
 * returns that endpoint's Deferred without awaiting it, so request failures surface only when the
 * caller awaits. All uploads share the lazily built service and the client that BaseRetrofitClient
 * configures; handleBuilder adds nothing to it.
 */
package com.ralrora.lib_model.im.http

import com.google.gson.JsonObject
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import kotlinx.coroutines.Deferred
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import java.io.File

/**
 * Multipart uploads over the ImService file endpoints. Each call starts the request and hands back
 * the Deferred body; FileRepository awaits and maps it.
 */
object FileRequest : BaseRetrofitClient() {
    /**
     * Created once, on first access, and then shared by every upload method.
     */
    val service by lazy {
        getService(ImService::class.java, ConstantUtils.SERVER_BASE_URL)
    }

    /**
     * No extra builder settings are applied.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }

    /**
     * Uploads a chat file to the given server.
     */
    fun upLoadFile(serverId: String, file: File): Deferred<JsonObject> {
        // The server id goes to the endpoint together with the file part.
        return service.uploadFileAsync(serverId, filePart(file))
    }

    /**
     * Uploads an avatar.
     */
    fun uploadAvatar(file: File): Deferred<JsonObject> {
        return service.uploadAvatar(filePart(file))
    }

    /**
     * Uploads the icon of a community being created.
     */
    fun uploadCreateCommunityFile(file: File): Deferred<JsonObject> {
        return service.uploadCreateCommunityAsync(filePart(file))
    }

    /**
     * Uploads a video cover.
     */
    fun uploadVideoCoverFile(file: File): Deferred<JsonObject> {
        return service.uploadVideoCover(filePart(file))
    }

    /**
     * The file goes in the form field "file" under its own name.
     */
    private fun filePart(file: File): MultipartBody.Part {
        // The whole file is the body, typed multipart/form-data; OkHttp reads the file when the
        // request is written, so the file must still exist then.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        return MultipartBody.Part.createFormData("file", file.name, body)
    }
}
