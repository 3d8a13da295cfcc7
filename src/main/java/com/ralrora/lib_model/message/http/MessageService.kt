/*
 * Declares the message HTTP endpoints as Retrofit calls, each returning a Deferred that the caller
 * awaits for the parsed body. The v2 endpoints wrap typed results in WeFunResponse, while the v1
 * endpoints return a raw JsonObject for the caller to read. The proxy used at runtime comes from
 * MessageRequest.service.
 */
package com.ralrora.lib_model.message.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.message.model.bean.AdvertsEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_model.message.model.bean.FriendsApplyNumBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface MessageService {


    /**
     * Returns the chat list inside WeFunResponse; it takes no parameters.
     */
    @GET("/v2/channels/chats")
    fun getMessageList(): Deferred<WeFunResponse<ArrayList<ChatDataEntity>>>

    @GET("/v2/adverts")
    fun getAdverts(): Deferred<WeFunResponse<List<AdvertsEntity>>>

    /**
     * This call and the next three PATCH calls share one path and differ only in the single form
     * field they send, so each request carries exactly one attribute of the channel. Values such
     * as top and is_mute go as strings, form-encoded.
     */
    @FormUrlEncoded
    @PATCH("/v2/channels/chats/{channel_id}")
    fun setTopStatus(@Path("channel_id") channel_id: String, @Field("top") top: String): Deferred<WeFunResponse<Any>>

    /**
     * 频道消息免打扰
     */
    @FormUrlEncoded
    @PATCH("/v2/channels/chats/{channel_id}")
    fun setMuteStatus(@Path("channel_id") channel_id: String, @Field("is_mute") is_mute: String): Deferred<WeFunResponse<Any>>

    /**
     * 修改频道名
     */
    @FormUrlEncoded
    @PATCH("/v2/channels/chats/{channel_id}")
    fun setChannelName(@Path("channel_id") channel_id: String, @Field("channel_name") channel_name: String): Deferred<WeFunResponse<Any>>

    /**
     * 修改频道图标
     */
    @FormUrlEncoded
    @PATCH("/v2/channels/chats/{channel_id}")
    fun setChannelIcon(@Path("channel_id") channel_id: String, @Field("icon") icon: String): Deferred<WeFunResponse<Any>>


    /**
     * 好友请求数量
     **/
    @GET("/v2/friends/apply-num/{vip_id}")
    fun getFriendsApplyNum(@Path("vip_id") vipId: String): Deferred<WeFunResponse<FriendsApplyNumBean>>

    /**
     * 重置好友请求数量
     **/
    @POST("/v2/vip/apply-num")
    fun postFriendsApply(): Deferred<WeFunResponse<Any>>

    /**
     * 批量获取最后一条多人会话信息
     */
    @POST("/v2/channels/messages/batch")
    fun getLastMessageList(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<WeFunResponse<ArrayList<ChannelMessageDataEntity>>>


    /**
     * 禁言
     */
    @FormUrlEncoded
    @POST("v1/friend/set-open")
    fun muteMessageAsync(@Field("server_id") serverId: String, @Field("is_mute") isMute: Int): Deferred<JsonObject>

    /**
     * 隐藏
     */
    @FormUrlEncoded
    @POST("v1/friend/set-open")
    fun closeMessageAsync(@Field("server_id") serverId: String, @Field("is_open") open: Int): Deferred<JsonObject>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than from the host root as the slash-prefixed paths do. The two set-open calls above
     * resolve the same way.
     */
    @POST("v1/vip/get-left-side")
    fun getMessageListAsync(): Deferred<JsonObject>

    /**
     * Sends the search keyword as the key_word form field.
     */
    @FormUrlEncoded
    @POST("v1/index/search")
    fun getSearchList(@Field("key_word") key_word: String): Deferred<JsonObject>

    /**
     * Each map entry becomes one form field. JvmSuppressWildcards keeps the value type as Any
     * instead of a wildcard type, which Retrofit rejects.
     */
    @FormUrlEncoded
    @POST("/v1/friend/delete-member")
    fun deleteGroupMember(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Deferred<JsonObject>
}
