/*
 * Uploads a file through FileRequest and turns the reply or the failure into a Result with three
 * outcomes: Success, Expired or Error. All four methods follow the same path: get the deferred
 * request, await it, parse the same reply twice with Gson, then branch on the status code. A 401,
 * whether sent in the reply body or as the HTTP status, always becomes Expired with the
 * login-expired text.
 */
package com.ralrora.lib_model.im.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.http.FileRequest
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.bean.FileResultBean
import java.io.File
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class FileRepository : BaseRepository() {
    suspend fun uploadFile(
        serverId: String,
        file: File
    ): Result<FileResultBean> {
        // Only the server-file upload takes a serverId; the other three methods send just the
        // file.
        val deferred = FileRequest.upLoadFile(serverId, file)
        return try {
            // coroutineScope suspends until the await and parsing inside it finish, and the when
            // expression inside it gives the Result.
            coroutineScope {
                // If the request failed, await rethrows that exception here, so the catch blocks
                // below handle it.
                val data = deferred.await()
                // The typed bean is parsed before the code is checked, so Success can carry it
                // without parsing again.
                val result = Gson().fromJson(data, FileResultBean::class.java)
                // Parsing the same text as BaseResultBean reads the shared code and message
                // fields.
                val baseResultBean =
                    Gson().fromJson(data, BaseResultBean::class.java)
                // Code 401 is checked before 0; any other code, such as 500, gives Error with the
                // server's message, or the network-error text if the message is null.
                when {
                    baseResultBean.code == 401 -> Result.Expired("登录过期，请重新登录")
                    baseResultBean.code == 0 -> Result.Success(result)
                    else -> Result.Error(baseResultBean.message ?: "网络异常")
                }
            }

        } catch (e: HttpException) {
            //获取连接失败
            when (e.code()) {
                // These HTTP statuses mirror the body codes: 401 becomes Expired, and 403 becomes
                // an Error with empty text.
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {//连接错误
            // An IOException has no status code, so it always gives the generic network-error
            // text.
            Result.Error("网络异常")
        }
    }

    suspend fun uploadCommunitCreateFile(
        file: File
    ): Result<FileCreateResult> {
        val deferred = FileRequest.uploadCreateCommunityFile(file)
        return try {
            coroutineScope {
                val data = deferred.await()
                // The community-create upload returns FileCreateResult, not FileResultBean.
                val result = Gson().fromJson(data, FileCreateResult::class.java)
                val baseResultBean =
                    Gson().fromJson(data, BaseResultBean::class.java)
                when {
                    baseResultBean.code == 401 -> Result.Expired("登录过期，请重新登录")
                    baseResultBean.code == 0 -> Result.Success(result)
                    else -> Result.Error(baseResultBean.message ?: "网络异常")
                }
            }

        } catch (e: HttpException) {
            //获取连接失败
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {//连接错误
            Result.Error("网络异常")
        }
    }

    suspend fun uploadAvatar(
        file: File
    ): Result<FileCreateResult> {
        val deferred = FileRequest.uploadAvatar(file)
        return try {
            coroutineScope {
                val data = deferred.await()
                // The avatar upload uses the same FileCreateResult bean and the same code rules as
                // the community upload.
                val result = Gson().fromJson(data, FileCreateResult::class.java)
                val baseResultBean =
                    Gson().fromJson(data, BaseResultBean::class.java)
                when {
                    baseResultBean.code == 401 -> Result.Expired("登录过期，请重新登录")
                    baseResultBean.code == 0 -> Result.Success(result)
                    else -> Result.Error(baseResultBean.message ?: "网络异常")
                }
            }

        } catch (e: HttpException) {
            //获取连接失败
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {//连接错误
            Result.Error("网络异常")
        }
    }

    suspend fun uploadVideoCoverFile(
        file: File
    ): Result<FileCreateResult> {
        val deferred = FileRequest.uploadVideoCoverFile(file)
        return try {
            coroutineScope {
                val data = deferred.await()
                val result = Gson().fromJson(data, FileCreateResult::class.java)
                val baseResultBean =
                    Gson().fromJson(data, BaseResultBean::class.java)
                when {
                    baseResultBean.code == 401 -> Result.Expired("登录过期，请重新登录")
                    // Only code 0 counts as success; a reply with any other code never reaches the
                    // caller as Success.
                    baseResultBean.code == 0 -> Result.Success(result)
                    else -> Result.Error(baseResultBean.message ?: "网络异常")
                }
            }

        } catch (e: HttpException) {
            //获取连接失败
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {//连接错误
            // The video-cover upload, like the others, catches only HttpException and IOException;
            // other exceptions reach the caller.
            Result.Error("网络异常")
        }
    }
}
