/*
 * Makes real repository calls against a mock server and checks both directions: the headers and
 * body the client sends, and how response envelopes and HTTP statuses become Result values. Before
 * each test, MMKV's "user" store is seeded with the token and registration id that the request
 * headers are built from. Each test first queues a reply on TestBackend, then makes the call, and
 * finally takes the recorded request to inspect it.
 */
package com.ralrora.lib_http

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.GameDynamics
import com.ralrora.lib_model.user.model.bean.MsgFloatSetting
import com.ralrora.lib_model.user.model.bean.NoticeSetting
import com.ralrora.lib_model.user.model.bean.PrivateSetting
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.lib_model.user.model.respository.LoginRepository
import com.ralrora.lib_model.user.model.respository.UserRepository
import com.ralrora.testing.AppTest
import com.ralrora.testing.TestBackend
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Repository calls through BaseRetrofitClient, OkhttpHeaderInterptor and the custom Gson converters. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest : AppTest() {
    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // This value and the registration id below must match the Auth-Token and Device-ID headers
        // asserted in the first test.
        MMKV.mmkvWithID("user").encode("API_TOKEN", "token-1")
        MMKV.mmkvWithID("user").encode("registration_id", "reg-9")
        TestBackend.start()
    }

    @Test
    fun sendsSessionHeadersAndParsesTheEnvelope() = runBlocking {
        TestBackend.reply(MockResponse().setBody(
            """{"code":0,"message":"ok","data":{"api_secret":"s","api_token":"t","nickname":"Ann","vip_id":"v1","voice_id":"7","mark":"","code":0,"is_active":1,"is_new":false,"login_type":2,"sex":1,"update_nickname_time":0}}"""))
        // The queued envelope has code 0, so its data object is parsed into the LoginUserBean that
        // the cast expects.
        val result = UserRepository().getUserInfo()
        assertEquals("Ann", ((result as Result.Success).data as LoginUserBean).nickname)
        val request = TestBackend.server.takeRequest()
        assertEquals("/v2/vip/me", request.path)
        assertEquals("token-1", request.getHeader("Auth-Token"))
        assertEquals("reg-9", request.getHeader("Device-ID"))
        assertEquals("android", request.getHeader("Device-Type"))
        assertEquals("2", request.getHeader("login_type"))

        // signed out: the token is gone from the next request too
        MMKV.mmkvWithID("user").encode("API_TOKEN", "")
        TestBackend.reply(MockResponse().setBody("""{"code":0,"message":"ok","data":{}}"""))
        UserRepository().getUserInfo()
        // After the token is cleared, the next request has no Auth-Token header at all rather than
        // an empty one.
        assertEquals(null, TestBackend.server.takeRequest().getHeader("Auth-Token"))
    }

    @Test
    fun writesBodyArgumentsAsJson() = runBlocking {
        TestBackend.reply(MockResponse().setBody("""{"code":0,"message":"ok","data":{}}"""))
        val settings = UserSettingsBean(GameDynamics("1"), MsgFloatSetting("0", "1", listOf("a"), "k"),
            NoticeSetting("1", "0", "1"), PrivateSetting("1", "1", "0", "1"))
        // The whole settings bean is sent as one PUT request with a JSON body.
        assertTrue(UserRepository().updateUserSettings(settings) is Result.Success)
        val request = TestBackend.server.takeRequest()
        assertEquals("PUT", request.method)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/json"))
        val body = request.body.readUtf8()
        // Passing the body as the failure message prints the JSON that was actually sent.
        assertTrue(body, body.contains("\"private_setting\":{\"allow_all_add\":\"1\",\"allow_chat\":\"1\""))
    }

    @Test
    fun mapsServerCodesAndHttpErrors() = runBlocking {
        TestBackend.reply(MockResponse().setBody("""{"code":401,"message":"expired","data":null}"""))
        // A 401 code inside an HTTP 200 envelope and a bare HTTP 401 both map to the same Expired
        // result with a fixed message.
        assertEquals(Result.Expired("登录过期，请重新登录"), UserRepository().getUserAmount())
        TestBackend.reply(MockResponse().setResponseCode(401))
        assertEquals(Result.Expired("登录过期，请重新登录"), UserRepository().getUserAmount())
        TestBackend.reply(MockResponse().setBody("""{"code":4002,"message":"验证码错误","data":null}"""))
        // Any other non-zero code becomes an Error that carries the server's own message.
        assertEquals(Result.Error("验证码错误"), LoginRepository().login("13800000000", "0000"))
        TestBackend.reply(MockResponse().setResponseCode(500))
        // An HTTP 500 gives the generic network error; no body is read.
        assertEquals(Result.Error("网络异常"), UserRepository().getUserAmount())
        // executeResponse: the body is read as JSON, then mapped by its code
        TestBackend.reply(MockResponse().setBody("""{"code":401,"message":"expired"}"""))
        assertEquals(Result.Expired("登录过期，请重新登录"), LoginRepository().updatePhone("13800000000", "1234"))
        TestBackend.reply(MockResponse().setBody("""{"code":0,"message":"ok"}"""))
        // A code-0 envelope with no data field still succeeds, and the parsed envelope itself is
        // the data.
        assertEquals("ok", ((LoginRepository().updatePhone("13800000000", "1234") as Result.Success).data).message)
        // a body that is not JSON falls back to the converter's code-0 envelope
        TestBackend.reply(MockResponse().setBody("<html>"))
        assertEquals(Result.Success(null), UserRepository().getUserAmount())
        // Drains the seven recorded requests (four getUserAmount, one login and two updatePhone
        // calls), leaving nothing in the server's request log.
        repeat(7) { TestBackend.server.takeRequest() }
    }
}
