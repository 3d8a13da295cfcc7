/*
 * Every intent, both the first and any redelivered one, goes to handleIntent, and the SDK calls
 * back onReq or onResp on this activity. The activity then finishes at once, so it never stays on
 * screen. Only a successful SendAuth response becomes an event; failed or cancelled sign-ins and
 * all requests are dropped without notice.
 */
package com.ralrora.wefun.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralrora.lib_share.ShareLoginInstance
import com.ralrora.lib_share.event.WxLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's callback screen (the SDK opens <package>.wxapi.WXEntryActivity): a sign-in answer's code goes to the
 * screens that wait for it as a WxLoginEvent.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The api is created only here. onNewIntent reaches an instance that has already been
        // created, so the lateinit field is set by then.
        api = WXAPIFactory.createWXAPI(this, ShareLoginInstance.WX_APP_ID, true)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the callback being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WxLoginEvent(resp.code))
        }
    }
}
