/*
 * Shadows that Robolectric applies in place of its own for Matrix, ContentResolver and WebView:
 * each overrides only the calls marked @Implementation and otherwise defers to the Robolectric
 * shadow it extends. HostWebView builds an HtmlUnit page per load, injects script objects that
 * call back through prompt, and routes the page's requests for the app's backend through OkHttp.
 */
package com.ralrora.host

import android.content.ContentResolver
import android.graphics.Matrix
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowLegacyMatrix
import org.robolectric.shadows.ShadowNativeMatrix
import java.io.FileOutputStream
import java.io.OutputStream

/*
 * The device where Robolectric departs from it (registered in src/test/resources/robolectric.properties). uCrop (the
 * video cover's crop screen) met the first two: its crops answered an error on the JVM. The post editor's web page
 * met the third: Robolectric's web view runs no page.
 */

/**
 * android.graphics.Matrix under Robolectric's legacy graphics (its native graphics has no Linux arm64 build): `m.set(m)`
 * leaves the matrix as it is, as on a device; Robolectric's ShadowLegacyMatrix resets it to identity before copying.
 * uCrop's image view places its picture that way, so the picture stayed unplaced. With native graphics Robolectric's
 * native matrix is taken.
 */
@Implements(value = Matrix::class, isInAndroidSdk = false, shadowPicker = HostMatrix.Picker::class)
class HostMatrix : ShadowLegacyMatrix() {
    @field:RealObject
    private lateinit var real: Matrix

    @Implementation
    override fun set(src: Matrix?) {
        if (src !== real) super.set(src)
    }

    class Picker : GraphicsShadowPicker<Any>(HostMatrix::class.java, ShadowNativeMatrix::class.java)
}

/**
 * The content resolver opening a file: URI for writing gives a stream on that file, as on a device. Robolectric opens
 * it through a ParcelFileDescriptor whose close needs java.io opened to it on this JDK (the build's test JVM doesn't),
 * so writing a crop's result failed as it closed.
 */
@Implements(value = ContentResolver::class, isInAndroidSdk = false)
class HostContentResolver : ShadowContentResolver() {
    @Implementation
    override fun openOutputStream(uri: Uri, mode: String): OutputStream? =
        if (uri.scheme == ContentResolver.SCHEME_FILE) FileOutputStream(uri.path!!, mode.contains('a'))
        else super.openOutputStream(uri, mode)
}

/**
 * android.webkit.WebView (the X5 web view falls back to it) with a page engine: Robolectric's WebView runs no script.
 * A page of the app's own (file:///android_asset/...) is loaded in HtmlUnit, a headless browser, a moment later as on a
 * device; "javascript:" addresses and evaluateJavascript run in that page (the callback gets the result JSON-encoded,
 * as Android hands it), and the objects given to addJavascriptInterface are the page's `window.<name>` with their
 * @JavascriptInterface methods (called through the browser's prompt, as early Android bridges did). The page reaches
 * the app's backend (ConstantUtils' own host) at the stand-in server, as the device's network would, and from its
 * file: address as the screens allow (setAllowUniversalAccessFromFileURLs); other addresses answer 404. A page of the
 * stand-in server itself (the make-friends tab's) loads the same way. Other pages stay as Robolectric has them: the
 * address is recorded, nothing loads.
 */
@Implements(value = android.webkit.WebView::class, isInAndroidSdk = false)
class HostWebView : org.robolectric.shadows.ShadowWebView() {
    private val interfaces = LinkedHashMap<String, Any>()
    private var client: org.htmlunit.WebClient? = null
    /** The page shown, when it is one of the app's own. */
    var page: org.htmlunit.html.HtmlPage? = null
        private set

    companion object {
        private const val ASSETS = "file:///android_asset/"
        private const val BRIDGE = "hostbridge:"

        /** The engine of a shown web view (an X5 web view holds the system one). */
        fun of(view: android.view.View): HostWebView? = when {
            view is android.webkit.WebView -> org.robolectric.shadow.api.Shadow.extract<Any>(view) as? HostWebView
            view is android.view.ViewGroup && view.childCount > 0 -> of(view.getChildAt(0))
            else -> null
        }
    }

    private fun later(block: () -> Unit) {
        android.os.Handler(android.os.Looper.getMainLooper()).post(block)
    }

    @Implementation
    override fun addJavascriptInterface(obj: Any, name: String) {
        super.addJavascriptInterface(obj, name)
        interfaces[name] = obj
    }

    @Implementation
    override fun loadUrl(url: String) {
        // an address loses its tabs and line breaks (a base64 picture's), as the browser parses it
        if (url.startsWith("javascript:")) return later { run(url.removePrefix("javascript:").replace(Regex("[\t\r\n]"), "")) }
        super.loadUrl(url)
        close()
        if (url.startsWith(ASSETS) || url.startsWith(com.ralrora.lib_base.util.ConstantUtils.SERVER_BASE_URL)) later { open(url) }
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: android.webkit.ValueCallback<String>?) {
        later { run(script).let { callback?.onReceiveValue(it) } }
    }

    @Implementation
    override fun destroy() {
        super.destroy()
        close()
    }

    private fun close() {
        client?.close()
        client = null
        page = null
    }

    /** Runs a script in the page; its value as JSON ("null" with no page or no value). */
    private fun run(script: String): String {
        val page = page ?: return "null"
        val result = page.executeJavaScript("JSON.stringify(eval(" + com.google.gson.Gson().toJson(script) + "))").javaScriptResult
        return (result as? CharSequence)?.toString() ?: "null"
    }

    /** Types into the page's field (an input or an editable element) with this id, as a person does; false if none. */
    fun type(id: String, text: String): Boolean {
        val field = page?.getElementById(id) as? org.htmlunit.html.HtmlElement ?: return false
        field.focus()
        field.type(text)
        return true
    }

    /** Clicks the page's element showing this text (the innermost one), as a person taps it; false if none. */
    fun click(text: String): Boolean {
        val element = page?.getElementsByTagName("*")?.lastOrNull { it.isDisplayed && it.asNormalizedText().trim() == text } ?: return false
        element.click<org.htmlunit.Page>()
        return true
    }

    /** The page's fields and texts (id to text: an input, an editable element, an element holding no other with an id) as the screen shows them. */
    fun fields(): List<Pair<String, String>> = page?.let { p ->
        p.getElementsByTagName("*").filter { it.id.isNotEmpty() && generateSequence(it) { n -> n.parentNode as? org.htmlunit.html.DomElement }.all { n -> n.isDisplayed } &&
            (it is org.htmlunit.html.HtmlInput || it is org.htmlunit.html.HtmlTextArea || it.getAttribute("contenteditable") == "true" ||
                it.htmlElementDescendants.none { c -> c.id.isNotEmpty() }) }
            .map { it.id to ((it as? org.htmlunit.html.HtmlInput)?.value ?: it.asNormalizedText()) }
    } ?: emptyList()

    private fun open(url: String) {
        val client = org.htmlunit.WebClient(org.htmlunit.BrowserVersion.CHROME).also { client = it }
        client.options.isThrowExceptionOnScriptError = false
        client.options.isThrowExceptionOnFailingStatusCode = false
        client.options.isPrintContentOnFailingStatusCode = false
        client.options.isCssEnabled = false
        client.ajaxController = org.htmlunit.NicelyResynchronizingAjaxController()
        client.webConnection = Network()
        // A prompt that is not a bridge call answers null without reaching the app's
        // WebChromeClient, where a device's WebView hands it to onJsPrompt.
        client.promptHandler = org.htmlunit.PromptHandler { _, message, args -> if (message.startsWith(BRIDGE)) bridge(message.removePrefix(BRIDGE), args) else null }
        val request = org.htmlunit.WebRequest(java.net.URL(url))
        // HtmlUnit reads file: addresses from the disk itself: the app's page is handed over from its assets
        val asset = url.removePrefix(ASSETS).substringBefore('#').substringBefore('?')
        val html = if (url.startsWith(ASSETS)) runCatching { RuntimeEnvironment.getApplication().assets.open(asset).readBytes() }.getOrNull()
            // a page of the app's backend (the make-friends tab's) comes from the stand-in server
            else Network().getResponse(request).takeIf { it.statusCode == 200 && it.contentType == "text/html" }?.contentAsString?.toByteArray()
        page = client.loadWebResponseInto(response(request, if (html == null) 404 else 200,
            html?.let { withBridge(String(it, Charsets.UTF_8)).toByteArray() } ?: ByteArray(0), "text/html; charset=utf-8"),
            client.currentWindow) as? org.htmlunit.html.HtmlPage
    }

    /** The page's source with the bridge objects defined before its own scripts run. */
    private fun withBridge(html: String): String {
        val script = interfaces.entries.joinToString("", "<script>", "</script>") { (name, obj) ->
            val methods = obj.javaClass.methods.filter { it.isAnnotationPresent(android.webkit.JavascriptInterface::class.java) }.map { it.name }.distinct()
            "window['$name']={};" + methods.joinToString("") { m ->
                "window['$name']['$m']=function(){return prompt('$BRIDGE$name.$m',JSON.stringify(Array.prototype.slice.call(arguments)));};"
            }
        }
        val head = Regex("<head[^>]*>", RegexOption.IGNORE_CASE).find(html)
        return if (head == null) script + html else html.substring(0, head.range.last + 1) + script + html.substring(head.range.last + 1)
    }

    /** A call from the page to a Java object's @JavascriptInterface method, its arguments converted as Android does. */
    private fun bridge(target: String, json: String?): String? {
        val obj = interfaces[target.substringBefore('.')] ?: return null
        val args = com.google.gson.JsonParser().parse(json ?: "[]").asJsonArray
        val method = obj.javaClass.methods.firstOrNull { it.name == target.substringAfter('.') && it.parameterCount == args.size() &&
            it.isAnnotationPresent(android.webkit.JavascriptInterface::class.java) } ?: return null
        val values = method.parameterTypes.mapIndexed { i, type ->
            val arg = args[i]
            when {
                arg.isJsonNull -> if (type.isPrimitive) 0 else null
                type == String::class.java -> if (arg.isJsonPrimitive) arg.asString else arg.toString()
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> arg.asInt
                type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> arg.asLong
                type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> arg.asDouble
                type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> arg.asBoolean
                else -> null
            }
        }
        return method.invoke(obj, *values.toTypedArray())?.toString()
    }

    private fun response(request: org.htmlunit.WebRequest, code: Int, body: ByteArray, type: String,
                         headers: List<org.htmlunit.util.NameValuePair> = emptyList()) =
        org.htmlunit.WebResponse(org.htmlunit.WebResponseData(body, code, if (code < 400) "OK" else "Not Found",
            headers + org.htmlunit.util.NameValuePair("Content-Type", type)), request, 0)

    /** The device's network as the page sees it: the app's backend is the stand-in server. */
    private inner class Network : org.htmlunit.WebConnection {
        override fun getResponse(request: org.htmlunit.WebRequest): org.htmlunit.WebResponse {
            val url = request.url
            val server = java.net.URL(com.ralrora.lib_base.util.ConstantUtils.SERVER_BASE_URL)
            if (!url.host.endsWith(com.ralrora.lib_base.util.ConstantUtils.BASE_URL) && url.authority != server.authority) return response(request, 404, ByteArray(0), "text/plain")
            val headers = request.additionalHeaders
            val allow = listOf(org.htmlunit.util.NameValuePair("Access-Control-Allow-Origin", headers["Origin"] ?: "*"))
            // A CORS preflight never reaches the server: it is answered here, allowing whatever
            // origin, method and headers the request names.
            if (request.httpMethod == org.htmlunit.HttpMethod.OPTIONS) return response(request, 200, ByteArray(0), "text/plain", allow +
                org.htmlunit.util.NameValuePair("Access-Control-Allow-Methods", headers["Access-Control-Request-Method"] ?: "GET, POST") +
                org.htmlunit.util.NameValuePair("Access-Control-Allow-Headers", headers["Access-Control-Request-Headers"] ?: "*"))
            val call = okhttp3.Request.Builder().url(java.net.URL(server.protocol, server.host, server.port, url.file))
            headers.filterKeys { !it.equals("Content-Type", true) || request.encodingType != org.htmlunit.FormEncodingType.MULTIPART }
                .forEach { (k, v) -> call.header(k, v) }
            call.method(request.httpMethod.name, body(request))
            okhttp3.OkHttpClient().newCall(call.build()).execute().use { reply ->
                val bytes = reply.body()?.bytes() ?: ByteArray(0)
                return response(request, reply.code(), bytes, reply.header("Content-Type") ?: "application/json", allow)
            }
        }

        private fun body(request: org.htmlunit.WebRequest): okhttp3.RequestBody? {
            if (request.httpMethod == org.htmlunit.HttpMethod.GET || request.httpMethod == org.htmlunit.HttpMethod.HEAD) return null
            request.requestBody?.let { return okhttp3.RequestBody.create(okhttp3.MediaType.parse(request.additionalHeaders["Content-Type"] ?: "text/plain"), it) }
            if (request.encodingType != org.htmlunit.FormEncodingType.MULTIPART)
                return okhttp3.FormBody.Builder().apply { request.requestParameters.forEach { add(it.name, it.value) } }.build()
            val form = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            request.requestParameters.forEach { p ->
                if (p is org.htmlunit.util.KeyDataPair) form.addFormDataPart(p.name, p.fileName ?: p.value,
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse(p.mimeType ?: "application/octet-stream"), p.data ?: p.file.readBytes()))
                else form.addFormDataPart(p.name, p.value)
            }
            return form.build()
        }
        override fun close() {}
    }
}
