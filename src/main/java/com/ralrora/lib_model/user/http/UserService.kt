/*
 * Declares the user account endpoints as Retrofit calls, covering profile, settings, login,
 * third-party binding and a few content lookups. Each method returns a Deferred that the caller
 * awaits. Most calls wrap their payload in WeFunResponse; updatePhone is the exception and yields
 * a raw JsonObject. @FormUrlEncoded methods send their @Field values as a form body, while
 * updateUserSettings sends the bean as a body serialized by the client's converter.
 */
package com.ralrora.lib_model.user.http

import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.common.bean.user.UserAmountBean
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.im.model.bean.EmojiResult
import com.ralrora.lib_model.user.model.bean.BindInfoBean
import com.ralrora.lib_model.user.model.bean.GiftBean
import com.ralrora.lib_model.user.model.bean.UpdateBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.module_user.model.bean.VerifyCodeBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Call these from a coroutine and await the result. Default argument values such as login_type or
 * version apply only to Kotlin callers; Retrofit itself always receives every parameter. Paths
 * starting with a slash resolve from the host root of the base URL, whatever path the base URL
 * carries.
 */
interface UserService {

    /**
     * 根据TOKEN获取用户信息
     */
    @GET("/v2/vip/me")
    fun getUserInfo(): Deferred<WeFunResponse<LoginUserBean>>

    /**
     * Retrofit leaves out form fields whose value is null. With the null defaults, only the
     * arguments the caller actually passes are sent in the PATCH, so a single field can be changed
     * alone.
     */
    @PATCH("/v2/vip/me")
    @FormUrlEncoded
    fun updateUserInfo(@Field("nickname")nickname:String? = null, @Field("avatar")avatar:String? = null, @Field("sex")sex:Int? = null):Deferred<WeFunResponse<Any>>

    /**
     * 吉利豆和统计数据
     */
    @GET("/v2/account")
    fun getUserAmount(): Deferred<WeFunResponse<List<UserAmountBean>>>

    /**
     * 意见反馈
     */
    @POST("/v2/feedback/index")
    @FormUrlEncoded
    fun feedback(@Field("content") content:String,@Field("contact") contact:String?,@Field("type") type: Int):Deferred<WeFunResponse<Any>>

    /**
     * 获取设置信息
     */
    @GET("/v2/vip/settings/me")
    fun getUserSettings():Deferred<WeFunResponse<UserSettingsBean>>

    /**
     * 更新设置信息
     */
    @PUT("/v2/vip/settings/me")
    fun updateUserSettings(@Body data: UserSettingsBean):Deferred<WeFunResponse<Any>>

    /**
     * 更新用户在线状态
     */
    @PATCH("/v2/vip/status/me")
    @FormUrlEncoded
    fun updateUserStatus(@Field("online_status") data: String?):Deferred<WeFunResponse<Any>>

    /**
     * 发送短信验证码
     */
    @POST("/v2/verify-code/send")
    @FormUrlEncoded
    fun getVerifyCodeAsync(@Field("telephone") telephone: String, @Field("scenario") scenario: String): Deferred<WeFunResponse<VerifyCodeBean>>

    /**
     * 登陆接口
     */
    @POST("/v2/login/dynamic-code")
    @FormUrlEncoded
    fun loginAsync(@Field("telephone") phone: String,
                   @Field("verify_code") mVerifyCode: String,
                   @Field("login_type") loginType: Int = 2,
                   @Field("version") version: Int = 13): Deferred<WeFunResponse<LoginUserBean>>

    /*********绑定部分*************/

    /**
     * 绑定QQ
     */
    @POST("/v2/bind/qq")
    @FormUrlEncoded
    fun bindQQ(@Field("access_token") access_token:String):Deferred<WeFunResponse<Any>>

    /**
     * QQ快捷登陆
     */
    @POST("/v2/login/qq")
    @FormUrlEncoded
    fun qqLoginAsync(@Field("access_token") code: String, @Field("login_type") loginType: Int = 2): Deferred<WeFunResponse<LoginUserBean>>

    /**
     * Sends code as a form field to the WeChat login path. login_type defaults to 2, as in
     * qqLoginAsync and loginAsync, so callers normally pass only code.
     */
    @POST("/v2/login/wx")
    @FormUrlEncoded
    fun wechatLoginAsync(@Field("code") code: String, @Field("login_type") loginType: Int = 2): Deferred<WeFunResponse<LoginUserBean>>

    /**
     * 绑定微信
     */
    @POST("/v2/bind/wx")
    @FormUrlEncoded
    fun bindWX(@Field("code") code:String):Deferred<WeFunResponse<Any>>

    /**
     * 获取绑定信息
     */
    @GET("/v2/bind")
    fun getBindInfo():Deferred<WeFunResponse<BindInfoBean>>

    /**
     * 删除绑定
     */
    @POST("/v2/bind/remove")
    @FormUrlEncoded
    fun deleteBind(@Field("open_type") open_type:String):Deferred<WeFunResponse<Any>>

    /**
     * 获取表情列表
     */
    @GET("/v2/emot/index")
    fun getEmojiIndex(): Deferred<WeFunResponse<EmojiResult>>

    /**
     * 获取推荐圈子动态
     */
    @GET("/v2/circle/news/sys-rec")
    fun getSystemRec(): Deferred<WeFunResponse<List<DynamicEntity>>>

    /**
     * 获取更新
     */
    @GET("v2/update")
    fun checkUpdate(): Deferred<WeFunResponse<UpdateBean>>

    /**
     * 更新手机号
     */
    @FormUrlEncoded
    @POST("/v1/vip/update-tel")
    fun updatePhone(
            @Field("tel") tel: String,
            @Field("verify_code") verify_code: String,
            @Field("is_new") is_new: Int = 1
    ): Deferred<JsonObject>

    /**
     * 获取活动拉新奖励
     */
    @GET("/activity/speed/active-app")
    fun getGift(): Deferred<WeFunResponse<GiftBean>>

    /**
     * 注销
     */
    @GET("/v2/vip/logout")
    fun getCancellation():Deferred<WeFunResponse<Any>>

}
