/*
 * Declares the Retrofit endpoints for servers (communities), their members, roles, channels and
 * channel messages; Retrofit turns each annotated method into an HTTP request whose result the
 * caller gets by awaiting the returned Deferred. Every path under v1 yields a raw JsonObject that
 * the caller must read itself, while every path under v2 yields a WeFunResponse around a typed
 * body. Methods marked FormUrlEncoded send their Field and FieldMap values as a form body, methods
 * taking a Body pass the HashMap to the converter as the request body, and GET methods carry their
 * inputs in the path and query.
 */
package com.ralrora.lib_model.community.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.JoinInviteResult
import com.ralrora.lib_model.community.model.entity.MembersListEntity
import com.ralrora.lib_model.community.model.entity.MineCommunityBean
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.im.model.bean.AiteMemberGroupBean
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList
import java.util.HashMap

/**
 * The wire key of each value comes from its annotation, not from the Kotlin parameter name, so
 * joinCommunityAsync, quitCommunityAsync and deleteCommunityAsync send their argument as
 * server_id. Retrofit leaves out a Field or Query whose value is null, so passing null for
 * role_id, login_time, server_icon or name simply drops that key. Kotlin defaults such as the role
 * description, is_top 1 and limit 50 apply only to Kotlin callers. The perms array becomes one
 * perms pair per element, e.g. two perms give perms=a&perms=b. The two assignRolePermission
 * overloads differ by parameter types and hit different endpoints.
 */
interface CommunityService {

    /**
     * 获取我的社区列表
     * **/
    @GET("/v2/servers")
    fun getMineCommunityAsync(@Query("page") page: Int): Deferred<WeFunResponse<MineCommunityBean>>

    /**
     * 搜索我的社区
     * **/
    @GET("/v2/servers")
    fun searchMineCommunityAsync(
        @Query("page") page: Int,
        @Query("server_name") name: String
    ): Deferred<WeFunResponse<MineCommunityBean>>

    /**
     * 获取推荐社区
     * **/
    @GET("/v2/servers/recommend")
    fun getRecommendAsync(): Deferred<WeFunResponse<List<RecommendEntity>>>

    /**
     * 获取分页推荐社区
     * **/
    @FormUrlEncoded
    @POST("/v2/servers/recommend")
    fun getRecommendPageAsync(
        @Field("row") row: Int,
        @Field("page") page: Int
    ): Deferred<WeFunResponse<List<RecommendEntity>>>

    /**
     * 获取热门社区列表
     * **/
    @FormUrlEncoded
    @POST("v1/servers/hot")
    fun getHostCommunityListAsync(@Field("row") row: Int?, @Field("page") page: Int?): Deferred<JsonObject?>

    /**
     * 创建社区
     * **/
    @FormUrlEncoded
    @POST("/v1/servers/create")
    fun createCommunityAsync(
        @Field("server_name") server_name: String,
        @Field("server_icon") server_icon: String? = null
    ): Deferred<JsonObject?>

    /**
     * 搜索社区
     * **/
    @FormUrlEncoded
    @POST("v1/servers/search")
    fun searchAllCommunityAsync(
        @Field("page") page: Int?,
        @Field("row") row: Int?,
        @Field("server_name") server_name: String
    ): Deferred<JsonObject?>

    /**
     * 获取社区详情
     * **/
    @GET("/v2/servers/{serverId}")
    fun getCommunityDetailAsync(@Path("serverId") server_id: String): Deferred<WeFunResponse<CommunityServerDetailBean>>


    /**
     *获取频道列表
     * **/
    @GET("/v2/servers/{server_id}/channels")
    fun getChannelsListAsync(
        @Path("server_id") server_id: String
    ): Deferred<WeFunResponse<ArrayList<ChannelEntity>>>

    /**
     * 获取社区成员列表
     * **/
    @GET("/v2/servers/{server_id}/users")
    fun getCommunityServerMemberListAsync(
        @Path("server_id") server_id: String,
        @Query("nick") vip_name: String,
        @Query("page") mMemberPage: Int,
        @Query("role_id") role_id: String? = null,
        @Query("login_time") login_time: String? = null
    ): Deferred<WeFunResponse<CommunityMemberResult>>


    /**
     * 获取成员列表
     * **/
    @GET("/v2/servers/{serverId}/members")
    fun getMembersAsync(@Path("serverId") serverId: String): Deferred<WeFunResponse<ArrayList<MembersListEntity>>>

    /**
     * 清楚未读消息
     *
     * **/
    @POST("/v1/vip/message-ack")
    fun getUnReadMessage(): Deferred<JsonObject?>

    /**
     *加入社区
     * **/
    @FormUrlEncoded
    @POST("/v1/servers/join")
    fun joinCommunityAsync(
        @Field("server_id") server_name: String): Deferred<JsonObject?>


    /**
     * 加入社区
     * **/
    @FormUrlEncoded
    @POST("/v2/servers/join")
    fun joinInviteCommunity(@Field("invite_code") invite_code: String): Deferred<WeFunResponse<JoinInviteResult>>

    /**
     * 退出社区
     * **/
    @FormUrlEncoded
    @POST("/v1/servers/exit")
    fun quitCommunityAsync(
        @Field("server_id") server_name: String): Deferred<JsonObject?>


    /**
     * 删除社区
     * **/
    @FormUrlEncoded
    @POST("/v1/servers/delete")
    fun deleteCommunityAsync(
        @Field("server_id") server_name: String): Deferred<JsonObject?>

    /**
     * 删除社区成员
     * **/
    @FormUrlEncoded
    @POST("v1/servers/delete-member")
    fun deleteMemberCommunity(
        @Field("server_id") server_id: String,
        @Field("member_id") vip_name: String
    ): Deferred<JsonObject?>


    /**
     * 创建角色
     * **/
    @FormUrlEncoded
    @POST("/v2/servers/{server_id}/roles")
    fun createRoleAsync(
        @Path("server_id") server_id: String,
        @Field("description") description: String = "新的分组"
    ): Deferred<WeFunResponse<RoleBean>>

    /**
     * 编辑角色
     * **/
    @FormUrlEncoded
    @PATCH("/v2/servers/{server_id}/roles/{role_id}")
    fun updateRoleAsync(
        @Path("server_id") server_id: String,
        @Path("role_id") role_id: String,
        @Field("description") description: String,
        @Field("color") color: String,
        @Field("is_split_show") is_splite_show: String,
        @Field("is_allow_all_at") is_allow_all_at: String,
        @Field("sort") sort: String,
        @Field("perms") perms: Array<String>
    ): Deferred<WeFunResponse<RoleBean>>

    /**
     * 编辑角色(map)
     * **/
    @PATCH("/v2/servers/{server_id}/roles/{role_id}")
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    fun updateRoleMapAsync(
        @Path("server_id") server_id: String,
        @Path("role_id") role_id: String,
        @Body map: HashMap<String, Any>
    ): Deferred<WeFunResponse<RoleBean>>

    /**
     * 修改频道权限
     * **/
    @PUT("/v2/channels/{channel_id}/permissions/{role_id}")
    fun assignRolePermission(
        @Path("channel_id") channel_id: String,
        @Path("role_id") role_id: String,
        @Body params: HashMap<String, Any>
    ): Deferred<WeFunResponse<Any>>


    /**
     * 删除角色
     * **/
    @DELETE("/v2/servers/{server_id}/roles/{role_id}")
    fun deleteRoleAsync(
        @Path("server_id") server_id: String,
        @Path("role_id") role_id: String
    ): Deferred<WeFunResponse<Any>>

    /**
     * 设置角色排序
     * **/
    @PATCH("/v2/servers/{server_id}/roles")
    fun setSortRolesAsync(
        @Path("server_id") serverId: String,
        @Body params: HashMap<String, Any>
    ): Deferred<WeFunResponse<Any>>

    /**
     * 根据用户名分配用户组
     * **/
    @FormUrlEncoded
    @POST("v1/rbac/assign-user-role")
    fun updateUserGroup(
        @Field("server_id") server_id: String,
        @Field("vip_id") vip_name: String,
        @FieldMap role: HashMap<String, String>
    ): Deferred<JsonObject?>


    /**
     * 置顶社区
     * **/
    @FormUrlEncoded
    @POST("/v1/servers/set-top")
    fun setCommunityTopAsync(
        @Field("server_id") server_id: String,
        @Field("is_top") vip_name: Int = 1
    ): Deferred<JsonObject?>


    /**
     * 创建频道
     * **/
    @FormUrlEncoded
    @POST("/v2/servers/{server_id}/channels")
    fun createChannelAsync(
        @Path("server_id") serverId: String,
        @Field("channel_name") channelName: String,
        @Field("channel_desc") channelDesc: String,
        @Field("channel_type") channelType: Int?,
        @Field("parent_id") parentId: String?,
        @Field("channel_pwd") channelPwd: String?
    ): Deferred<WeFunResponse<Any>>

    /**
     *  删除频道
     * **/
    @DELETE("/v2/channels/{channel_id}")
    fun deleteChannelAsync(
        @Path("channel_id") channelId: String
    ): Deferred<WeFunResponse<Any>>


    /**
     * 编辑频道
     * **/
    @PATCH("/v2/channels/{channel_id}")
    fun updateChannelAsync(
        @Path("channel_id") channelId: String,
        @Body map: HashMap<String, Any?>
    ): Deferred<WeFunResponse<Any>>


    /**
     * 验证频道密码
     * **/
    @POST("/v1/channels/valid-pass")
    fun validChannelPassword(
        @Body map: HashMap<String, Any?>
    ): Deferred<JsonObject?>

    /**
     * 获取频道消息
     * **/
    @GET("/v2/channels/{channel_id}/messages")
    fun getChannelMessageAsync(
        @Path("channel_id") channel_id: String,
        @Query("limit") limit: Int,
        @Query("before") before: String,
        @Query("after") after: String,
        @Query("around") around: String
    ): Deferred<WeFunResponse<ChannelMessageBean>>


    /**
     * 发送频道消息
     * **/
    @POST("/v2/channels/{channel_id}/messages")
    fun sendMessageAsync(
        @Path("channel_id") channel_id: String,
        @Body params: HashMap<String, Any>
    ): Deferred<WeFunResponse<ChannelMessageDataEntity>>


    /**
     * 修改社区
     * **/
    @FormUrlEncoded
    @PATCH("/v2/servers/{server_id}")
    fun updateCommunityInfo(
        @Path("server_id") server_id: String,
        @Field("server_name") server_name: String?,
        @Field("server_icon") server_icon: String?,
        @Field("server_desc") server_desc: String?,
        @Field("is_search") is_search: String?,
        @Field("banner") bananer: String?,
        @Field("channel_id") channel_id: String?,
        @Field("welcom_message") welcom_message: String?,//欢迎语
        @Field("user_forbidden") user_forbidden: String?,
        @Field("notice") notice: String?,
        @Field("security_level") security_level: String?
    ): Deferred<WeFunResponse<Any>>


    /**
     * 获取用户频道角色
     * **/
    @FormUrlEncoded
    @POST("/v1/rbac/get-channel-role")
    fun getChannelRoleMemberAsync(
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String,
        @Field("is_add") is_add: Int,
        @Field("name") name: String? = null
    ): Deferred<JsonObject?>

    /**
     * 设置频道角色
     * **/
    @FormUrlEncoded
    @POST("v1/rbac/create-channel-role")
    fun createChannelRole(
        @Field("server_id") server_id: String?,
        @Field("channel_id") channel_id: String?,
        @Field("type") type: String?,
        @Field("type_id") type_id: String?
    ): Deferred<JsonObject>

    /**
     * 分配角色权限
     * **/
    @FormUrlEncoded
    @POST("v1/rbac/assign-role-perm")
    fun assignRolePermission(
        @Field("server_id") server_id: String?,
        @Field("channel_id") channel_id: String?,
        @Field("role_name") type_id: String?,
        @Field("type") type: String?,
        @FieldMap map: HashMap<String, String>?
    ): Deferred<JsonObject>

    /**
     * 删除频道权限
     * **/
    @FormUrlEncoded
    @POST("v1/rbac/delete-channel-role")
    fun deleteChannelRole(
        @Field("server_id") server_id: String?,
        @Field("channel_id") channel_id: String?,
        @Field("type_id") type_id: String?
    ): Deferred<JsonObject?>

    /**
     * 设置频道排序
     * **/
    @PUT("/v2/servers/{server_id}/channels")
    fun setSortChannel(
        @Path("server_id") server_id: String,
        @Body params: HashMap<String, Any>
    ): Deferred<WeFunResponse<Any>>

    /**
     * 修改社区设置
     * **/
    @PATCH(" /v2/servers/{server_id}/me/settings")
    fun updateCommunitySetting(
        @Path("server_id") server_id: String,
        @Body params: HashMap<String, Any>
    ): Deferred<WeFunResponse<Any>>


    /**
     * 搜索可@的人
     * **/
    @GET("/v2/servers/{serverId}/search")
    fun getAiteMemberSearchAsync(
        @Path("serverId") server_id: String,
        @Query("name") name: String,
        @Query("limit") limit: Int = 50
    ): Deferred<WeFunResponse<AiteMemberGroupBean>>

}
