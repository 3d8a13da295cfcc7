package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.youth.banner.Banner

/**
 * 视频详情播放器
 * Takes over the playback of a list player (cloneState, setSurfaceToPlay), offers recommended
 * videos in a banner when a video ends, and in full screen shows the author, follow and collect.
 */
class WeFunVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Recommended videos shown at the end of playback; null until initBanner.
     */
    var mBanner: Banner<DynamicEntity?, BannerRecommendAdapter>? = null

    private var mDynamicBean: DynamicEntity? = null
    private var mRecList: List<DynamicEntity> = emptyList()
    private var mMenuClickListener: (() -> Unit)? = null
    private var mCollectCallback: ((DynamicEntity) -> Unit)? = null
    private var mInfoCallback: ((DynamicEntity) -> Unit)? = null
    private var mFollowCallback: ((DynamicEntity) -> Unit)? = null
    private var mRecClickCallback: ((DynamicEntity) -> Unit)? = null

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.dynamic_view_wefun_video_player
    }

    /**
     * Runs inside the super constructor: only views are touched here, the listeners read this
     * class's fields when clicked.
     */
    override fun init(context: Context) {
        super.init(context)
        mThumbImageView = LayoutInflater.from(this.context).inflate(R.layout.dynamic_layout_video_thumb, null)
        mThumbImageView.findViewById<TextView>(R.id.txt_play_count).visibility = View.GONE
        mThumbImageView.findViewById<TextView>(R.id.txt_time).visibility = View.GONE
        setThumbImgView("")
        findViewById<ImageView>(R.id.img_more).setOnOneClick {
            mMenuClickListener?.invoke()
        }
        findViewById<HeaderView>(R.id.header_full).setOnOneClick {
            mDynamicBean?.let { bean -> mInfoCallback?.invoke(bean) }
        }
        findViewById<CollectView>(R.id.collect_full).setOnOneClick {
            mDynamicBean?.let { bean -> mCollectCallback?.invoke(bean) }
        }
        findViewById<SubscribeView>(R.id.sub_full_attention)
            .setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {
                override fun attentionClick() {
                    mDynamicBean?.let { bean -> mFollowCallback?.invoke(bean) }
                }

                override fun attentionEdClick() {
                }
            })
    }

    /**
     * Cover shown before playback; an empty url shows the default banner picture.
     */
    fun setThumbImgView(url: String) {
        ImageLoader.displayImage(
            context,
            if (url.isEmpty()) R.mipmap.icon_community_default_banner else url,
            mThumbImageView.findViewById<ImageView>(R.id.img_thumb)
        )
        setThumbImageView(mThumbImageView)
    }

    /**
     * Sets up the recommendation banner; its auto-play follows the owner's lifecycle.
     */
    fun initBanner(owner: LifecycleOwner) {
        val banner = findViewById<Banner<DynamicEntity?, BannerRecommendAdapter>>(R.id.banner_rec)
        banner.addBannerLifecycleObserver(owner)
        banner.setAdapter(BannerRecommendAdapter(ArrayList<DynamicEntity?>(mRecList)))
        banner.setOnBannerListener { data, _ ->
            data?.let {
                setViewShowState(findViewById(R.id.layout_complete), View.GONE)
                mRecClickCallback?.invoke(it)
            }
        }
        mBanner = banner
    }

    fun setRecList(list: List<DynamicEntity>) {
        mRecList = ArrayList(list)
        mBanner?.setDatas(mRecList)
    }

    fun setMoreVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.img_more).visibility = visibility
    }

    fun setMenuClickListener(listener: (() -> Unit)?) {
        mMenuClickListener = listener
    }

    /**
     * The video shown in full screen and what its buttons do: collect, the author header, follow
     * and a click on a recommended video.
     */
    fun setFullDataInfo(
        bean: DynamicEntity,
        collectCallback: ((DynamicEntity) -> Unit)?,
        infoCallback: ((DynamicEntity) -> Unit)?,
        followCallback: ((DynamicEntity) -> Unit)?,
        recClickCallback: ((DynamicEntity) -> Unit)?
    ) {
        mCollectCallback = collectCallback
        mInfoCallback = infoCallback
        mFollowCallback = followCallback
        mRecClickCallback = recClickCallback
        setData(bean)
    }

    /**
     * Shows the follow and collect state of bean, here and in the full-screen player if one is
     * open.
     */
    fun setData(bean: DynamicEntity) {
        mDynamicBean = bean
        bean.author?.let { findViewById<HeaderView>(R.id.header_full).setMessageUrl(it) }
        findViewById<TextView>(R.id.txt_full_nickname).text = bean.author?.nickname
        findViewById<TextView>(R.id.txt_full_title).text = bean.title
        findViewById<SubscribeView>(R.id.sub_full_attention).visibility =
            if (bean.is_follow == "1") View.GONE else View.VISIBLE
        if (bean.is_favorite == 1) {
            findViewById<CollectView>(R.id.collect_full).setCollect()
        } else {
            findViewById<CollectView>(R.id.collect_full).setCollected()
        }
        setViewShowState(findViewById(R.id.layout_full_info), if (mIfCurrentIsFullscreen) View.VISIBLE else View.GONE)
        val fullPlayer = currentPlayer
        if (fullPlayer !== this && fullPlayer is WeFunVideoPlayer) {
            fullPlayer.setData(bean)
        }
    }

    /**
     * The full-screen player is a new instance: it gets the video, the callbacks and the
     * recommendations of this one.
     */
    override fun startWindowFullscreen(
        context: Context,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val player = super.startWindowFullscreen(context, actionBar, statusBar)
        if (player is WeFunVideoPlayer) {
            player.mMenuClickListener = mMenuClickListener
            player.findViewById<ImageView>(R.id.img_more).visibility =
                findViewById<ImageView>(R.id.img_more).visibility
            player.setRecList(mRecList)
            if (context is LifecycleOwner && mBanner != null) {
                player.initBanner(context)
            }
            mDynamicBean?.let {
                player.setFullDataInfo(it, mCollectCallback, mInfoCallback, mFollowCallback, mRecClickCallback)
            }
        }
        return player
    }

    /**
     * Hands this player's surface to the playback taken over with cloneState.
     */
    fun setSurfaceToPlay() {
        addTextureView()
        gsyVideoManager.setListener(this)
        checkoutState()
    }

    /**
     * Takes the play state of a list player saved with WeFunVideoListPlayer.saveState.
     */
    fun cloneState(switchVideo: WeFunVideoListPlayer) {
        cloneParams(switchVideo, this)
    }

    fun setSwitchUrl(url: String) {
        mUrl = url
        mOriginUrl = url
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        // The recommendations take the place of the replay cover when there are any.
        if (mBanner != null && mRecList.isNotEmpty()) {
            setViewShowState(findViewById(R.id.layout_complete), View.VISIBLE)
        }
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        setViewShowState(findViewById(R.id.layout_complete), View.GONE)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        setViewShowState(findViewById(R.id.layout_complete), View.GONE)
    }
}
