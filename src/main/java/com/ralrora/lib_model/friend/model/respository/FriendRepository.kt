/*
 * Wraps friend, group and balance requests for coroutine callers, each suspending function turning
 * a service call into a Result. Most hand the service's response straight to the inherited
 * executeResponseNews, while doApplyFriend and searchFriend await the raw JSON themselves and map
 * it. In those two, the body's code decides the outcome, and transport failures are caught and
 * mapped as well. The class holds no state, so its calls need no order.
 */
package com.ralrora.lib_model.friend.model.respository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.UserAmountBean
import com.ralrora.lib_model.friend.http.FriendsRequest
import com.ralrora.lib_model.friend.model.bean.FriendBlackResult
import com.ralrora.lib_model.friend.model.bean.FriendInfoResult
import com.ralrora.lib_model.friend.model.bean.FriendNewResult
import com.ralrora.lib_model.friend.model.bean.GroupListResult
import com.ralrora.lib_model.friend.model.bean.SearchFriendResult
import com.ralrora.lib_model.friend.model.bean.SearchGroupEntity
import com.ralrora.lib_model.user.http.UserRequest
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class FriendRepository : BaseRepository() {




    /**
     * Row and page go to the service unchanged.
     */
    suspend fun getCrowdList(row: String, page: Int): Result<GroupListResult> {
       return executeResponseNews(FriendsRequest.service.getFriendCrowd(row, page))
    }

    /**
     * 我的余额: the account balances of the signed-in user.
     */
    suspend fun getMemberInfo(): Result<List<UserAmountBean>> {
        return executeResponseNews(UserRequest.service.getUserAmount())
    }

    suspend fun getNewFriendList(page: Int):Result<FriendNewResult>{
       return executeResponseNews(FriendsRequest.service.getNewFriendList(page))
    }

    suspend fun deleteFriendApply(id: String): Result<Any> {
        return  executeResponseNews(FriendsRequest.service.deleteFriendApply(id))
    }

    suspend fun doApplyFriend(map: Map<String, Any>): Result<BaseResultBean> {
        // The request is built before the try block, so only failures raised by await below reach
        // the catch clauses.
        val apiResponseData = FriendsRequest.service.doApplyFriend(map)
        return try {
            coroutineScope {
                val await: JsonObject = apiResponseData.await()
                val result = Gson().fromJson(await, BaseResultBean::class.java)
                // Both parses read the same JSON: result is what Success returns, errorResult
                // supplies the code and message checked below.
                val errorResult: BaseResultBean = Gson().fromJson(await, BaseResultBean::class.java)
                when {
                    // A body code of 401 gives Expired even when the HTTP status is 200, for
                    // example {"code":401} with a 200 response.
                    errorResult.code == 401 ->
                        Result.Expired("登录过期，请重新登录")

                    errorResult.code == 0 ->
                        Result.Success(result)

                    else ->
                        Result.Error(errorResult.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            // HttpException means a non-2xx status. 401 maps to the same Expired as a body code of
            // 401, and 403 is split out from the generic error.
            when (e.code()) {
                401 ->
                    Result.Expired("登录过期，请重新登录")

                403 ->
                    Result.Error("")

                else ->
                    Result.Error("网络异常")
            }
        } catch (e: IOException) {
            // IOException covers transport failures such as a lost connection, reported with the
            // same text as an unknown HTTP status.
            Result.Error("网络异常")
        }
    }


    /**
     * Only the service's no-argument recommendFriend call is made here.
     */
    suspend fun recommendFriend(map: Map<String, Any>): Result<SearchFriendResult> {
        return executeResponseNews(FriendsRequest.service.recommendFriend())
    }

    suspend fun searchFriend(map: Map<String, Any>): Result<SearchFriendResult> {
        val apiResponseData = FriendsRequest.service.searchFriend(map)
        return try {
            coroutineScope {
                val await: JsonObject = apiResponseData.await()
                val result = Gson().fromJson(await, SearchFriendResult::class.java)
                // The same JSON is read twice: as SearchFriendResult for the caller, and as
                // BaseResultBean for the shared code and message fields.
                val errorResult: BaseResultBean = Gson().fromJson(await, BaseResultBean::class.java)
                when {
                    errorResult.code == 401 ->
                        Result.Expired("登录过期，请重新登录")

                    errorResult.code == 0 ->
                        Result.Success(result)

                    else ->
                        Result.Error(errorResult.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 ->
                    Result.Expired("登录过期，请重新登录")

                403 ->
                    Result.Error("")

                else ->
                    Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }


    suspend fun getFriendList(): Result<FriendInfoResult> {
       return executeResponseNews(FriendsRequest.service.getFriendList())
    }


    suspend fun getBlackFriendList(page:Int): Result<FriendBlackResult> {
        return executeResponseNews(FriendsRequest.service.getBlackFriendList(page))
    }


    suspend fun searchGroup(page:Int,name:String):Result<SearchGroupEntity>{
        // The name argument is sent as the service's content parameter.
        return executeResponseNews(FriendsRequest.service.searchGroup(page = page, content = name))
    }
}
