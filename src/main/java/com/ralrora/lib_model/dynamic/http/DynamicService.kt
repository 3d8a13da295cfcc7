package com.ralrora.lib_model.dynamic.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.CommentResult
import com.ralrora.lib_model.dynamic.model.bean.DraftsCountEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicLikeCollectResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicStatusEntity
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.dynamic.model.bean.HomeCommentResult
import com.ralrora.lib_model.dynamic.model.bean.HomeLikeResult
import com.ralrora.lib_model.dynamic.model.bean.PostCommentResult
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.dynamic.model.bean.TagResult
import com.ralrora.lib_model.dynamic.model.bean.TokenEntity
import com.ralrora.lib_model.dynamic.model.bean.UploadImgTokenResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.lib_model.im.model.bean.IsFollowResult
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation of this interface from the annotations, so every method here
 * only describes a request: the HTTP verb, the path, and how each argument is sent (query string,
 * path segment, form field or serialized body). Because each method returns Deferred instead of
 * Call, the Retrofit instance must have a call adapter that produces Deferred. All methods except
 * getVideoRecList wrap their payload in WeFunResponse. Paths start with a slash, so Retrofit
 * resolves them against the host of the base URL and drops any path the base URL carries.
 */
interface DynamicService {

    @POST("/v2/circle/news")
    @FormUrlEncoded
    fun releaseDynamic(
        @Field("title") title: String?,
        @Field("type") type: Int,
        @Field("content") content: String?,
        @Field("description") description: String?,
        @Field("tags") tags: String,
        @Field("images") images: String,
        @Field("video_id") videoLink: String,
        @Field("video_size")videoSize:Long?,
        @Field("video_time") videoTime: Long,
        @Field("channel_id") chanelId:String

    ): Deferred<WeFunResponse<Any>>

    /**
     * Query parameters appear in the URL in parameter order, so a call with row 10 and page 2
     * requests /v2/circle/news/hot?row=10&page=2. Neither argument has a default value, so unlike
     * the comment and reply lists, every caller must pass both.
     */
    @GET("/v2/circle/news/hot")
    fun getHotDyanmicAsync(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHomeResult>>

    /**
     * This has the same shape and result type as getHotDyanmicAsync; only the path differs. That
     * means code that renders a DynamicHomeResult page can be fed from either feed.
     */
    @GET("/v2/circle/news/rec")
    fun getRecDyanmicAsync(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHomeResult>>

    /**
     * The news_id value is substituted into the {news_id} segment and URL-encoded by Retrofit, so
     * an id containing a slash stays within one segment. The result is a single DynamicEntity, not
     * a paged result.
     */
    @GET(" /v2/circle/news/{news_id}")
    fun getDynamicDetail(@Path("news_id") news_id: String): Deferred<WeFunResponse<DynamicEntity>>

    /**
     * This also returns DynamicHomeResult, as the hot, recommended, user, search and my-works
     * lists do. The collect and history lists use DynamicHistoryResult instead.
     */
    @GET("/v2/circle/news/follow")
    fun getFollowList(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHomeResult>>



    //查看用户的收藏的动态
    @GET("/v2/circle/favorite")
    fun getCollectList(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHistoryResult>>

    //拿点赞list
    @FormUrlEncoded
    @POST("/v2/circle/user/zan-list")
    fun getLikeListUserAsync(
        @Field("circle_id")
        circle_id: String,
        @Field("circle_type")
        circle_type: String
    ): Deferred<WeFunResponse<List<Author>>>


    /*设置点赞*/
    @FormUrlEncoded
    @POST("/v2/circle/op/zan")
    fun setLike(@Field("circle_id") circle_id: String): Deferred<WeFunResponse<DynamicLikeCollectResult>>

    /*获取Tags*/
    @GET("/v2/circle/tags")
    fun getDynamicTag(): Deferred<WeFunResponse<TagResult>>

    /*获取系统Tags*/
    @GET("/v2/circle/tags")
    fun getSystemTag(): Deferred<WeFunResponse<TagResult>>

    /*获取上传图片的Token*/
    @GET("/v2/circle/upload/image")
    fun getUploadImageToken(): Deferred<WeFunResponse<UploadImgTokenResult>>

    /*动态对评论的评论列表*/
    @GET("/v2/circle/comments/{comment_id}/replies")
    fun getReplayCommentsList(
        @Path("comment_id") comment_id: String,
        @Query("page") page: Int,
        @Query("row") row: Int = 20
    ): Deferred<WeFunResponse<CommentResult>>

    //更多用户动态
    @GET("/v2/circle/user/{user_id}/news")
    fun getUserDynamicList(
        @Path("user_id") userid: String,
        @Query("page") page: Int = 1,
        @Query("row") row: Int = 20
    ): Deferred<WeFunResponse<DynamicHomeResult>>

    /****Home****/
    /*评论列表*/
    @GET("/v2/circle/user/comment-me")
    fun getCommentList(@Query("page") mPage: Int, @Query("row") row: Int = 20): Deferred<WeFunResponse<HomeCommentResult>>

    //获取点赞列表
    @GET("/v2/circle/user/like-me")
    fun getLikeList(@Query("page") mPage: Int, @Query("row") row: Int = 20): Deferred<WeFunResponse<HomeLikeResult>>

    /*获取动态评论列表*/
    @GET("/v2/circle/comments/{circle_id}")
    fun getCommentsList(
        @Path("circle_id") circle_id: String,
        @Query("page") page: Int,
        @Query("row") row: Int = 20
    ): Deferred<WeFunResponse<CommentResult>>

    /**
     * Both fields are non-null, so they are always sent. Unlike a reply posted through
     * postReplayComment, which returns Any, this returns a PostCommentResult the caller can read.
     */
    @FormUrlEncoded
    @POST("/v2/circle/comments")
    fun postComments(
        @Field("circle_id") circle_id: String,
        @Field("content") content: String
    ): Deferred<WeFunResponse<PostCommentResult>>

    //回复评论对评论
    @FormUrlEncoded
    @POST("/v2/circle/comments/reply")
    fun postReplayComment(
        @Field("comment_id") comment_id: String,
        @Field("reply_comment_id") reply_comment_id: String? = null,
        @Field("content") content: String
    ): Deferred<WeFunResponse<Any>>

    /*设置评论点赞*/
    @FormUrlEncoded
    @POST("/v2/circle/comments/{comment_id}/like")
    fun postCommentLike(
        @Path("comment_id") comment_id: String,
        @Field("reply_comment_id") reply_comment_id: String? = null
    ): Deferred<WeFunResponse<Any>>

    /*取消评论点赞*/
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/comments/{comment_id}/like")
    fun postCancelCommentLike(
        @Path("comment_id") circle_id: String,
        @Body reply_comment_id: HashMap<String, String>? = null
    ): Deferred<WeFunResponse<Any>>

    /**
     * This overload shares its name and path with the one above that takes a map body. Passing
     * only the id reaches this body-less DELETE, and adding the map selects the other one.
     */
    @HTTP(hasBody = false, method = "DELETE", path = "/v2/circle/comments/{comment_id}/like")
    fun postCancelCommentLike(@Path("comment_id") circle_id: String): Deferred<WeFunResponse<Any>>

    /*评论置顶*/
    @POST("/v2/circle/comments/{comment_id}/top")
    fun setCommentTop(@Path("comment_id") comment_id: String): Deferred<WeFunResponse<Any>>

    /**
     * This undoes setCommentTop. Both use the same path, and only the verb differs: POST sets the
     * flag and DELETE clears it. The argument named circle_id is what fills the {comment_id}
     * segment.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/comments/{comment_id}/top")
    fun setCancelCommentTop(
        @Path("comment_id") circle_id: String
    ): Deferred<WeFunResponse<Any>>

    /**
     * 设置评论精选
     */
    @POST("/v2/circle/comments/{comment_id}/precision")
    fun setCommentPrecision(@Path("comment_id") comment_id: String): Deferred<WeFunResponse<Any>>

    /**
     * This is the DELETE counterpart of setCommentPrecision on the same path. Given the same
     * comment id, the two calls set and clear the flag.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/comments/{comment_id}/precision")
    fun setCancelCommentPrecision(@Path("comment_id") comment_id: String): Deferred<WeFunResponse<Any>>

    /*删除评论或者删除回复*/
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/comments/{comment_id}")
    fun setCommentDelete(
        @Path("comment_id") circle_id: String,
        @Body reply_comment_id: HashMap<String, String>? = null
    ): Deferred<WeFunResponse<Any>>

    /**
     * Kotlin prefers an overload that needs no default arguments, so setCommentDelete(id) resolves
     * here and sends no body. Passing a map as the second argument selects the overload above,
     * which sends that map as the request body.
     */
    @HTTP(hasBody = false, method = "DELETE", path = "/v2/circle/comments/{comment_id}")
    fun setCommentDelete(@Path("comment_id") circle_id: String): Deferred<WeFunResponse<Any>>

    /*评论举报*/
    @FormUrlEncoded
    @POST("/v2/circle/comments/{comment_id}/report")
    fun setCommentReport(
        @Path("comment_id") comment_id: String,
        @Field("reply_comment_id") reply_comment_id: String,
        @Field("reason") reason: String,
        @Field("reason_type") reason_type: String
    ): Deferred<WeFunResponse<Any>>


    /**
     *删除作品
     */
    @HTTP(method = "DELETE", path = "/v2/circle/news/{circle_id}")
    fun setDynamicDelete(@Path("circle_id") circle_id: String): Deferred<WeFunResponse<Any>>

    /**
     * 上传视频获取Token
     */
    @FormUrlEncoded
    @POST("/v2/circle/upload/video")
    fun getUploadVideoToken(
        @Field("title") title: String,
        @Field("description") description: String? = null,
        @Field("file_name") file_name: String,
        @Field("tags") tags: String,
        @Field("cover_url") cover_url: String
    ): Deferred<WeFunResponse<TokenEntity>>

    /**
     * 刷新Token
     */
    @FormUrlEncoded
    @POST("/v2/circle/upload/refresh-token")
    fun refreshUpLoadVideoToken(@Field("vedio_id") vedio_id: String): Deferred<WeFunResponse<TokenEntity>>

    /**
     * 批量提交标签
     */
    @POST("/v2/circle/tags")
    fun postTagsAsync(@Body list: ArrayList<TagEntity>): Deferred<WeFunResponse<Any>>


    /**
     * 关注和取消关注
     */
    @FormUrlEncoded
    @POST("/v2/circle/op/follow")
    fun postFollow(@Field("follow_id") follow_id: String): Deferred<WeFunResponse<FollowResult>>


    //获取是否关注该用户
    @FormUrlEncoded
    @POST("/v2/circle/user/is-follow")
    fun postUserIsFollow(@Field("follow_id") follow_id: String): Deferred<WeFunResponse<IsFollowResult>>


    /**
     * 批量查询点赞
     */
    @POST("/v2/circle/comments/like-status")
    fun getLikeList(@Body map: HashMap<String, ArrayList<String>>): Deferred<WeFunResponse<HashMap<String, Int>>>

    /**
     * 搜索动态
     */

    @GET("/v2/circle/news/search")
    fun getSearchDynamicList(
        @Query("name") name: String,
        @Query("type") type: String? = null,
        @Query("page") page: Int,
        @Query("row") row: Int = 20
    ): Deferred<WeFunResponse<DynamicHomeResult>>

    /****circle****/
    //查看历史记录
    @GET("/v2/circle/user/history")
    fun getHistoryList(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHistoryResult>>

    //查看我的作品
    @GET("/v2/circle/news/my")
    fun getMineCollectList(@Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicHomeResult>>

    @GET("/v2/circle/video/play-info")
    fun getVideoUrl(
        @Query("video_id") videoId: String,
        @Query("circle_id") circle_id: String?
    ): Deferred<WeFunResponse<VideoDetailEntity>>

    //获取频道内容
    @GET("/v2/circle/channel/{channel_id}")
    fun getDynamicCommunityList(@Path("channel_id") channel_id: String, @Query("row") row: Int, @Query("page") page: Int): Deferred<WeFunResponse<DynamicCommunityResult>>

    /*动态转发*/
    @FormUrlEncoded
    @POST("/v2/circle/news/{news_id}/transfer")
    fun postForwordDynamic(
        @Path("news_id") news_id: String,
        @Field("channel_id") channel_id: String,
        @Field("content") content: String,
        @Field("vip_id") vipId:String
    ): Deferred<WeFunResponse<Any>>

    /*动态打赏*/
    @FormUrlEncoded
    @POST("/v2/circle/news/tipping")
    fun postTipping(
        @Field("id") id: String,
        @Field("amount") amount: String
    ): Deferred<WeFunResponse<Any>>

    /**
     * Despite the get prefix, this is a form-encoded POST. It sends just circle_id and returns the
     * post's DynamicStatusEntity.
     */
    @FormUrlEncoded
    @POST("/v2/circle/news/status")
    fun getDynamicStatus(
        @Field("circle_id") circle_id: String
    ): Deferred<WeFunResponse<DynamicStatusEntity>>

    //获取草稿箱的数量
    @GET("/v2/circle/drafts/count")
    fun getDraftsCount(): Deferred<WeFunResponse<DraftsCountEntity>>

    /*设置动态置顶*/
    @POST("/v2/circle/channel/{message_id}/top")
    fun setDynamicChannelTop(@Path("message_id") message_id: String): Deferred<WeFunResponse<Any>>

    /*设置动态取消置顶*/
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/channel/{message_id}/top")
    fun setDynamicChannelCancelTop(@Path("message_id") circle_id: String): Deferred<WeFunResponse<Any>>

    /*设置动态精选*/
    @POST("/v2/circle/channel/{message_id}/precision")
    fun setDynamicPrecision(@Path("message_id") comment_id: String): Deferred<WeFunResponse<Any>>

    /*取消动态精选*/
    @HTTP(hasBody = true, method = "DELETE", path = "/v2/circle/channel/{message_id}/precision")
    fun setCancelDynamicPrecision(@Path("message_id") comment_id: String): Deferred<WeFunResponse<Any>>

    /*删除动态*/
    @HTTP(method = "DELETE", path = "/v2/circle/channel/{message_id}")
    fun setDynamicCommunityDelete(@Path("message_id") circle_id: String): Deferred<WeFunResponse<Any>>

    /*设置动态收藏*/
    @FormUrlEncoded
    @POST("/v2/circle/op")
    fun setCollect(@Field("circle_id") circle_id: String): Deferred<WeFunResponse<DynamicLikeCollectResult>>


    /*获取推荐内容*/
    @GET("/v2/circle/news/rec-tags")
    fun getVideoRecList(@Query("tag_ids") ids: String, @Query("type") type: String = "2"): Deferred<JsonObject>
}
