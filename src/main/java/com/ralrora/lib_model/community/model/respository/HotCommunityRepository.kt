/*
 * Loads one page of hot-community data and maps the JSON reply to a Result. The same JSON is
 * parsed twice: once as the full entity for the payload, and once as a BaseResultBean for its code
 * and message. That code and message pick Expired, Success or Error, and HTTP and IO failures map
 * to the same Result kinds.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.HotCommunitResultEntity
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class HotCommunityRepository : BaseRepository() {

    suspend fun getHotCommunity(row: Int, page: Int): Result<HotCommunitResultEntity> {
        // Only the await below sits inside the try, so an exception thrown while building this
        // call is not mapped to a Result.
        val data = CommunityRequest.service.getHostCommunityListAsync(row, page)
        try {
            return coroutineScope {
                val result = data.await() as JsonObject
                val baseResultBean = Gson().fromJson(result, HotCommunitResultEntity::class.java)
                val resultCode = Gson().fromJson(result, BaseResultBean::class.java)
                when {
                    resultCode.code == 401 -> Result.Expired("登录过期，请重新登录")
                    // The entity from the first parse is returned only when the body code is 0;
                    // for example, a body code of 5 with no message gives an Error with the
                    // generic network text.
                    resultCode.code == 0 -> Result.Success(baseResultBean)
                    else -> Result.Error(resultCode.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e:IOException){
            return Result.Error("网络异常")
        }
    }
}
