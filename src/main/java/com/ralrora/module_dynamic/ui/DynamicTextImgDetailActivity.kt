/*
 * Shows one text-and-image post: the body is drawn by a bundled H5 page in a WebView keyed by the
 * post id, and native views around it show the author, like avatars, counters, follow, like and
 * collect state, and a paged comment list. The post comes in as a parcelable extra read in
 * initView, so initData depends on that having run first. initData fills the header and asks three
 * Koin view models for comments, like users and status. The observers in startObserve turn each
 * LiveData result back into view updates. Click handlers and observers share and change mPage,
 * mCommentCount, isExpanded and fields of mDynamicBean.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.listener.AppBarStateChangeListener
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.dynamic.SubscribeView
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicStatusEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter
import com.ralrora.module_dynamic.ui.dialog.CommentListDialog
import com.ralrora.module_dynamic.ui.dialog.DaShangDialog
import com.ralrora.module_dynamic.util.JsApi
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.dynamic_activity_txt_img_detail.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The route lets the screen be opened by path with no extras; in that case mDynamicBean stays null
 * and initData shows the empty view.
 */
@Route(path = "/dynamic/DynamicTextImgDetailActivity")
class DynamicTextImgDetailActivity : BaseAppVMActivity() {
    /**
     * Channel context for the post. When it is null the more-menu icon is hidden; otherwise it is
     * handed to the more-menu dialog with the permission helper.
     */
    var mChannelData: DynamicCommunityEntity? = null
    /**
     * The displayed post. Observers change its is_follow and like_cnt in place, so it is the local
     * source of truth once the screen is open.
     */
    var mDynamicBean: DynamicEntity? = null
    /**
     * Seeded from comment_cnt in setupInfoView and raised by one for each successful new comment.
     * Replies do not change it.
     */
    private var mCommentCount: Int = 0
    /**
     * The adapter's mData is read and changed directly by the like dialog and by the like-list
     * observer.
     */
    val mAdapter by lazy { DynamicDetailCommentAdapter() }
    /**
     * Handles follow actions and the post's follow, like and favorite status.
     */
    val mViewModel by viewModel<DynamicHomeViewModel>()
    /**
     * Loads, adds, replies to and deletes comments for this post.
     */
    val mCommentViewModel by viewModel<DynamicCommendViewModel>()
    /**
     * Handles post like and collect actions, plus the like states for comments and the list of
     * users who liked.
     */
    val mHandelViewModel by viewModel<DynamicHandleViewModel>()
    /**
     * Lazy, so one helper is shared by the more-menu dialog and the delete permission check.
     */
    val mPermissionHelper by lazy { WeFunPermissionHelper() }
    /**
     * Next comment page to request. It starts at 1, is reset to 1 before each full reload, and
     * goes up only after a non-empty page. Example: page 1 returns 10 items, so mPage becomes 2;
     * load-more then gets an empty list, so mPage stays 2 and the next load-more asks for page 2
     * again.
     */
    var mPage = 1
    /**
     * Comes from the "is_owner" extra and defaults to "0" when that extra is absent.
     */
    var isOwner = "0"
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_txt_img_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra keys here match the ones written by the companion starters.
        mDynamicBean = intent.getParcelableExtra<DynamicEntity>("data")
        mChannelData = intent.getParcelableExtra<DynamicCommunityEntity>("channel_data")
        isOwner = intent.getStringExtra("is_owner") ?: "0"
        recyclerview.layoutManager = createLinearLayoutManager()
        recyclerview.adapter = mAdapter
        initWebView()
        // The more menu only works with a channel, so its icon is shown only when channel data was
        // passed.
        if (mChannelData == null) {
            icon_more_menu.visibility = View.GONE
        } else {
            icon_more_menu.visibility = View.VISIBLE
        }
    }

    private fun initWebView(){
        // Cookies are turned on and then all removed. The removal runs asynchronously and its
        // result callback is ignored.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookies { }

        // Clearing cache, history and form data before the first load means each opening of the
        // screen starts from an empty WebView state.
        webview.clearCache(true)
        webview.clearHistory()
        webview.clearFormData()

        // Lets the bundled page's JavaScript call JsApi under the name androidObject.
        webview.addJavascriptInterface(JsApi(), "androidObject")

        val webSetting = webview.settings
        webSetting.apply {
            javaScriptEnabled = true
            useWideViewPort = true //将图片调整到适合WebView的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
        }

        // A later assignment in the block below sets cacheMode again, so the mode finally in
        // effect is LOAD_CACHE_ELSE_NETWORK.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webSetting.apply {
            useWideViewPort = true //将图片调整到适合WebView的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
        }
        //自适应屏幕
        webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // SINGLE_COLUMN together with overview mode fits the page content to the screen width.
        webview.settings.loadWithOverviewMode = true


        // WebView的一些基本配置
        webSetting.apply {
            // Pinch zoom works, but the on-screen zoom buttons are hidden.
            setSupportZoom(true)
            builtInZoomControls = true
            setDisplayZoomControls(false) //除了缩放ZoomControls（在屏幕底部显示+-的缩放按钮），隐藏原生缩放控件
            // Pins page text to 100 percent instead of letting it follow another scale.
            textZoom = 100 //设置WebView的字体缩放百分比，默认是100
            domStorageEnabled = true //设置适应Html5
            // This is the last cacheMode assignment in this method, so it overrides LOAD_NO_CACHE
            // above.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //设置cacheMode  LOAD_CACHE_ELSE_NETWORK 优先使用缓存
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true //支持自动加载图片
            defaultTextEncodingName = "utf-8"//设置编码格式
        }

        // Repeats several earlier settings and adds the file-access rules. Local files can be
        // opened, but scripts loaded from file URLs cannot reach other files or other origins.
        with(webview.settings) {
            useWideViewPort = true    // 让html自适应屏幕

            loadWithOverviewMode = true  // 让html自适应屏幕
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"//设置编码格式


// 跨域问题以及文件安全问题
            @Suppress("DEPRECATION")
            allowContentAccess = true
// 允许访问本地文件
            @Suppress("DEPRECATION")
            allowFileAccess = true
// 禁止通过file url加载的Javascript读取其他的本地文件
            @Suppress("DEPRECATION")
            setAllowFileAccessFromFileURLs(false)
// 禁止通过file url加载的Javascript读取全部资源(包括文件,http,https)
            @Suppress("DEPRECATION")
            setAllowUniversalAccessFromFileURLs(false)
            // JavaScript stays enabled because the bundled page and the androidObject bridge
            // depend on it.
            javaScriptEnabled = true
            setSupportZoom(true)


        }




        // Decides where each navigation goes. Returning true always tells the WebView not to load
        // the URL itself, because this code either loads it by hand or passes it on. A null url
        // throws at the !! check.
        webview.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // http/https 链接在当前WebView内打开，其他协议交给系统处理
                return if (url!!.startsWith("http:") || url.startsWith("https:")) {
                    // 外部网页不提供本地 JS 接口
                    view?.removeJavascriptInterface("androidObject")
                    // Loads the link by hand in the same view. Since the bridge is added only in
                    // initWebView, it stays removed for the rest of this WebView's life.
                    view?.loadUrl(url)
                    true
                } else {
                    try {
                        // Non-web schemes become a VIEW intent. The BROWSABLE category is added,
                        // and the component and selector are cleared, so only activities that
                        // accept browsable links can receive it.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        true

                    } catch (e: Exception) {
                        true
                    }

                }
            }

        })
        // An empty chrome client, so dialogs and progress use the default behaviour.
        webview.setWebChromeClient(object : WebChromeClient() {})


        // Opens the bundled single-page app at the detail route for this post. If mDynamicBean is
        // null, the string template puts the text null into the hash.
        webview.loadUrl("file:///android_asset/index.html#/information/detail_h5/${mDynamicBean?._id}")

    }





    override fun initListener() {
        icon_more_menu.setOnOneClick {
            // The menu listener gets the label that was tapped, and only the delete label is
            // handled. Delete requires the publish permission, then a confirm dialog. Button 1
            // posts a delete event carrying this post and closes the screen. This activity does
            // not delete the post itself.
            MoreMenuDialogFactory.createDialog(
                this,
                MoreMenuDialogFactory.TYPE_COMMUNITY_MORE,
                Pair(mPermissionHelper, mChannelData),
                listener = {
                    when (it) {
                        "删除" -> {
                            WeFunPermissionUtils.checkPublishDynamicPermission(mPermissionHelper) {
                                HintDialog("删除后的帖子不可恢复,是否确认删除?", "取消", "确认") {
                                    when (it) {
                                        1 -> {
                                            EventBus.getDefault().post(DynamicPublishEvent(DynamicPublishEvent.TYPE_DELETE_DYNAMIC, mDynamicBean, null))
                                            finish()
                                        }
                                    }
                                }.show(supportFragmentManager, "delete_dynamic")
                            }
                        }
                    }
                }).show()
        }

        // Both avatar views open the same friend dialog. Nothing happens if the post or its author
        // is null.
        header.setOnOneClick {
            mDynamicBean?.let {
                it.author?.let {
                    FriendInfoNewDialog.getInstance(it, null).show(supportFragmentManager,"FriendInfoNewDialog")
                }
            }
        }

        titlebar_header.setOnOneClick {
            mDynamicBean?.let {
                it.author?.let {
                    FriendInfoNewDialog.getInstance(it, null).show(supportFragmentManager,"FriendInfoNewDialog")
                }
            }
        }

        initBottomEditListener()

        initAdapterListener()

        // Load-more asks for mPage, which was already moved forward after the last non-empty page.
        smart_refresh.setOnLoadMoreListener {
            mDynamicBean?.let {
                it._id?.let { id -> mCommentViewModel.getCommentsList(id, mPage) }
            }
        }

        titlebar_img_back.setOnOneClick {
            finish()
        }

        // Every app-bar state change goes to appbarStateChanged, which also sets up the drag
        // callback the first time.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                appbarStateChanged(state)
            }
        })


        // The title-bar and in-body follow buttons both send a follow request with the author id
        // and 0. Their already-followed callbacks are empty, so tapping a followed button does
        // nothing.
        titlebar_subscribeView.setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {
            override fun attentionClick() {
                mDynamicBean?.let {
                    it.author?.let {
                        it._id?.let { id -> mViewModel.postFollow(id, 0) }
                    }
                }
            }

            override fun attentionEdClick() {

            }
        })
        subscribe.setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {
            override fun attentionClick() {
                mDynamicBean?.let {
                    it.author?.let {
                        it._id?.let { id -> mViewModel.postFollow(id, 0) }
                    }
                }
            }

            override fun attentionEdClick() {

            }
        })
    }


    /**
     * The adapter reports a map keyed by type, data and result. A complaint opens the complaint
     * route with this post. A delete sends the post id and the comment data to the comment view
     * model; the !! throws if the post id is null. Any other type shows the result text as a
     * toast.
     */
    private fun initAdapterListener() {
        mAdapter.setCommentHandleListener {
            var showBuild = true
            when (it["type"]) {
                "投诉" -> {
                    startARouter(ARouterUrls.LIB_COMPLAIN_DIALOG_FRAGMENT, bundleOf("position" to "PostDetails", "dynamic" to mDynamicBean))
                    showBuild = false
                }
                "删除" -> {
                    mCommentViewModel.deleteComment(mDynamicBean?._id!!, it["data"])
                    showBuild = false
                }
                else -> {

                }
            }
            if (showBuild) {
                ToastUtils.showShort(it["result"])
            }
        }

        mAdapter.setCommentHandleListener(CommentHandleListenerImpl(this))
        // Tapping a comment requires login; logged-out users are sent to the login flow instead.
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                if (SpUtils.instance.getIsLogin()) {
                    CommentItemClickCallback(this@DynamicTextImgDetailActivity).onItemClick(view, position, holder)
                } else {
                    LoginManager.start(this@DynamicTextImgDetailActivity)
                }
            }
        })
    }

    /**
     * Opens the thread dialog for the comment at this position. Its like callback gets the new
     * like status and adjusts like_cnt by one, for example "5" becomes "6" when status is "1". A
     * null like_cnt becomes the string null, and a non-numeric one throws in toInt. The menu
     * callback reloads comments from page 1.
     */
    fun setCommentList(position: Int) {
        CommentListDialog.getInstance(mAdapter.getItem(position), mDynamicBean).setLikeClickListener {
            (mAdapter.mData[position]).like_status = it
            if (it == "1") {
                mAdapter.mData[position].like_cnt = (mAdapter.mData[position]).like_cnt?.let { i -> i.toInt() + 1 }.toString()
            } else {
                mAdapter.mData[position].like_cnt = (mAdapter.mData[position]).like_cnt?.let { i -> i.toInt() - 1 }.toString()
            }
            mAdapter.notifyItemChanged(position)
        }.setMenuMoreListener {
            mPage = 1
            mDynamicBean?.let {
                it._id?.let { id -> mCommentViewModel.getCommentsList(id, mPage) }
            }
        }.show(supportFragmentManager, "CommentList")
    }

    private fun initBottomEditListener() {
        //评论
        bottom_edit_text_layout.setCommentClickListener {
            // Collapses the app bar before the comment action runs, so the comment area is in
            // view.
            app_bar_layout.setExpanded(false)
            BottomEditClickAction(this).invoke()
        }.setForwardClickListener {
            // 打赏
            DaShangDialog(mDynamicBean?._id!!).show(supportFragmentManager, "dashang")
        }
        //点赞
        bottom_edit_text_layout.setLikeCallback {
            // Like and collect send only the post id. The UI and counters change later, in the
            // likeHandleResult and collectHandleResult observers.
            mDynamicBean?.let {
                it._id?.let { it1 -> mHandelViewModel.setLike(it1) }
            }
        }
        //收藏
        bottom_edit_text_layout.setCollectCallback {
            mDynamicBean?.let {
                it._id?.let { it1 -> mHandelViewModel.setCollect(it1) }
            }
        }
    }

    /**
     * The app-bar behaviour is read once, on the first state change after layout, and then kept.
     * The drag callback reads isDrag on every check, so changing isDrag later turns dragging on or
     * off.
     */
    var behavior: AppBarLayout.Behavior? = null
    var isDrag = true
    private fun appbarStateChanged(state: AppBarStateChangeListener.State) {
        // The behaviour can only be read once the bar is laid out; before that, this step is
        // skipped and tried again on the next state change.
        if (app_bar_layout != null && ViewCompat.isLaidOut(app_bar_layout) && behavior == null) {
            behavior = ((app_bar_layout.layoutParams) as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior?
            behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return isDrag
                }
            })
        }
        when (state) {
            // When expanded, the body shows author info, so the title-bar copies are hidden.
            AppBarStateChangeListener.State.EXPANDED -> {
                isExpanded = true
                titlebar_ll_header.visibility = View.GONE
                titlebar_subscribeView.visibility = View.GONE
            }
            // When collapsed, the title bar shows the author. Its follow button appears unless
            // is_follow is "1".
            AppBarStateChangeListener.State.COLLAPSED -> {
                isExpanded = false
                titlebar_ll_header.visibility = View.VISIBLE
                //判断是否关注 然后控制关注按钮
                if (mDynamicBean?.is_follow == "1") {
                    titlebar_subscribeView.visibility = View.GONE
                } else {
                    titlebar_subscribeView.visibility = View.VISIBLE
                }
            }
            else -> {

            }
        }
    }

    /**
     * Stays false until the first app-bar event. setupStatus uses it to pick which of the two
     * follow buttons to show.
     */
    private var isExpanded = false

    /**
     * With no post id, only the empty view is shown. Otherwise it loads comment page mPage, the
     * users who liked (with "1"), and the post status. The final block runs setupInfoView again
     * for any non-null post, so with an id it runs twice.
     */
    override fun initData() {
        if (mDynamicBean?._id == null) {
            empty_scroll.visibility = View.VISIBLE
            empty_view.setEmptyBg(R.mipmap.icon_dynamic_comment_empty, "发表你的看法，抢沙发")
        } else {
            mDynamicBean?.let {
                setupInfoView(it)
                mCommentViewModel.getCommentsList(it._id, mPage)
                mHandelViewModel.getLikeListUser(it._id, "1")
                mViewModel.getDynamicStatus(it._id)
            }
        }
        mDynamicBean?.let {
            setupInfoView(it)
        }
    }

    override fun startObserve() {
        with(mViewModel) {
            // A status result updates the bean and redraws the follow, like and collect controls
            // through setupStatus.
            dynamicDetailStatusResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                baseUiModel.showSuccess?.let { setupStatus(it) }
            })
            // A "follow_success" status marks the author as followed; any other status marks them
            // as not followed. The status is then fetched again so setupStatus redraws the follow
            // buttons.
            followResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                showProgressDialog()
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()
                    if(it.status=="follow_success"){
                        mDynamicBean?.is_follow = "1"
                    }else{
                        mDynamicBean?.is_follow = "0"
                    }
                    mDynamicBean?.let { it1 -> mViewModel.getDynamicStatus(it1._id) }
                }
                baseUiModel.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })

        }
        with(mCommentViewModel) {
            // A comment page error stops load-more and shows the network-error empty view. On
            // success, page 1 replaces the list and later pages are appended. If the list is still
            // empty, the empty view is shown; otherwise the like states for every loaded comment
            // id are requested.
            commentsListResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                baseUiModel.showError?.let {
                    smart_refresh.finishLoadMore()
                    ToastUtils.showShort(it)
                    empty_scroll.visibility = View.VISIBLE
                    empty_view.showNetError("网络异常")
                }
                baseUiModel.showSuccess?.let {
                    smart_refresh.finishLoadMore()
                    if (mPage == 1) {
                        mAdapter.setData(it.data)
                    } else {
                        mAdapter.addData(it.data)
                    }
                    it.data?.let { list ->
                        if (list.isNotEmpty()) {
                            mPage++
                        }
                    }

                    if (mAdapter.itemCount == 0) {
                        empty_scroll.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                        empty_view.showEmptyView("发表你的看法，抢沙发", R.mipmap.icon_dynamic_comment_empty)
                    } else {
                        empty_scroll.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                        mHandelViewModel.getLikeList(ArrayList(mAdapter.mData.map { it1 -> it1._id }))
                    }

                }
            })
            // A new comment raises the counter and reloads from page 1, so the new comment appears
            // in the refreshed list.
            commentResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                showProgressDialog()
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()
                    mPage = 1
                    mCommentCount += 1
                    txt_commend_count.text = "评论 $mCommentCount"
                    mDynamicBean?._id?.let { it1 -> mCommentViewModel.getCommentsList(it1, mPage) }
                }
                baseUiModel.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
            // A reply reloads from page 1 but leaves the comment counter as it is.
            replayCommentResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                showProgressDialog()
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()
                    mPage = 1
                    mDynamicBean?._id?.let { it1 -> mCommentViewModel.getCommentsList(it1, mPage) }
                }
                baseUiModel.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
            // Only closes the progress dialog; the comment like state itself is changed by the
            // thread dialog's callback.
            commentLikeResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()

                }
                baseUiModel.showError?.let {

                }
            })
        }
        with(mHandelViewModel) {
            // "like_success" marks the post liked and adds one to like_cnt; any other status
            // removes one. Example: 3 becomes 4 on a like. like_cnt is nullable, so a null count
            // stays null and the label then shows null.
            likeHandleResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                showProgressDialog()
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()
                    if (it.status == "like_success") {
                        bottom_edit_text_layout.getBigLike().setLike()
                        mDynamicBean?.apply { like_cnt = mDynamicBean?.like_cnt?.plus(1) }
                        txt_like.text = "${mDynamicBean?.like_cnt.toString()} 人点赞"

                    } else {
                        bottom_edit_text_layout.getBigLike().setUnLike()
                        mDynamicBean?.apply { like_cnt = mDynamicBean?.like_cnt?.minus(1) }
                        txt_like.text = "${mDynamicBean?.like_cnt.toString()} 人点赞"
                    }
                }
                baseUiModel.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
            // "fav_success" calls setCollect and any other status calls setCollected. This matches
            // setupStatus, where a nonzero is_favorite uses setCollect.
            collectHandleResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                showProgressDialog()
                baseUiModel.showSuccess?.let {
                    dismissProgressDialog()
                    if (it.status == "fav_success") {
                        bottom_edit_text_layout.getCollectView().setCollect()
                    } else {
                        bottom_edit_text_layout.getCollectView().setCollected()
                    }
                }
                baseUiModel.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
            // The result maps comment id to like status. Each comment gets the string form of its
            // entry, so a comment missing from the map gets the string null.
            likeListResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                baseUiModel.showSuccess?.let {
                    mAdapter.mData.forEach { i ->
                        i.like_status = it[i._id].toString()
                    }
                    mAdapter.notifyDataSetChanged()
                }
                baseUiModel.showError?.let {
                    ToastUtils.showShort(it)
                }
            })
            // The users who liked fill the avatar row through setupLikeView.
            likeListUserResult.observe(this@DynamicTextImgDetailActivity, Observer { baseUiModel ->
                baseUiModel.showSuccess?.let {
                    setupLikeView(it)
                }


                baseUiModel.showError?.let {
                }
            })

        }
    }

    /**
     * Copies the server status into the bean; is_follow is stored as a string because the rest of
     * the screen compares it to "1".
     */
    private fun setupStatus(it: DynamicStatusEntity) {
        mDynamicBean?.apply {
            is_follow = it.is_follow.toString()
            is_like = it.is_like
            is_favorite = it.is_favorite
        }
        //1是已关注0是未关注
        if (it.is_follow == 1) {
            subscribe.visibility = View.GONE
            titlebar_subscribeView.visibility = View.GONE
            titlebar_ll_header.visibility = View.GONE
        } else {
            // For a user who is not followed, only one follow button is shown: the in-body one
            // when the bar is expanded, or the title-bar one and header when collapsed.
            if (isExpanded) {
                subscribe.visibility = View.VISIBLE
                titlebar_subscribeView.visibility = View.GONE
                titlebar_ll_header.visibility = View.GONE
            } else {
                titlebar_subscribeView.visibility = View.VISIBLE
                titlebar_ll_header.visibility = View.VISIBLE
                subscribe.visibility = View.GONE
            }
        }

        //点赞
        if (it.is_like == 0) {
            // Any nonzero is_like counts as liked.
            bottom_edit_text_layout.getBigLike().setUnLike()
        } else {
            bottom_edit_text_layout.getBigLike().setLike()
        }

        //收藏
        if (it.is_favorite == 0) {
            // is_favorite 0 maps to setCollected and nonzero to setCollect, the same mapping the
            // collect observer uses.
            bottom_edit_text_layout.getCollectView().setCollected()
        } else {
            bottom_edit_text_layout.getCollectView().setCollect()
        }
    }

    /**
     * Hides all five avatar slots and the container first, then shows one slot for each of the
     * first five users. The fifth user uses the views whose ids say six. Users after the fifth are
     * ignored, and an empty list leaves the container hidden even if setupInfoView showed it.
     */
    private fun setupLikeView(it: List<Author>) {
        rL_iv_detail_channel_voice_one.visibility = View.GONE
        rl_iv_detail_channel_voice_two.visibility = View.GONE
        rL_iv_detail_channel_voice_three.visibility = View.GONE
        rL_iv_detail_channel_voice_four.visibility = View.GONE
        rc_iv_detail_channel_voice_six.visibility = View.GONE
        cl_header_container.visibility = View.GONE
        for (i in 0 until it.size) {
            when (i) {
                0 -> {
                    cl_header_container.visibility = View.VISIBLE
                    rL_iv_detail_channel_voice_one.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it[i], rc_iv_fiend_info_one)
                }
                1 -> {
                    rl_iv_detail_channel_voice_two.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it[i], rc_iv_fiend_info_two)
                }
                2 -> {
                    rL_iv_detail_channel_voice_three.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it[i], rc_iv_fiend_info_three)
                }
                3 -> {
                    rL_iv_detail_channel_voice_four.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it[i], rc_iv_fiend_info_four)
                }
                4->{
                    rc_iv_detail_channel_voice_six.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it[i], rc_iv_fiend_info_six)
                }
            }
        }
    }

    private fun setupInfoView(data: DynamicEntity) {
        // A null comment_cnt counts as 0.
        mCommentCount = data.comment_cnt ?: 0
        txt_commend_count.text = "评论 $mCommentCount"


        // Only exactly 0 hides the like row. A null like_cnt goes to the else branch and the label
        // shows null.
        if (data.like_cnt == 0) {
            cl_header_container.visibility = View.GONE
        } else {
            cl_header_container.visibility = View.VISIBLE
            txt_like.visibility = View.VISIBLE

            txt_like.text = "${data.like_cnt.toString()} 人点赞"
        }

        // Reads like and favorite flags from mDynamicBean rather than data; initData passes that
        // same object.
        if (mDynamicBean?.is_like == 0) {
            bottom_edit_text_layout.getBigLike().setUnLike()
        } else {
            bottom_edit_text_layout.getBigLike().setLike()
        }

        if (mDynamicBean?.is_favorite == 0) {
            bottom_edit_text_layout.getCollectView().setCollected()
        } else {
            bottom_edit_text_layout.getCollectView().setCollect()
        }

        txt_nickname.text = data.author?.nickname
        // A null create time is passed as an empty string.
        txt_time.text = TimeUtils.getFriendlyTimeSpanByNow(data.create_datetime ?: "")
        data.author?.let { header.setMessageUrl(it) }
        txt_look_count.text = "${data.view_cnt}浏览"
        // The description view is hidden when the description is null or empty.
        if (data.description == null || data.description?.length == 0) {
            txt_video_desc.visibility = View.GONE
        }
        // The community block is shown only when the post has a publish channel. Tapping it needs
        // login, then the user permission check, and then opens the topic detail route with the
        // server id.
        data.publish_channel?.let {
            txt_community_name.text = it.server_name
            txt_community_count.text = "${it.joined_num} 名成员"
            ImageLoader.loadIcon(this, it.server_icon ?: "", rc_img_community)
            cl_community.visibility = View.VISIBLE
            cl_community.setOnClickListener {
                if (SpUtils.instance.getIsLogin()) {
                    WeFunPermissionUtils.checkUserPermission(supportFragmentManager) {
                        data.publish_channel?.server_id?.let { serverId ->
                            startARouter(ARouterUrls.DYNAMIC_TOPIC_DETAIL_ACTIVITY, bundleOf("server_id" to serverId))
                        }
                    }
                } else {
                    LoginManager.start(this@DynamicTextImgDetailActivity)
                }

            }
        }

        mDynamicBean?.author?.let {
            titlebar_header.setMessageUrl(it)
        }
    }

    companion object {
        /**
         * Passes only the post. Without channel data the more menu is hidden, and isOwner keeps
         * its default "0".
         */
        fun startTActivity(activity: Activity, data: DynamicEntity) {
            val intent = Intent(activity, DynamicTextImgDetailActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }

        /**
         * Passes the post, the optional channel and the owner flag under the keys that initView
         * reads.
         */
        fun startActivity(requireActivity: FragmentActivity, circle: DynamicEntity, data: DynamicCommunityEntity?, isOwner: String) {
            val intent = Intent(requireActivity, DynamicTextImgDetailActivity::class.java)
            intent.putExtra("data", circle)
            intent.putExtra("channel_data", data)
            intent.putExtra("is_owner", isOwner)
            requireActivity.startActivity(intent)
        }
    }

    /**
     * Other events are ignored on this screen.
     */
    override fun handleOtherEvent(event: Any) {
    }
}
