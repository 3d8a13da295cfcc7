/*
 * Hosts a web page in a WebView that the page can drive through named JavaScript bridges.
 * newInstance stores the url and an optional header map in the arguments, initView wires the
 * views, the settings and four bridges, and initData loads the page. The WebViewClient reloads
 * every navigation in this same WebView. After a page finishes without an error, it injects
 * scripts that send the page's HTML back through handleHtml, which fills mImageList, and that hook
 * element clicks to imageListener. The chrome client drives the progress bar, the title and the
 * file chooser. Chosen files come back through onActivityResult to whichever pending ValueCallback
 * is set, and onDestroy detaches and destroys the WebView.
 */
package com.ralrora.wefun.navy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ralrora.lib_app.utils.AndroidBug5497Workaround;
import com.ralrora.lib_app.utils.EmptyUtils;
import com.ralrora.lib_base.base.BaseFragment;
import com.ralrora.lib_im.dialog.FriendInfoNewDialog;
import com.ralrora.lib_model.common.bean.user.Author;
import com.ralrora.wefun.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Route(path = "/makefriends/main")
public class JsWebFragment extends BaseFragment {
    /**
     * Matches from "http:" lazily up to the first quote, '>' or whitespace;
     * getAllImageUrlFormSrcObject later drops that trailing terminator.
     */
    private static final String IMAGE_URL_CONTENT = "http:\"?(.*?)(\"|>|\\s+)";
    /**
     * Finds img tags with a src; ".*" is greedy within a line, so several tags on one line can
     * form one match, and the repeated find over IMAGE_URL_CONTENT then splits out each http URL.
     */
    private static final String IMAGE_URL_TAG = "<img.*src=(.*?)[^>]*?>";
    WebView mWebView;
    ProgressBar pbBar;
    RelativeLayout rlLeft;
    TextView commomTitle;
    ImageView imgRightLeft;
    ImageView imgRightRight;
    RelativeLayout rl_title;
    TextView mCloseView;

    private static final int DEFALUT_SHOW_PROGRESS = 0;
    private String mUrl;
    /**
     * Extra request headers taken from the "header" argument; when this is null, loadUrl uses the
     * header-less call.
     */
    private HashMap<String, String> mHeaders;
    private String mTitle;
    private String mLongClickUrl;
    private boolean mIsNeedProgress = true;
    /**
     * Set by an "error" title or by onReceivedError, cleared in onPageStarted, and read in
     * onPageFinished to skip script injection for failed loads.
     */
    private boolean mIsLoadError;

    public static JsWebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        JsWebFragment fragment = new JsWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    public static JsWebFragment newInstance(String url, HashMap<String, String> header) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("header", header);
        JsWebFragment fragment = new JsWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_js_web;
    }

    @Override
    public void initView() {
        AndroidBug5497Workaround.assistActivity(getActivity());
        initViewId();
        WebSettingUtil.initWebet(mWebView);
        // Each object is exposed to page JavaScript under the given name; the injected scripts
        // call window.imageListener and window.handleHtml, so those names must stay in step with
        // the script strings.
        mWebView.addJavascriptInterface(new JavascriptInterfaceForImageClick(getActivity()), "imageListener");
        mWebView.addJavascriptInterface(new JavaScriptForHandleHtml(), "handleHtml");
        mWebView.addJavascriptInterface(new JavaScriptFunction(), "android");
        mWebView.addJavascriptInterface(new JSAddFriendFunction(), "app_addFriend");


        // Passing true also clears disk-cached resources, so the page is fetched afresh each time
        // the view is set up.
        mWebView.clearCache(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setWebImageLongClickListener(v);
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs after the image check.
                return false;
            }
        });
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history when it can and shows the close button so
                // the user can leave in one tap; with no history it finishes the host activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mCloseView.setVisibility(View.VISIBLE);
                } else {
                    getActivity().finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    void initViewId() {
        mWebView = (WebView) getRootView().findViewById(R.id.webview);
        pbBar = (ProgressBar) getRootView().findViewById(R.id.pb_bar);
        rlLeft = (RelativeLayout) getRootView().findViewById(R.id.rl_left);
        commomTitle = (TextView) getRootView().findViewById(R.id.commom_title);
        imgRightLeft = (ImageView) getRootView().findViewById(R.id.img_right_left);
        imgRightRight = (ImageView) getRootView().findViewById(R.id.img_right_right);
        rl_title = (RelativeLayout) getRootView().findViewById(R.id.rl_title);
        mCloseView = (TextView) getRootView().findViewById(R.id.tv_close);
        // The title bar is hidden, so title text set later in onReceivedTitle is not visible while
        // this stays GONE.
        rl_title.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Assumes arguments were set, as both newInstance factories do; "header" is present only
        // when the two-argument factory was used.
        if (getArguments().containsKey("header")) {
            mHeaders = (HashMap<String, String>) getArguments().getSerializable("header");
        }
        String url = getArguments().getString("url");
        mUrl = url;
        loadUrl(url, mHeaders);
    }

    public void loadUrl(String url, HashMap<String, String> headers) {
        mUrl = url;
        if (headers != null) {
            SensorsDataAutoTrackHelper.loadUrl(mWebView, url, headers);
        } else {
            SensorsDataAutoTrackHelper.loadUrl(mWebView, url);
        }
        if (!mIsNeedProgress) {

        }
    }

    /**
     * Pending file-chooser callbacks: one for the single-Uri path and one for the Uri-array path.
     * onActivityResult answers one of them and clears it.
     */
    ValueCallback<Uri> uploadFile;
    ValueCallback<Uri[]> uploadFiles;

    private void choosePicture() {
    }

    private void recordVideo() {
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands the existing WebView to the transport and sends the message, so a request for
            // a new window creates no second WebView.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(webView, newProgress);
        }

        private void setProgress(int newProgress) {
            if (!mIsNeedProgress) {
                return;
            }
            if (pbBar == null) {
                return;
            }
            // A progress of 1–99 shows and updates the bar, 100 hides it, and 0 changes nothing; a
            // sequence of 10, 60, 100 shows the bar at 10, moves it at 60 and hides it at 100.
            if (newProgress > 0 && newProgress < 100) {
                if (View.GONE == pbBar.getVisibility()) {
                    pbBar.setVisibility(View.VISIBLE);
                }
                pbBar.setProgress(newProgress);
            } else if (newProgress == 100) {
                pbBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            // A title containing "error" in any case, for example "404 Error", marks the load as
            // failed, which stops onPageFinished from injecting scripts. Other titles fill
            // commomTitle only when mTitle is empty.
            if (!TextUtils.isEmpty(title) && title.toLowerCase(Locale.getDefault()).contains("error")) {
                mIsLoadError = true;
            } else {
                if (EmptyUtils.isEmpty(mTitle) && EmptyUtils.isNotEmpty(title)) {
                    if (null != commomTitle) {
                        commomTitle.setText(title);
                    }
                }
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadFile = valueCallback;
            if (acceptType.equals("image/*")) {
                choosePicture();
            } else if (acceptType.equals("video/*")) {
                recordVideo();
            } else
                openFileChooseProcess();
        }

        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadFiles = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            if (acceptTypes != null && acceptTypes.length > 0) {
                openFileChooseProcess();
                return true;
            }

            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    };

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 0 routes the picked item to case 0 in onActivityResult.
        startActivityForResult(
                Intent.createChooser(i, "test"),
                0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This branch reads PictureSelector results from the first media item only, trying
                // the path, then the compressed path, the Android Q copy path and the real path;
                // if all are empty, the path stays "" and is still parsed into a Uri.
                case 188:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    Uri result2 = null;
                    String path = "";
                    if (!TextUtils.isEmpty(result.get(0).getPath())) {
                        path = result.get(0).getPath();
                    } else if (!TextUtils.isEmpty(result.get(0).getCompressPath())) {
                        path = result.get(0).getCompressPath();
                    } else if (!TextUtils.isEmpty(result.get(0).getAndroidQToPath())) {
                        path = result.get(0).getAndroidQToPath();
                    } else if (!TextUtils.isEmpty(result.get(0).getRealPath())) {
                        path = result.get(0).getRealPath();
                    }
                    result2 = Uri.parse(path);
                    // Only one pending callback is answered, the single-Uri one first, and it is
                    // then cleared so that a later result cannot reach it again.
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(result2);
                        uploadFile = null;
                    } else if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(new Uri[]{result2});
                        uploadFiles = null;
                    }
                    break;
                case 0:
                    if (uploadFile != null) {
                        Uri result3 = null;
                        // Null data yields a null Uri; on the array path this becomes a
                        // one-element array holding null.
                        if (data != null && resultCode == Activity.RESULT_OK)
                            result3 = data.getData();
                        uploadFile.onReceiveValue(result3);
                        uploadFile = null;
                    } else if (uploadFiles != null) {
                        Uri result3 = null;
                        if (data != null && resultCode == Activity.RESULT_OK)
                            result3 = data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result3});
                        uploadFiles = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {// 取消选择，清除之前的回调
            // Passing null tells the page that nothing was chosen; result codes other than OK and
            // CANCELED leave the callback pending.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            } else if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Every navigation is loaded again into this WebView, and returning true skips the
            // default handling; mUrl always tracks the latest requested URL.
            mUrl = s;
            SensorsDataAutoTrackHelper.loadUrl(webView, s);

            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            mUrl = s;
            mIsLoadError = false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            mUrl = s;
            // Scripts are injected only after an error-free load; mImageList is filled later, when
            // the page calls back into showSource.
            if (!mIsLoadError) {
                mWebView.setVisibility(View.VISIBLE);
                setImageClickListner(webView);
                parseHTML(webView);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            mIsLoadError = true;
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    };

    private void parseHTML(WebView webView) {
        // Wraps the innerHTML of the page's html element in '<head>' … '</head>' and passes the
        // resulting string to the handleHtml bridge's showSource.
        SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:window.handleHtml.showSource(" + "'<head>'+document.getElementsByTagName('html')[0]" +
                ".innerHTML+'</head>');");
    }

    private void setImageClickListner(WebView webView) {
        // Sets onclick on every element with the tag name "mIvError" so that clicking it calls
        // imageListener.startShowImageActivity with that element's src.
        SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"mIvError\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {  " +
                "          window.imageListener.startShowImageActivity(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Appended on every parsed page and never cleared here, so it collects URLs across navigations
     * and can hold duplicates.
     */
    private List<String> mImageList = new ArrayList<>();

    public List<String> getAllImageUrlFromHtml(String multiString) {
        Pattern image = Pattern.compile(IMAGE_URL_TAG);
        Matcher matcher = image.matcher(multiString);
        List<String> listImgSrc = new ArrayList<String>();
        while (matcher.find()) {
            listImgSrc.add(matcher.group());
        }
        return getAllImageUrlFormSrcObject(listImgSrc);
    }


    private List<String> getAllImageUrlFormSrcObject(List<String> multiString) {
        for (String mStr : multiString) {
            Pattern img = Pattern.compile(IMAGE_URL_CONTENT);
            Matcher matcher = img.matcher(mStr);
            while (matcher.find()) {
                mImageList.add(matcher.group().substring(0, matcher.group().length() - 1));
            }
        }
        return mImageList;
    }

    public class JavaScriptFunction {

        public JavaScriptFunction() {

        }

        @JavascriptInterface
        public void appLoginOut() {
            // Lets page script close the host activity.
            getActivity().finish();
        }
    }
    public class JSAddFriendFunction {

        public JSAddFriendFunction() {

        }

        @JavascriptInterface
        public void addFriend(String str) {
            Gson gson = new Gson();
            // The JSON object is read as a string map; keys missing from it ("_id", "avatar",
            // "nickname", "mark") become null fields in the Author.
            Map<String,String> map = gson.fromJson(str,new TypeToken<Map<String,String>>(){}.getType());
            FriendInfoNewDialog.Companion.getInstance(new Author(map.get("_id"),map.get("avatar"),
                    map.get("nickname"),map.get("mark"),null,null),
                    "",false,false,false,100,null,
                    null,"0",false,false).setBlackCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            }).show(getChildFragmentManager(),"FriendInfoDialog");
        }
    }

    private class JavascriptInterfaceForImageClick {
        private Context context;

        public JavascriptInterfaceForImageClick(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void startShowImageActivity(String imgUrl) {
            // Stores the clicked image URL in mUrl and passes it, together with the URLs collected
            // so far, to onWebImageClick.
            mUrl = imgUrl;
            onWebImageClick(imgUrl, mImageList);
        }
    }

    private class JavaScriptForHandleHtml {
        @JavascriptInterface
        public void showSource(String html) {
            getAllImageUrlFromHtml(html);
        }
    }

    /**
     * Empty by default; subclasses override these hooks to react to image taps and long presses.
     */
    protected void onWebImageClick(String url, List<String> images) {

    }

    protected void onWebImageLongClick(String url) {

    }

    private void setWebImageLongClickListener(View v) {
        if (v instanceof WebView) {
            WebView webview = (WebView) v;
            WebView.HitTestResult result = webview.getHitTestResult();
            if (result != null) {
                int type = result.getType();
                // Only hits on an image or on an image inside a link set mLongClickUrl, taking the
                // hit's extra value.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    mLongClickUrl = result.getExtra();
                    onWebImageLongClick(mLongClickUrl);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is removed from its parent before about:blank is loaded and destroy() runs,
            // and the clients are set to null so that no callbacks reach this fragment after it is
            // destroyed.
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            SensorsDataAutoTrackHelper.loadUrl(mWebView, "about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
    }

}
