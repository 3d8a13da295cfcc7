/*
 * Declares the Retrofit client for instant-messaging requests: private and group chats, friends
 * and their remarks, community members and invites, channel message paging and acks, reactions,
 * file uploads, chat bans and voice-channel moderation. Every method returns a Deferred that the
 * caller awaits for the parsed response. Most replies arrive wrapped in WeFunResponse with a typed
 * payload, while the v1 form endpoints and the uploads return a raw JsonObject that the caller
 * must read itself. The interface keeps no state. Any order between calls comes from the data the
 * caller passes along, such as the message ids used as paging anchors.
 */
package com.ralrora.lib_model.im.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean
import com.ralrora.lib_model.im.model.bean.AiteMemberGroupBean
import com.ralrora.lib_model.im.model.bean.AtMessageListResult
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import com.ralrora.lib_model.im.model.bean.CommunityShortBean
import com.ralrora.lib_model.im.model.bean.CreateGroupChatResult
import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.FriendListResult
import com.ralrora.lib_model.im.model.bean.ImCommunityResult
import com.ralrora.lib_model.im.model.bean.InviteCodeResultBean
import com.ralrora.lib_model.im.model.bean.MarkListResultEntity
import com.ralrora.lib_model.im.model.bean.MembersListEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.im.model.bean.VoiceChannelEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ImService {

    /**
     * 创建私聊
     * */
    @FormUrlEncoded
    @POST("/v2/vip/create-private")
    fun createPrivateChat(@Field("vip_id") friend_id: String, @Field("server_id") server_id: String? = null): Deferred<WeFunResponse<CreatePrivateEntity>>


    /**
     * Fetches one chat's data by channel id. Retrofit URL-encodes the id before putting it in
     * place of {channel_id}, so an id containing "/" cannot reach a different route.
     */
    @GET("/v2/channels/chats/{channel_id}")
    fun getChatMessageDetail(@Path("channel_id") channel_id: String): Deferred<WeFunResponse<ChatDataEntity>>

    /**
     * 创建群聊
     * @param params 请求参数
     * @return CreateGroupChatResult
     * */
    @POST("/v2/friends/crowd")
    fun createGroupChat(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<WeFunResponse<CreateGroupChatResult>>

    /**
     * 获取好友列表
     * */
    @GET("/v2/friends?row=1000")
    fun getFriendList(): Deferred<WeFunResponse<FriendListResult>>

    /**
     * Requests the same URL as getFriendList, but Gson maps the body onto CommunityMemberResult
     * instead, so the reply must carry whatever fields that bean reads. The row=1000 query is
     * fixed in the annotation, so callers have no paging control here.
     */
    @GET("/v2/friends?row=1000")
    fun getFriendMemberList(): Deferred<WeFunResponse<CommunityMemberResult>>

    /**
     * Lists the servers tied to the given friend id and parses them into the same
     * ImCommunityResult as the shared-servers call below.
     */
    @GET("/v2/friends/{friend_id}/servers")
    fun getFriendCommunityList(@Path("friend_id") friend_id: String): Deferred<WeFunResponse<ImCommunityResult>>

    /**
     * Differs from getFriendCommunityList only by the extra "common" path segment. Both return
     * ImCommunityResult, so callers handle both answers the same way.
     */
    @GET("/v2/friends/{friend_id}/common/servers")
    fun getAllAtationCommunityList(@Path("friend_id") friend_id: String): Deferred<WeFunResponse<ImCommunityResult>>


    /**
     * 通过好友列表离开群聊
     * @param server_id
     * */
    @FormUrlEncoded
    @POST("/v1/friend/leave-crowd")
    fun leaveGroup(@Field("server_id") server_id: String): Deferred<JsonObject>

    /**
     * 获取用户信息
     * */
    @GET("/v2/friends/{friend_id}")
    fun getUserInfo(@Path("friend_id") vip_id: String, @Query("server_id") server_id: String? = null, @Query("server_count") server_count: Int = 1): Deferred<WeFunResponse<FriendInfoEntity>>

    /**
     * 设置好友备注
     * */
    @FormUrlEncoded
    @POST("/v1/friend/set-remark")
    fun setFriendRemark(@Field("friend_id") friend_id: String, @Field("remark") remark: String): Deferred<JsonObject>

    /**
     * 设置大群昵称
     * */
    @FormUrlEncoded
    @POST("/v1/vip/set-server-remark")
    fun setServerRemark(@Field("friend_id") friend_id: String, @Field("remark") remark: String, @Field("server_id") server_id: String): Deferred<JsonObject>

    /**
     * 设置好友拉黑
     * */
    @FormUrlEncoded
    @PATCH("/v2/friends/{friend_id}")
    fun setBlackFriend(@Path("friend_id") friend_id: String, @Field("is_black") is_black: String = "1"): Deferred<WeFunResponse<Any>>


    /**
     * Searches a server's members by name for the @-mention picker. Limit defaults to 50, so a
     * caller passing only server_id and name sends ...?name=x&limit=50.
     */
    @GET("/v2/servers/{serverId}/search")
    fun getAiteMemberSearchAsync(
            @Path("serverId") server_id: String,
            @Query("name") name: String,
            @Query("limit") limit: Int = 50
    ): Deferred<WeFunResponse<AiteMemberGroupBean>>

    /**
     * 上传文件
     * @param serverId 服务器id
     * */
    @Multipart
    @POST("files")
    fun uploadFileAsync(@Query("server_id") serverId: String, @Part file: MultipartBody.Part): Deferred<JsonObject>

    /**
     * Uploads one multipart part with no other fields. Because the path begins with "/", it
     * ignores any path prefix in the base URL, unlike uploadVideoCover and
     * uploadCreateCommunityAsync, which are resolved relative to it.
     */
    @Multipart
    @POST("/upload/avatar")
    fun uploadAvatar(@Part file: MultipartBody.Part): Deferred<JsonObject>

    // 视频封面上传
    @Multipart
    @POST("images?type=circle")
    fun uploadVideoCover(@Part file: MultipartBody.Part): Deferred<JsonObject>

    /**
     * Posts to the same relative images endpoint as uploadVideoCover, with only the type query
     * changed to icon. The reply is an unparsed JsonObject, so the caller reads the returned image
     * data by key.
     */
    @Multipart
    @POST("images?type=icon")
    fun uploadCreateCommunityAsync(
            @Part file: MultipartBody.Part
    ): Deferred<JsonObject>

    /**
     * Fetches the marks recorded on a channel. addMarkAsync and deleteMarkAsync change the same
     * marks through the v1 form endpoint by message id.
     */
    @GET("/v2/channels/{channel_id}/marks")
    fun getMarkListAsync(
            @Path("channel_id") channel_id: String
    ): Deferred<WeFunResponse<MarkListResultEntity>>


    /**
     * Returns every member of the server as one ArrayList payload. No limit or page parameter
     * exists, so the whole list comes back in a single response.
     */
    @GET("/v2/servers/{serverId}/members")
    fun getMembersAsync(
            @Path("serverId") serverId: String
    ): Deferred<WeFunResponse<ArrayList<MembersListEntity>>>

    /**
     * 获取短链大群详情
     * */
    @GET("/v2/shorts/{short_id}")
    fun getSortCommunityDetail(@Path("short_id") short_id: String): Deferred<WeFunResponse<CommunityShortBean>>

    /**
     * Despite the get prefix, this is a form POST carrying only the page number. The Int is sent
     * as its decimal text, so page 2 becomes page=2 in the body.
     */
    @FormUrlEncoded
    @POST("/v1/servers")
    fun getMineCommunityAsync(@Field("page") page: Int): Deferred<JsonObject>

    // 检测未读消息
    @POST("/v1/vip/message-ack")
    fun getUnReadMessage(): Deferred<JsonObject>

    // 标记已读
    @POST("/v1/vip/message-ack")
    fun getMessageAckAsync(): Deferred<JsonObject>


    /**
     * 删除好友
     * */
    @FormUrlEncoded
    @POST("/v1/friend/delete")
    fun deleteFriend(@Field("friend_id") friend_id: String): Deferred<JsonObject>

    /**
     * 添加表情
     * */
    @FormUrlEncoded
    @POST("v1/vip/get-mark-message")
    fun addMarkAsync(@Field("type") type: String = "set", @Field("server_id") server_id: String, @Field("channel_id") channel_id: String, @Field("message_id") message_id: String): Deferred<JsonObject>

    //删除表情
    @FormUrlEncoded
    @POST("v1/vip/get-mark-message")
    fun deleteMarkAsync(@Field("type") type: String = "cancel", @Field("server_id") server_id: String, @Field("channel_id") channel_id: String, @Field("message_id") message_id: String): Deferred<JsonObject>


    /**
     * Creates an invite for the server. When channelId is null, Retrofit omits the channel_id
     * field and sends an empty form body, so only the server path identifies the target.
     */
    @FormUrlEncoded
    @POST("/v2/servers/{server_id}/invites")
    fun createInviteCode(
            @Path("server_id") server_id: String, @Field("channel_id") channelId: String?
    ): Deferred<WeFunResponse<InviteCodeResultBean>>


    /**
     * 获取邀请码信息
     */
    @GET("/v2/invites/{invite_code}")
    fun inviteCodeDetailAsync(@Path("invite_code") server_id: String): Deferred<WeFunResponse<InviteCodeDetailResultBean>>

    /**
     * 加入服务器
     * @param invite_code 邀请码
     * */
    @FormUrlEncoded
    @POST("/v2/servers/join-group")
    fun setJoinGroup(@Field("invite_code") invite_code: String): Deferred<WeFunResponse<Any>>

    /**
     * 将好友列表中的好友加入到群聊中
     * @param params 请求参数
     * */
    @POST("/v2/servers/invite")
    fun inviteCommunity(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<WeFunResponse<Any>>

    /**
     * 发送消息
     * @param params 参数
     * */
    @POST("/v2/channels/{channel_id}/messages")
    fun sendMessageAsync(@Path("channel_id") channel_id: String, @Body params: HashMap<String, Any>): Deferred<WeFunResponse<ChannelMessageDataEntity>>

    // 消息确认
    @PUT("/v2/channels/{channel_id}/messages/{message_id}/ack")
    fun updateAck(@Path("channel_id") channel_id: String, @Path("message_id") message_id: String): Deferred<WeFunResponse<Any>>

    // 批量确认
    @PATCH("/v2/channels/acks-report")
    fun uploadAckReport(@Body params: Map<String, @JvmSuppressWildcards Any>): Deferred<WeFunResponse<Any>>

    /**
     * 发起好友邀请
     * @param friend_id 被邀请加好友的id
     * @param type 类型，默认 "1"
     * */
    @FormUrlEncoded
    @POST("/v2/friends/apply")
    fun createFriendInvite(@Field("friend_id") friend_id: String, @Field("type") type: String = "1"): Deferred<WeFunResponse<Any>>

    /**
     * Takes no parameters, so the server decides whose remarks to return. The payload is parsed
     * directly into a List<RemarkEntity> rather than a wrapper bean.
     */
    @GET("/v2/vip/remarks")
    fun getRemarksList(): Deferred<WeFunResponse<List<RemarkEntity>>>


    /**
     * 频道消息列表
     * 分段加载
     * @param channel_id 频道id
     * @param limit 条数
     * @param around 以该消息为中心
     * @return ChannelMessageBean
     * */
    @GET("/v2/channels/{channel_id}/messages")
    fun getChannelMessageAroundAsync(
            @Path("channel_id") channel_id: String,
            @Query("limit") limit: Int,
            @Query("around") around: String,
    ): Deferred<WeFunResponse<ChannelMessageBean>>


    /**
     * 频道消息列表
     * 分段加载
     * @param channel_id 频道id
     * @param limit 条数
     * @param before 往前
     * @return ChannelMessageBean
     * */
    @GET("/v2/channels/{channel_id}/messages")
    fun getChannelMessageBeforeAsync(
            @Path("channel_id") channel_id: String,
            @Query("limit") limit: Int,
            @Query("before") before: String,
    ): Deferred<WeFunResponse<ChannelMessageBean>>


    /**
     * 频道消息列表
     * 分段加载
     * @param channel_id 频道id
     * @param limit 条数
     * @param after 往后
     * @return ChannelMessageBean
     * */
    @GET("/v2/channels/{channel_id}/messages")
    fun getChannelMessageAfterAsync(
            @Path("channel_id") channel_id: String,
            @Query("limit") limit: Int,
            @Query("after") after: String,
    ): Deferred<WeFunResponse<ChannelMessageBean>>

    /**
     * 频道消息列表
     * 分段加载
     * @param channel_id 频道id
     * @param limit 条数
     * @return ChannelMessageBean
     * */
    @GET("/v2/channels/{channel_id}/messages")
    fun getChannelMessageAsync(
            @Path("channel_id") channel_id: String,
            @Query("limit") limit: Int,
    ): Deferred<WeFunResponse<ChannelMessageBean>>

    /**
     * 删除消息
     * @param channel_id 频道id
     * @param message_id 消息id
     * */
    @DELETE("/v2/channels/{channel_id}/messages/{message_id}")
    fun deleteMessage(@Path("channel_id") channel_id: String, @Path("message_id") message_id: String): Deferred<WeFunResponse<String>>

    /**
     * Lifts a chat ban by naming both the server and the banned member's id in the path, so no
     * request body is sent. It reverses postBanChat.
     */
    @DELETE("/v2/servers/{server_id}/ban-chat/{ban_vip_id}")
    fun deleteBanChat(@Path("server_id") server_id: String, @Path("ban_vip_id") ban_vip_id: String): Deferred<WeFunResponse<Any>>


    /**
     * Bans a member from chatting in a server, with ban_vip and ban_time sent as form fields. The
     * Long is written as plain digits, for example 600 becomes ban_time=600. deleteBanChat removes
     * the ban using the same server id and member id.
     */
    @FormUrlEncoded
    @POST("/v2/servers/{server_id}/ban-chat")
    fun postBanChat(@Path("server_id") server_id: String, @Field("ban_vip") ban_vip: String, @Field("ban_time") ban_time: Long): Deferred<WeFunResponse<Any>>

    /**
     * 获取@消息列表
     * */
    @GET("/v2/vip/{server_id}/at-messages?filter_ack=1")
    fun getAtMessages(@Path("server_id") server_id: String): Deferred<WeFunResponse<AtMessageListResult>>

    /**
     * 获取语音频道列表
     * @param server_id 服务器id
     * @return List<VoiceChannelEntity>
     * */
    @GET("/v2/voices/{channel_id}")
    fun getVoiceChannelList(@Path("channel_id") server_id: String): Deferred<WeFunResponse<List<VoiceChannelEntity>>>

    /**
     * 邀请进群语音(打电话)
     * @param params 表单参数
     * */
    @FormUrlEncoded
    @POST("/v2/voices/{channel_id}/invite/{voice_channel_id}")
    fun createInvteToGroupVoiceAsync(
            @Path("channel_id") channel_id: String,
            @Path("voice_channel_id") voice_channel_id: String,
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Deferred<WeFunResponse<Any>>

    /**
     * 踢人
     * @param channel_id 服务器id
     * @param vip_id 用户id
     * */
    @FormUrlEncoded
    @PUT("/v2/voices/{channel_id}/kick/{voice_channel_id}")
    fun kickMember(
            @Path("channel_id") channel_id: String,
            @Path("voice_channel_id") voice_channel_id: String,
            @Field("kick_vip_id") vip_id: String
    ): Deferred<WeFunResponse<Any>>

    /**
     * ban麦
     * @param channel_id 服务器id
     * @param is_ban 是否禁麦
     * */
    @FormUrlEncoded
    @PUT("/v2/voices/{channel_id}/ban/{voice_channel_id}")
    fun banMicphone(
            @Path("channel_id") channel_id: String,
            @Path("voice_channel_id") voice_channel_id: String,
            @Field("vip_id") vip_id: String,
            @Field("is_ban") is_ban: String
    ): Deferred<WeFunResponse<Any>>



}
