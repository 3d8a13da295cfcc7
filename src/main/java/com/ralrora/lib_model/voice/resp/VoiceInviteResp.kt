/*
 * Wraps the voice-call endpoints of VoiceRequest.service as suspend functions that each return a
 * Result. Every method follows the same path. It gets the request from the service and awaits its
 * JSON body. It parses that body once into the method's own result type and once into
 * BaseResultBean to read the status code and message. It then maps that code to Expired, Success
 * or Error. HTTP-status failures arriving as a Retrofit HttpException, and transport failures
 * arriving as IOException, become Expired or Error instead of being thrown, so callers branch on
 * the Result rather than catching.
 */
package com.ralrora.lib_model.voice.resp

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.model.bean.ChannelTokenResult
import com.ralrora.lib_model.im.model.bean.CreateVoiceResult
import com.ralrora.lib_model.im.model.bean.VoiceMemberResult
import com.ralrora.lib_model.voice.http.VoiceRequest
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

/**
 * Declares no fields of its own, so its methods keep no state between calls and build a fresh Gson
 * for each parse.
 */
class VoiceInviteResp : BaseRepository() {
    /**
     *
     * @param params Map<String,Any>
     * @return Result<BaseResultBean>
     */
    suspend fun rejectVoice(params:Map<String,Any>): Result<BaseResultBean> {
        // The service call is made before the try block, so only failures raised by await and by
        // the parsing below reach the catch clauses.
        val voiceRequest = VoiceRequest.service.rejectVoice(params)
        return try {
            coroutineScope {
                // await suspends until the response body arrives. A non-2xx status surfaces here
                // as HttpException and a transport failure as IOException, and both are handled by
                // the catch clauses below.
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        // Code 401 is tested before 0, so a body whose code is 401 yields Expired
                        // with the re-login message even though it parsed without error.
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            Result.Success(result)
                        }
                        else -> {
                            // Any other body code, for example 500 with a null message, gives
                            // Error carrying the server's message, or the network-error text when
                            // message is null.
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            // e.code() is the HTTP status, which is separate from the code field inside the body.
            // A 401 status maps to the same Expired result as a 401 body code. A 403 maps to Error
            // rather than Expired, and every other status maps to the network-error message.
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            // IOException covers transport failures such as a dropped connection. Other
            // exceptions, including Gson's JsonSyntaxException on a malformed body, are not caught
            // here and propagate to the caller.
            Result.Error("网络异常")
        }
    }

    /**
     *
     * @return Result<ChannelTokenResult>
     */
    suspend fun getChannelToken(): Result<ChannelTokenResult> {
        // Takes no parameters, so nothing from the caller is sent with this request.
        val voiceRequest = VoiceRequest.service.getChannelToken()
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, ChannelTokenResult::class.java)
                    // result keeps the whole body typed as ChannelTokenResult for the Success
                    // case. resultData reads the same jsonObject as BaseResultBean only for its
                    // code and message.
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

    /**
     *
     * @param params Map<String,Any>
     * @return Result<ChannelTokenResult>
     */
    suspend fun joinVoice(params:Map<String,Any>): Result<ChannelTokenResult> {
        // Returns the same ChannelTokenResult shape as getChannelToken, so callers can handle a
        // join and a token fetch with the same code.
        val voiceRequest = VoiceRequest.service.joinVoice(params)
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, ChannelTokenResult::class.java)
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            // Success wraps the typed ChannelTokenResult parsed from the whole
                            // body, not the BaseResultBean view used for the decision.
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

    /**
     *
     * @param params Map<String,Any>
     * @return Result<VoiceMemberResult>
     */
    suspend fun getVoiceMembers(params:Map<String,Any>): Result<VoiceMemberResult> {
        val voiceRequest = VoiceRequest.service.getVoiceMembers(params)
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, VoiceMemberResult::class.java)
                    // The outcome is decided from this BaseResultBean view, while the
                    // VoiceMemberResult parsed above is what a caller receives on code 0.
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

    /**
     *
     * @param params Map<String,Any>
     * @return Result<CreateVoiceResult>
     */
    suspend fun createVoice(params:Map<String,Any>): Result<CreateVoiceResult> {
        // Sends the caller's params to the service as given and returns the body typed as
        // CreateVoiceResult when the body code is 0.
        val voiceRequest = VoiceRequest.service.createVoice(params)
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, CreateVoiceResult::class.java)
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            // Only code 0 produces Success; a 401 body code has already been
                            // turned into Expired by the branch above.
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

    /**
     *
     * @param params Map<String,Any>
     * @return Result<BaseResultBean>
     */
    suspend fun leaveVoice(params:Map<String,Any>): Result<BaseResultBean> {
        // There is no typed payload here, so Success wraps the BaseResultBean itself, the same as
        // in rejectVoice.
        val voiceRequest = VoiceRequest.service.leaveVoice(params)
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }


    /**
     * Like leaveVoice and rejectVoice, reports back a bare BaseResultBean, with params passed to
     * the service as given.
     */
    suspend fun timeOut(params:Map<String,Any>): Result<BaseResultBean> {
        val voiceRequest = VoiceRequest.service.timeOut(params)
        return try {
            coroutineScope {
                voiceRequest.await().let { jsonObject ->
                    val result = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    val resultData = Gson().fromJson(jsonObject, BaseResultBean::class.java)
                    when {
                        resultData.code == 401 -> {
                            Result.Expired("登录过期，请重新登录")
                        }
                        resultData.code == 0 -> {
                            Result.Success(result)
                        }
                        else -> {
                            Result.Error(resultData.message ?: "网络异常")
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            // The status mapping is identical in all seven methods of this class, so any change to
            // how 401 or 403 is handled must be repeated in each of them.
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            // Returns Error instead of throwing, so a caller of timeOut sees a network failure the
            // same way it sees a non-zero body code.
            Result.Error("网络异常")
        }
    }
}
