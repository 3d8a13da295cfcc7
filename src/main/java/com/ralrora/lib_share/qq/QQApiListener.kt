package com.ralrora.lib_share.qq

import com.tencent.open.utils.HttpUtils
import com.tencent.tauth.IRequestListener
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives request outcomes from the QQ SDK through IRequestListener. Every callback has an empty
 * body, so a request given this listener discards its successful JSON result and each failure
 * type: HTTP status, network, socket or connect timeout, IO, malformed URL, JSON or unknown.
 * Nothing is logged, rethrown or passed on.
 */
class QQApiListener : IRequestListener {
    override fun onComplete(p0: JSONObject?) {

    }

    override fun onHttpStatusException(p0: HttpUtils.HttpStatusException?) {

    }

    override fun onUnknowException(p0: java.lang.Exception?) {

    }

    override fun onSocketTimeoutException(p0: SocketTimeoutException?) {

    }

    override fun onNetworkUnavailableException(p0: HttpUtils.NetworkUnavailableException?) {

    }

    override fun onIOException(p0: IOException?) {

    }

    override fun onConnectTimeoutException(p0: ConnectTimeoutException?) {

    }

    override fun onMalformedURLException(p0: MalformedURLException?) {

    }

    override fun onJSONException(p0: JSONException?) {

    }

}
