/*
 * Declares the voice-channel HTTP endpoints as Retrofit calls that each return a
 * Deferred<JsonObject>, so callers await raw JSON and read its fields themselves. Every POST sends
 * its parameter map as the JSON body, and the token call takes no input.
 */
package com.ralrora.lib_model.voice.http

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface VoiceService {

    /**
     * 创建语音频道
     */
    @POST("/v1/voice/create-voice")
    fun createVoice(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>

    /**
     * 服务器频道关闭
     */
    @POST("/v1/voice/timeout")
    fun timeOut(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>


    /**
     * 加入语音频道
     */
    @POST("v1/voice/join-voice")
    fun joinVoice(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>

    /**
     * 离开语音频道
     */
    @POST("/v1/voice/leave-voice")
    fun leaveVoice(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>

    /**
     * 拒接通话
     */
    @POST("/v1/voice/reject")
    fun rejectVoice(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>

    /**
     * 获取语音房成员列表
     */
    @POST("/v1/voice/members")
    fun getVoiceMembers(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>

    /**
     * 获取声网所需的channel Token等信息
     */
    @GET("/v2/voices/token")
    fun getChannelToken(): Deferred<JsonObject>

}
