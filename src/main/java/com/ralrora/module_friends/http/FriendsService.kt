/*
 * Retrofit declarations for friend, blacklist and group endpoints. Each call returns a Deferred
 * that yields either a raw JsonObject or a WeFunResponse wrapping a typed result. Paths begin with
 * a slash, so Retrofit resolves them against the base URL's host root.
 */
package com.ralrora.module_friends.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.friend.model.bean.FriendBlackResult
import com.ralrora.lib_model.friend.model.bean.FriendInfoResult
import com.ralrora.lib_model.friend.model.bean.FriendNewResult
import com.ralrora.lib_model.friend.model.bean.GroupListResult
import com.ralrora.lib_model.friend.model.bean.SearchFriendResult
import com.ralrora.lib_model.friend.model.bean.SearchGroupEntity
import kotlinx.coroutines.Deferred
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FriendsService {

    @FormUrlEncoded
    @POST("/v1/friend/create-crowd")
    fun doApplyFriend(
        @FieldMap
        params: Map<String, @JvmSuppressWildcards Any>
    ): Deferred<JsonObject>



    // 获取收到的好友申请列表
    @GET("/v2/friends/apply")
    fun getNewFriendList(
        @Query("page")
        page: Int
    ): Deferred<WeFunResponse<FriendNewResult>>

    /**
     * The id is substituted into the path, so id 42 produces DELETE /v2/friends/42/apply.
     */
    @DELETE("/v2/friends/{id}/apply")
    fun deleteFriendApply(
        @Path("id")
        id: String,
    ): Deferred<WeFunResponse<Any>>

    // 推荐好友
    @GET("/v2/friends/recommend")
    fun recommendFriend(): Deferred<WeFunResponse<SearchFriendResult>>

    /**
     * Row is fixed at 1000 in the URL and there is no page parameter, so only one page is
     * requested.
     */
    @GET("/v2/friends?row=1000")
    fun getFriendList(): Deferred<WeFunResponse<FriendInfoResult>>


    /**
     * From Kotlin, row defaults to 10, so page 2 sends page=2&row=10.
     */
    @GET("/v2/blacks")
    fun getBlackFriendList(
        @Query("page")
        page: Int,
        @Query("row")
        row: Int = 10,
    ): Deferred<WeFunResponse<FriendBlackResult>>


    //查询亲密账号
    @FormUrlEncoded
    @POST("/v1/friend/search-friend")
    fun searchFriend(
        @FieldMap
        params: Map<String, @JvmSuppressWildcards Any>
    ): Deferred<JsonObject>


    //查询群
    @GET("/v2/vip/search")
    fun searchGroup(
        @Query("row")
        row: Int = 200,
        @Query("type")
        type: String = "group",
        @Query("page")
        page: Int,
        @Query("name")
        content: String
    ): Deferred<WeFunResponse<SearchGroupEntity>>


    //查询群
    @GET("/v2/channels/groups")
    fun getFriendCrowd(
        @Query("row")
        row: String,
        @Query("page")
        page: Int
    ): Deferred<WeFunResponse<GroupListResult>>

}
