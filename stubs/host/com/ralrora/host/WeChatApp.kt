package com.ralrora.host

import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Stand-in for the WeChat app's side of the WeChat SDK (a sign-in service): installed on the Robolectric device under
 * WeChat's package and certificate (the one the served SDK checks), it answers a sign-in request the way the app does:
 * the device's WeChat user agrees, and an authorization code that the stand-in server exchanges for that user goes
 * back to the requesting app's .wxapi.WXEntryActivity through the SDK's own message channel.
 */
class WeChatApp(private val app: Application, private val server: StandInServer) {
    companion object {
        const val PACKAGE = MMessageActV2.MM_ENTRY_PACKAGE_NAME
        /** The token WeChat's messages carry, which the SDK's handleIntent checks. */
        private const val TOKEN = "com.tencent.mm.openapi.token"
    }

    /** The WeChat user signed in on this device. */
    val openId = "wx-" + UUID.randomUUID().toString().replace("-", "").take(16)

    fun install() {
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = PACKAGE
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE; enabled = true }
        })
    }

    /** Answers a request the app started WeChat with; returns what the host prints. */
    fun answer(intent: Intent): String {
        val extras = intent.extras ?: Bundle()
        if (extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH) return "(WeChat: ${extras.getInt("_wxapi_command_type")} not answered)"
        val request = SendAuth.Req().apply { fromBundle(extras) }
        val code = UUID.randomUUID().toString().replace("-", "")
        server.state.wxCodes[code] = openId
        val response = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            this.code = code
            state = request.state
            transaction = request.transaction
        }
        val bundle = Bundle().also { response.toBundle(it) }
        bundle.putString("wx_token_key", TOKEN)
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = PACKAGE
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=" + extras.getString("_mmessage_content").orEmpty().substringAfter("appid=", "").substringBefore('&')
            token = TOKEN
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.bundle = bundle
        })
        return "(WeChat: $openId agreed to sign in)"
    }
}
