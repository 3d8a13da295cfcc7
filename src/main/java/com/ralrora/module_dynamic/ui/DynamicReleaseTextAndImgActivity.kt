/*
 * Hosts a rich-text editor page, loaded from a local HTML asset into a WebView, and wires native
 * controls around it for publishing a text-and-image post. Native code calls the page's
 * window.article functions to hand over the token, insert emoji and images, and submit. The page
 * calls back through the object registered as androidObject to report the text count and whether
 * publishing is allowed. That allowed flag lives in the title bar's right-text state, which both
 * back paths read to decide whether to confirm discarding. Labels and channel arrive as events
 * from other screens and are kept in fields that submission reads; a success result closes the
 * screen.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.emoji.BottomEmojiInputNumberView
import com.ralrora.lib_base.ext.createLinearLayoutManagerH
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.event.ReleaseChannelEvent
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.dynamic.model.bean.ImgTxtH5Result
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.event.LabelEvent
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.LabelItemAdapter
import com.ralrora.module_dynamic.util.JsApi
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered under this route so other screens can open it through ARouter; it also receives emoji
 * clicks and backspace from the embedded emoji fragment.
 */
@Route(path = "/dynamic/DynamicReleaseTextAndImgActivity")
class DynamicReleaseTextAndImgActivity : BaseAppVMActivity(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Placed into R.id.emoji_fragment in initView; its clicks come back through onEmojiconClicked
     * and onEmojiconBackspaceClicked.
     */
    private val mEmojiconsFragment = EmojiconsFragment()
    private val mLabelAdapter = LabelItemAdapter()
    /**
     * Injected by Koin; its releaseVideoResult is observed in startObserve and is fed by the
     * submit callback.
     */
    private val mViewModel: DynamicHandleViewModel by viewModel()
    /**
     * Empty until a LabelEvent arrives; submission is refused while it is empty.
     */
    private var mLabelString: String = ""
    /**
     * Stays null until a channel is chosen; its _id is sent with the post, so null is sent when no
     * channel was picked.
     */
    private var mChannel: ChannelEntity? = null
    /**
     * Holds the latest image-encoding subscription so onDestroy can dispose it.
     */
    var dispose: Disposable? = null
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_release_text_img
    }

    override fun initView(savedInstanceState: Bundle?) {
        // commitNow attaches the emoji fragment synchronously, before the remaining views are set
        // up.
        supportFragmentManager.beginTransaction().replace(R.id.emoji_fragment, mEmojiconsFragment).commitNow()
        // Shows the picture button in the bottom bar; its click reaches getPicture through the
        // listener set in initListener.
        findViewById<BottomEmojiInputNumberView>(R.id.keybord_edittext).getPictureView()?.visibility = View.VISIBLE
        // Settings and the JS interface are installed first, so they are already in place when the
        // asset page starts loading on the next line.
        initWebView()
        findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/index.html")
        initLabelRecyclerView()
        // Loads the logged-in user's avatar into the community icon, falling back to the default
        // header image; setUpChannel later replaces it with the channel's server icon.
        Glide.with(this).asBitmap()
            .load(ImageLoader.BASE_URL + "/avatar/" + UserSpUtils.getLoginUserBean().avatar)
            .placeholder(com.ralrora.lib_app.R.mipmap.icon_default_header)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(com.ralrora.lib_app.R.mipmap.icon_default_header)
            .into(findViewById<RCImageView>(R.id.img_community_icon_replay))
    }

    /**
     * 显示标签列表
     */
    private fun initLabelRecyclerView() {
        findViewById<RecyclerView>(R.id.label_recyclerview).apply {
            layoutManager = createLinearLayoutManagerH(this@DynamicReleaseTextAndImgActivity)
            adapter = mLabelAdapter
        }.also {
            // Seeds the list with one fixed entry so there is always something to tap; tapping any
            // item, whatever its position, opens the label selection screen.
            mLabelAdapter.addData(TagEntity("10086", "", true, ""))
            mLabelAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
                override fun onItemClick(view: View?, pos: Int, holder: BaseHolder?) {
                    ReleaseLabelSelectActivity.startActivity(this@DynamicReleaseTextAndImgActivity)
                }
            })
        }
    }

    override fun initListener() {
        // Asks for confirmation only while publishing is enabled, that is after the page reported
        // setAllowRelease("1"); otherwise it finishes at once. onBackPressed applies the same
        // rule.
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            if (findViewById<TitleBar>(R.id.titlebar).rightTextEnable) {
                AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("返回将清空所有内容")
                    .setPositiveButton("确定") { dialog, which ->
                        finish()
                    }
                    .setNegativeButton("取消") { dialog, whichButton ->
                        dialog.dismiss()
                    }
                    .setCancelable(false).show()
            } else {
                finish()
            }
        }
        // Ties the emoji panel to soft-keyboard switching, with the emoji view as the toggle and
        // the WebView as the view that takes focus.
        KeyboardUtil.attach(this, findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        KPSwitchConflictUtil.attach(
            findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root),
            findViewById<BottomEmojiInputNumberView>(R.id.keybord_edittext).getEmojiView(),
            findViewById<WebView>(R.id.webview)
        )
        // Hides the emoji panel whenever a nonzero keyboard height is reported, so the panel and
        // the keyboard never show together.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            if (0 != height) {
                findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
                    .visibility = View.GONE
            }
        }
        KeyboardUtil.OnKeyboardShowingListener {
            if (it) {
                findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
                    .visibility = View.GONE
            }
        }
        findViewById<BottomEmojiInputNumberView>(R.id.keybord_edittext)
            .setBottomClickListener(object : BottomEmojiInputNumberView.BottomClickListener {

                override fun pictureClick() {
                    getPicture()
                }

                // Left empty; toggling the emoji panel is handled by the conflict util attached
                // above to the emoji view.
                override fun emojiClick() {

                }
            })
        // Opens the community picker with from=1; the chosen channel comes back as a
        // ReleaseChannelEvent in handleOtherEvent.
        findViewById<ConstraintLayout>(R.id.cl_community).setOnOneClick {
            //直接跳转到社区选择
            ARouter.getInstance().build("/community/ForwordCommunityActivity")
                .withInt("from", 1)
                .navigation()
        }
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener {
            // The page serializes the article and returns it JSON-encoded, so it is decoded twice:
            // first to a String, then that string to ImgTxtH5Result. For example, a returned value
            // of "{\"title\":\"a\"}" first becomes {"title":"a"} and then an object with title a.
            findViewById<WebView>(R.id.webview).evaluateJavascript("javascript:window.article.submitArticle()",
                object : com.tencent.smtt.sdk.ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                        LogUtils.e("返回值", value)
                        // value!! throws if the page returns no value.
                        val content = GsonUtils.fromJson(value!!, String::class.java)
                        LogUtils.e("转译后的", content)
                        val itemH5 = GsonUtils.fromJson(content, ImgTxtH5Result::class.java)
                        // The label check runs only after parsing, so nothing is sent until a
                        // LabelEvent has set mLabelString.
                        if (mLabelString.isNullOrEmpty()) {
                            ToastUtils.showShort("请选择标签")
                            return
                        }
                        // Appends a comma after every image, e.g. ["a","b"] gives "a,b,", and no
                        // images gives "".
                        val images = StringBuilder()
                        itemH5.images?.forEach {
                            images.append(it + ",")
                        }
                        // Sends type 1, the joined images, the label string and the selected
                        // channel id; the outcome arrives through the observer in startObserve.
                        mViewModel.setReleaseVideoResult(
                            itemH5.title,
                            1,
                            itemH5.content, null, mLabelString,
                            images.toString(), null, 0L, 0L,
                            mChannel?._id
                        )
                    }

                }
            )
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Enables cookies, then clears all stored ones asynchronously; the callback ignores the
        // outcome.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().removeAllCookies(object : ValueCallback<Boolean> {
            override fun onReceiveValue(aBoolean: Boolean?) {

            }
        })
        findViewById<WebView>(R.id.webview).apply {
            val jsApi = JsApi().apply {
                setJsCallback(object : JsApi.JSCallback {
                    // Release info from the page is only logged.
                    override fun setReleaseInfo(data: String?) {
                        LogUtils.e(data)
                    }

                    override fun setCurrentTextCount(data: String?) {
                        // Bridge callbacks do not arrive on the main thread, so the counter update
                        // is posted with runOnUiThread; a null count is ignored.
                        runOnUiThread(Runnable {
                            data?.let {
                                this@DynamicReleaseTextAndImgActivity.findViewById<BottomEmojiInputNumberView>(R.id.keybord_edittext).setCurrentCount(data)
                            }
                        })
                    }

                    override fun requestToken() {
                        // Doubling backslashes keeps the token intact inside the single-quoted JS
                        // literal: a\b is written as a\\b, which JS reads back as a\b.
                        val token = UserSpUtils.getLoginUserBean().api_token.replace("\\", "\\\\")
                        this@DynamicReleaseTextAndImgActivity.findViewById<WebView>(R.id.webview).evaluateJavascript("javascript:window.article.receiveToken('$token')",
                            object : com.tencent.smtt.sdk.ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    LogUtils.e("返回值", value)
                                }
                            }
                        )
                    }

                    // Only the exact string "1" enables the publish button; any other value, null
                    // included, disables it and so also turns off the discard confirmation on
                    // back.
                    override fun setAllowRelease(data: String?) {
                        if (data == "1") {
                            this@DynamicReleaseTextAndImgActivity.findViewById<TitleBar>(R.id.titlebar).rightTextEnable = true
                        } else {
                            this@DynamicReleaseTextAndImgActivity.findViewById<TitleBar>(R.id.titlebar).rightTextEnable = false
                        }
                    }

                }, this@DynamicReleaseTextAndImgActivity)
            }
            clearCache(true)
            clearHistory()
            clearFormData()
            // The page reaches jsApi as window.androidObject.
            addJavascriptInterface(jsApi, "androidObject")
            // Several settings are assigned more than once, and the last assignment wins;
            // cacheMode, for example, ends as LOAD_CACHE_ELSE_NETWORK.
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                useWideViewPort = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                loadWithOverviewMode = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                textZoom = 100
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"
                useWideViewPort = true
                loadWithOverviewMode = true
                domStorageEnabled = true
                defaultTextEncodingName = "UTF-8"
                allowContentAccess = true
                allowFileAccess = true
                setAllowFileAccessFromFileURLs(true)
                setAllowUniversalAccessFromFileURLs(true)
                setSupportZoom(true)
            }
            webViewClient = object : WebViewClient() {
                // Every navigation is handed to an ACTION_VIEW intent and true is returned, so the
                // WebView never follows a link itself; a failure to start, such as having no
                // handler, is swallowed.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    // 拦截url，跳转第三方浏览器或者app
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        //没有安装应用或者url导致跳转异常
                    }
                    return true
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                }


                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    // Page console output goes to the log under the tag H5.
                    LogUtils.e("H5", consoleMessage?.message())
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {

                }

                override fun onShowFileChooser(
                    webView: WebView, filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>,
                    fileChooserParams: WebChromeClient.FileChooserParams
                ): Boolean {
                    // Claims the file chooser request without opening a picker; images reach the
                    // page only through getPicture and insertImage.
                    return true
                }
            }
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
        // An error shows a toast and keeps the screen open; a success shows a toast and finishes.
        mViewModel.releaseVideoResult.observe(this, Observer {
            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
            }
            if (it.showSuccess != null) {
                ToastUtils.showShort("发布成功")
                finish()
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
        when (event) {
            is ReleaseChannelEvent -> {
                setUpChannel(event)
            }
            is LabelEvent -> {
                // Stored here and read at submission time.
                mLabelString = event.label
                // Adds the fixed entry unless three labels are already chosen, so the tap target
                // stays until the list is full: 2 chosen gives 3 items, and 3 chosen gives 3
                // items. It adds to the event's own list.
                if (event.list.size != 3)
                    event.list.add(TagEntity("10086", "", true, ""))
                mLabelAdapter.setData(mutableListOf())
                mLabelAdapter.setData(event.list)
            }
        }
    }

    private fun setUpChannel(item: ReleaseChannelEvent) {
        // Keeps the channel for submission, loads its server icon (an empty string when null) over
        // the avatar set in initView, and shows the channel and server names.
        mChannel = item.item.channel
        ImageLoader.loadIcon(
            this,
            item.item.channel.server_icon ?: "",
            findViewById(R.id.img_community_icon_replay)
        )
        findViewById<TextView>(R.id.txt_channel_name).apply {
            text = item.item.channel.channel_name
            isVisible = true
        }.also {
            findViewById<TextView>(R.id.txt_community_name).text = item.serverName
        }

    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        // Deletes by sending one ACTION_DOWN DEL key to the WebView, so the page editor handles it
        // like a typed backspace.
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        findViewById<WebView>(R.id.webview).dispatchKeyEvent(event)
    }


    override fun onEmojiconClicked(emojicon: Emojicon?) {
        emojicon?.let {
            it.emoji?.let {
                setEmojiView(it)
            }
        }
    }

    fun setEmojiView(emoji: String) {
        // Blank or whitespace-only emoji are ignored; anything else goes straight into the page's
        // insertEmoji call.
        if (emoji.trim().isNullOrEmpty()) {
            return
        }
        findViewById<WebView>(R.id.webview).evaluateJavascript("javascript:window.article.insertEmoji('$emoji')", object : com.tencent.smtt.sdk.ValueCallback<String> {
            override fun onReceiveValue(value: String?) {}
        })

    }

    private fun getPicture() {
        // Opens a single-select image gallery with cropping and compression; the result handler
        // below reads only the compressed path.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
            .isWeChatStyle(false)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isWithVideoImage(false)// 图片和视频是否可以同选
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .maxVideoSelectNum(1) // 视频最大选择数量，
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(-1)// 设置屏幕方向
            .isOriginalImageControl(true)// 是否显示原图控制按钮
            .selectionMode(PictureConfig.SINGLE)       //单选和多选
            .isSingleDirectReturn(true) //单选且压缩的情况下 是否直接返回
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)
            .freeStyleCropEnabled(false) // 是否可以拉动裁剪框(非固定)
            .isDragFrame(true)
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Log tag for the selection results, taken from this activity's class name.
                val TAG: String = this@DynamicReleaseTextAndImgActivity.localClassName

                override fun onResult(result: List<LocalMedia>) {
                    // onResult Callback
                    for (media in result) {
                        Log.i(TAG, "是否压缩:" + media.isCompressed)
                        Log.i(TAG, "压缩:" + media.compressPath)
                        Log.i(TAG, "原图:" + media.path)
                        Log.i(TAG, "是否裁剪:" + media.isCut)
                        Log.i(TAG, "裁剪:" + media.cutPath)
                        Log.i(TAG, "是否开启原图:" + media.isOriginal)
                        Log.i(TAG, "原图路径:" + media.originalPath)
                        Log.i(TAG, "Android Q 特有Path:" + media.androidQToPath)
                        // Only the compressed file is used; an entry whose compressPath does not
                        // exist is skipped.
                        val file = File(media.compressPath)
                        if (file.exists()) {
                            // Each selected file reassigns dispose, so onDestroy disposes only the
                            // most recent subscription.
                            dispose = Observable.just(file)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Encoding happens in the onNext callback, which observeOn
                                    // places on the main thread.
                                    val base64 = fileToBase64(it)
                                    val obj = JSONObject()
                                    try {
                                        // The image is always labelled image/png in the data URI,
                                        // whatever its actual format.
                                        obj.put("img", "data:image/png;base64,$base64")
                                        val url = "javascript:window.article.insertImage('data:image/png;base64,$base64')"
                                        val encodeUrl = URLEncoder.encode(url, "UTF-8")
                                        val encodeUrl2 = url.replace("\\", "\\\\")
                                        LogUtils.e(encodeUrl2)
                                        // The insertImage call runs as a javascript: URL through
                                        // loadUrl, with backslashes doubled first.
                                        findViewById<WebView>(R.id.webview).loadUrl(encodeUrl2)
                                    } catch (e: Exception) {
                                    }
                                }, {

                                })
                            LogUtils.e(file.absolutePath)
                        }
                    }
                }

                override fun onCancel() {
                    Log.i(TAG, "PictureSelector Cancel")
                }
            })
    }

    /**
     * Disposes the last stored image subscription, if any.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dispose != null) {
            dispose!!.dispose()
        }
    }


    /**
     * Sizes the buffer from available(), encodes only the bytes actually read with Base64.DEFAULT,
     * and returns null when opening or reading fails. The stream is closed in finally on every
     * path. A 3-byte file yields 4 Base64 characters followed by a line break.
     */
    fun fileToBase64(file: File?): String? {
        var base64: String? = null
        var `in`: InputStream? = null
        try {
            `in` = FileInputStream(file)
            val bytes = ByteArray(`in`.available())
            val length = `in`.read(bytes)
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return base64
    }

    /**
     * Matches the title bar back button: it confirms before discarding only while publishing is
     * enabled, and otherwise falls through to the default back handling.
     */
    override fun onBackPressed() {
        if (findViewById<TitleBar>(R.id.titlebar).rightTextEnable) {
            AlertDialog.Builder(this).setTitle("提示")
                .setMessage("返回将清空所有内容")
                .setPositiveButton("确定") { dialog, which ->
                    finish()
                }
                .setNegativeButton("取消") { dialog, whichButton ->
                    dialog.dismiss()
                }
                .setCancelable(false).show()
        } else {
            super.onBackPressed()
        }
    }
}
