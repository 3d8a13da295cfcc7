/*
 * Hosts an in-app web page for a url supplied by the router. Before loading, it clears cookies,
 * re-seeds the session token and vip id as cookies on the url's host, and configures the WebView.
 * A WebViewClient keeps http(s) navigation inside the view and hands other schemes to the system.
 * A WebChromeClient answers page file inputs with a cropped gallery image through
 * WebActivityHeaderPictureListener. Page scripts can call JSKit under the name android to open a
 * link externally, and back presses from the title bar or the hardware key walk the page history
 * before closing the activity.
 */
package com.ralrora.wefun

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.view.FixWebView
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.WebProgress
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web.*

import org.json.JSONObject

@Route(path = "/web/web")
class WebActivity: BaseAppVMActivity() {
    override fun startObserve() {
    }
    /**
     * Filled by the router from the url extra. It may be null, and the cookie code then turns it
     * into an empty host.
     */
    @Autowired(name = "url")
    @JvmField
    var url: String? = null


    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.e(url)

        // 同步cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Clears all stored cookies before re-seeding them. The completion result goes to
        // WebActivityInitViewCallback, which ignores it.
        CookieManager.getInstance().removeAllCookies(WebActivityInitViewCallback)

        // Each cookie is a single name=value pair set on the bare host. A missing token or a
        // logged-out user gives an empty value rather than skipping the cookie.
        syncCookie(
            getDomain(url?:""),
            "token=" + (UserSpUtils.getString("API_TOKEN")?:"")
        )
        syncCookie(
            getDomain(url?:""),
            "vip_id=" + (UserSpUtils.getLoginUserBeanNull()?.vip_id?:"")
        )
        CookieSyncManager.getInstance().sync();
        progress.setColor("#4d598CE9", "#598CE9")

        //清理Webview缓存数据
        webview.clearCache(true)
        webview.clearHistory()
        webview.clearFormData()

        webview.apply {
            settings.javaScriptEnabled = true
            //设置可以支持缩放
            settings.setUseWideViewPort(true)
            //扩大比例的缩放
            settings.setLoadWithOverviewMode(true)
        }
        // This LOAD_NO_CACHE value is reassigned later in the method to LOAD_CACHE_ELSE_NETWORK,
        // and the last assignment is the one the WebView keeps.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.settings.setUseWideViewPort(true)
        webview.settings.setLoadWithOverviewMode(true)
        //自适应屏幕
        webview.settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview.settings.loadWithOverviewMode = true
        //设置缩放
        webview.settings.setSupportZoom(true)
        webview.settings.builtInZoomControls = true
        //隐藏原生的缩放控件
        webview.settings.displayZoomControls = false
        webview.settings.textZoom = 100
        webview.settings.domStorageEnabled = true
        //设置缓存
        webview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webview.settings.setAllowFileAccess(true)
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.loadsImagesAutomatically = true
        webview.settings.defaultTextEncodingName = "utf-8"
        //---------------------------------四、Web页面加载之前的配置------------------------------
        webview.settings.apply {
            // 支持布局
            setUseWideViewPort(true)
            loadWithOverviewMode = true
            // 开启DOM缓存
            domStorageEnabled = true
            // 设置文本编码
            defaultTextEncodingName = "UTF-8"
            // 设置是否允许访问文件
            allowContentAccess = true
            allowFileAccess = true
            // 设置是否允许在WebView通过file域加载的JS文件中提交表单数据到任意源
            setAllowFileAccessFromFileURLs(false)
            // 设置是否允许在WebView通过file域加载的JS文件中加载任意源的多媒体数据
            setAllowUniversalAccessFromFileURLs(false)
            // 支持JS
            javaScriptEnabled = true
            setSupportZoom(true)
        }

        webview.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                progress.show()
            }

            // Logs the cookies held for the finished url. It then shows the document title in the
            // title bar, unless the title is empty, in which case the previous title stays.
            override fun onPageFinished(webView: WebView?, url: String) {
                super.onPageFinished(webView, url)
                progress.hide()
                LogUtils.e(syncCookie(url))

             val title = webView?.title?:""
                if (!TextUtils.isEmpty(title)) {
                    titlebar.setTitleText(title)
                }
            }

            // Every branch returns true, so the WebView never navigates on its own. http and https
            // links are reloaded explicitly through the analytics helper, and any other scheme
            // goes to the system as ACTION_VIEW. If no app can handle that scheme, the exception
            // is swallowed and the page stays where it is.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String): Boolean {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                    return true
                }
                webView?.run {
                    SensorsDataAutoTrackHelper.loadUrl(this, url);
                }
                return true
            }
        })
        // The progress and title callbacks are left empty; the progress bar and the title are
        // driven from the WebViewClient instead.
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
            }

            override fun onReceivedTitle(webView: WebView?, title: String?) {
            }

            // Returning true tells the WebView the app takes over the file request, and the chosen
            // image is delivered later through filePathCallback.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri?>?>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                getHeaderPicture(filePathCallback as ValueCallback<Array<Uri>>?)
                return true
            }

        })

        // Exposes JSKit to page scripts as window.android, so a page can call android.share with a
        // JSON string.
        webview.addJavascriptInterface(JSKit(this), "android") //添加js监听 这样html就能调用客户端
    }

    override fun initData() {
            // Loads the route url through the analytics helper. The progress bar shown here is
            // hidden again in onPageFinished.
            SensorsDataAutoTrackHelper.loadUrl(webview, url);

        progress.show()
    }

    override fun initListener() {
        // The title bar's back action goes back in page history first and finishes the activity
        // only when there is nothing to go back to.
        titlebar.setOnBackClickListener {

            if(webview.canGoBack()) {
                webview.goBack()
            } else {
                finish()
            }

        }
    }

    override fun getLayoutResId(): Int {
       return R.layout.activity_web
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun onDestroy() {

        super.onDestroy()
    }

    /**
     * Returns the cookie string the CookieManager holds for this url, or null when there is none.
     */
    fun syncCookie(url: String?) : String?{
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * CookieSyncManager syncing runs only while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        CookieSyncManager.getInstance().startSync();
    }

    override fun onPause() {
        super.onPause()
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Sets one cookie string on the domain, flushes it, and returns true when any cookie can then
     * be read for that domain, which is not necessarily the one just set.
     */
    fun syncCookie(domain: String?, cookies: String?):Boolean {
        // createInstance must run before CookieSyncManager.getInstance can be used, including the
        // sync call at the end of this method.
        CookieSyncManager.createInstance(this)
        val instance = CookieManager.getInstance()
        instance.setCookie(domain,cookies);
        CookieSyncManager.getInstance().sync()

        val cookieStr = instance.getCookie(domain)
        return  !TextUtils.isEmpty(cookieStr)
    }

    private fun getDomain(url: String): String {
        var url = url
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            val index = url.indexOf('/');
            url = url.substring(0, index);
        }
        return url
    }

    /**
     * Consumes the back key only while the page has history; otherwise the activity handles it
     * normally.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {  //表示按返回键 时的操作
            webview.goBack()   //后退
            return true;    //已处理
        }

        return super.onKeyDown(keyCode, event)
    }


    class JSKit (val activity: WebActivity) {

        @JavascriptInterface
        public fun share(url: String){
            // Expects a JSON object string with a url field. A missing field or an empty value
            // does nothing, and text that is not JSON throws JSONException.
            if (JSONObject(url).has("url")) {
                 val url = JSONObject(url).getString("url")
                if(!android.text.TextUtils.isEmpty(url)) {
                    System.out.println("JS成功调用了Android的hello方法 " + url)
                    val intent= Intent()
                    intent.action=Intent.ACTION_VIEW
                    val content_url= Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)//设置intent为启动浏览器
                    intent.data=content_url
                    activity.startActivity(intent)
                }
            }
        }

    }

    /**
     * Opens a gallery picker for a single image with a fixed 1:1 crop under a circular mask,
     * compression and an original-image toggle. A single pick returns at once, and the result goes
     * to WebActivityHeaderPictureListener along with the page's callback.
     */
    private fun getHeaderPicture(filePathCallback: ValueCallback<Array<Uri>>?) {
        PictureSelector.create(this@WebActivity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)//主题样式
            .isWeChatStyle(false)//开启R.style.picture.WeChat.Style 微信风格
            .isUseCustomCamera(false)//自定义相机
            .isWithVideoImage(false)//图片和视频是否可以同选,只在ofAll模式下有效
            .maxSelectNum(9)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .maxVideoSelectNum(1) // 视频最大选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//判断Activity是否可以旋转切换
            .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
            .selectionMode(
                PictureConfig.SINGLE
            )// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .isSingleDirectReturn(true)// 单选情况下是否直接返回
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(true)//是否裁剪
            .circleDimmedLayer(true) // 是否绘制圆形矩形
            .compress(true)// 是否压缩
            .synOrAsy(true)// 同步压缩
            .withAspectRatio(
                1,
                1
            )// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .isDragFrame(true) // 是否可拖动裁剪框(固定)
            .cutOutQuality(
                90
            )// 裁剪输出质量 int
            .minimumCompressSize(
                100
            )// 小于100kb的图片不压缩
            .forResult(WebActivityHeaderPictureListener(filePathCallback))
    }

}
