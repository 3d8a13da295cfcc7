/*
 * Shows one video post: a player at the top, the post's author, text and channel, a row of liker
 * avatars, a paged comment list and a bottom bar for comment, like, collect and forward. Intent
 * extras are read in initView, which sets mDynamicBean and the first play URL in mUrl; initData
 * reads both and fires the view-model requests, so it depends on initView having run first. The
 * LiveData observers in startObserve write the replies back into mDynamicBean, mPage,
 * mCommentCount and mUrl and redraw the views. The player's banner follows the start, stop and
 * destroy lifecycle callbacks.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.ralrora.lib_app.base.BaseAppVMVideoActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.dynamic.SubscribeView
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicStatusEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter
import com.ralrora.module_dynamic.ui.dialog.CommentListDialog
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import kotlinx.android.synthetic.main.dynamic_activity_video_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/dynamic/VideoDetailActivity")
class VideoDetailActivity : BaseAppVMVideoActivity() {
    /**
     * Play URL for the current post: the first playInfo entry, or null or empty when the post came
     * without one, which makes initData fetch the video details.
     */
    private var mUrl: String? = null
    /**
     * The post on screen; it is replaced by the detail reply and by a recommended post the player
     * hands back, and most handlers read its _id.
     */
    var mDynamicBean: DynamicEntity? = null
    /**
     * Non-null only when launched through the overload that passes channel_data; it decides
     * whether the player's more button shows.
     */
    var mChannelData: DynamicCommunityEntity? = null
    /**
     * One list reused for every recommendation reply: cleared, refilled and handed to the player
     * each time.
     */
    private val mRecList = arrayListOf<DynamicEntity>()

    private val mViewModel: DynamicHomeViewModel by viewModel()
    /**
     * The members marked internal are open to other code in this module, not just this class.
     */
    internal val mCommentViewModel: DynamicCommendViewModel by viewModel()
    private val mHandelViewModel: DynamicHandleViewModel by viewModel()
    internal val mPermissionHelper: WeFunPermissionHelper by lazy { WeFunPermissionHelper() }
    internal val mAdapter: DynamicDetailCommentAdapter by lazy { DynamicDetailCommentAdapter() }
    /**
     * Local copy of the comment count; it is reset from comment_cnt in setupInfoView and bumped by
     * one for each successful post, so the label changes without a reload.
     */
    private var mCommentCount = 0
    /**
     * Read from the is_owner extra, with "0" when it is missing.
     */
    var isOwner: String = "0"
    private var isRec = false

    /**
     * 评论列表当前页码
     */
    internal var mPage = 1

    override fun getLayoutResId() = R.layout.dynamic_activity_video_detail

    /**
     * OPTION_VIEW is the shared-element name: the starters pass it for the caller's view, and
     * initVideoView gives the player the same name so the transition can pair the two views.
     */
    companion object {
        private const val OPTION_VIEW = "view"

        /**
         * Opens the detail with a shared-element transition from transitionView; no channel data
         * is passed, so the more button stays hidden.
         */
        fun startTActivity(activity: Activity, transitionView: View, data: DynamicEntity) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("data", data)
            val transitionActivityOptions: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, OPTION_VIEW);
            ActivityCompat.startActivity(activity, intent, transitionActivityOptions.toBundle())
        }

        /**
         * Plain start with no transition; only the post is passed.
         */
        fun startActivity(activity: Activity, data: DynamicEntity) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }

        /**
         * The only starter that passes channel data and the owner flag, which makes the player's
         * more button visible.
         */
        fun startActivity(
            activity: Activity,
            transitionView: View,
            circle: DynamicEntity,
            data: DynamicCommunityEntity,
            isOwner: String
        ) {
            val intent = Intent(activity, VideoDetailActivity::class.java)
            intent.putExtra("data", circle)
            intent.putExtra("channel_data", data)
            intent.putExtra("is_owner", isOwner)
            val transitionActivityOptions: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, OPTION_VIEW);
            ActivityCompat.startActivity(activity, intent, transitionActivityOptions.toBundle())
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Turns muting off on the player manager singleton that the library uses across the app,
        // not only here.
        val gsyVideoManager = GSYVideoManager.instance()
        gsyVideoManager.isNeedMute = false

        mDynamicBean = intent.getParcelableExtra("data")
        mChannelData = intent.getParcelableExtra("channel_data")
        isOwner = intent.getStringExtra("is_owner") ?: "0"
        // The safe-call chain gives null if any link or the play list is missing.
        mUrl = mDynamicBean?.video_data?.playInfoList?.playInfo?.firstOrNull()?.playURL
        img_video.setThumbImgView("")

        initRecyclerView()
        img_video.initBanner(this)
        initVideoView()
        // GONE unless channel_data was passed.
        if (mChannelData == null) img_video.setMoreVisibility(View.GONE)
        else img_video.setMoreVisibility(View.VISIBLE)
        // 初始化
        mDynamicBean?.let { setupInfoView(it) }

    }

    /**
     * Order matters: the option builder is applied before SwitchUtil copies play state into the
     * player, and the surface switch and URL come after; onDestroy calls SwitchUtil.release to
     * undo this.
     */
    private fun initVideoView() {
        img_video.backButton.visibility = View.VISIBLE
        initVideoBuilderMode()
        SwitchUtil.clonePlayState(img_video)
        img_video.setSurfaceToPlay()
        ViewCompat.setTransitionName(img_video, OPTION_VIEW)
        // Skipped when there is no URL; videoDetailResult then starts playback once the URL
        // arrives.
        mUrl?.let { img_video.setSwitchUrl(it) }
    }


    /**
     * Change animations are turned off so notifyItemChanged redraws a comment row in place without
     * a cross-fade; the cast assumes the default animator is still set.
     */
    private fun initRecyclerView() {
        recyclerview.layoutManager = createLinearLayoutManager()
        recyclerview.adapter = mAdapter
        val animator: RecyclerView.ItemAnimator? = recyclerview.itemAnimator
        (animator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    override fun initListener() {
        initBottomEditListener()
        initAdapterListener()
        initVideoListener()
        // Requests whatever mPage now holds; the comment observer has already moved it past the
        // last page that returned items.
        smart_refresh.setOnLoadMoreListener {
            mDynamicBean?.let {
                it._id?.let { id ->
                    mCommentViewModel.getCommentsList(id, mPage)
                }
            }
        }

        // Tapping the avatar opens the author's info dialog; nothing happens if the post has no
        // author.
        header.setOnOneClick {
            mDynamicBean?.let {
                it.author?.let { it1 ->
                    FriendInfoNewDialog.getInstance(it1, null)
                        .show(supportFragmentManager, "FriendInfoNewDialog")
                }
            }
        }

        txt_attention_subscribe.setSubscribeViewClickListener(object :
            SubscribeView.SubscribeViewClickListener {

            // Sends a follow for the author's id with a 0 flag; followResult applies the outcome.
            override fun attentionClick() {
                mDynamicBean?.let {
                    it.author?.let { it1 ->
                        it1._id?.let { id ->
                            mViewModel.postFollow(id, 0)
                        }
                    }
                }
            }

            override fun attentionEdClick() {
            }
        })
    }

    private fun initVideoListener() {
        // The player is first set back to portrait; backFromWindowFull reports whether it left a
        // full-window player, and only when it did not does the press finish the activity.
        img_video.backButton.setOnOneClick {
            //先返回正常状态
            orientationUtils?.backToProtVideo()
            if (!GSYVideoManager.backFromWindowFull(this@VideoDetailActivity)) {
                finish()
            }
        }

        img_video.setMenuClickListener(createMenuClickListener(activity = this@VideoDetailActivity))
    }

    private fun initAdapterListener() {
        mAdapter.setCommentHandleListener(commentHandleListener(this))
        mAdapter.setOnItemClickCallBack(onItemClickCallBack(this))
    }

    /**
     * Opens the replies dialog for the comment at position; its callbacks edit the adapter's list
     * in place, so position must still point to the same row when they fire.
     */
    internal fun setCommentList(position: Int) {
        // The like callback gets the new like status: "1" adds one to the string count ("5"
        // becomes "6"), any other value takes one off ("5" becomes "4"); then only that row is
        // redrawn.
        CommentListDialog.getInstance(mAdapter.getItem(position), mDynamicBean)
            .setLikeClickListener {
                (mAdapter.mData[position] as CommentEntity).like_status = it
                if (it == "1") {
                    (mAdapter.mData[position] as CommentEntity).like_cnt =
                        (mAdapter.mData[position] as CommentEntity).like_cnt?.toInt()
                            ?.plus(
                                1
                            ).toString()

                } else {
                    (mAdapter.mData[position] as CommentEntity).like_cnt = (mAdapter.mData[position] as CommentEntity).like_cnt?.toInt()
                        ?.minus(
                            1
                        ).toString()
                }
                mAdapter.notifyItemChanged(position)
            }
            .setMenuMoreListener {
                // A change from the dialog's menu reloads the comment list from page 1, which
                // replaces the adapter data.
                mPage = 1
                mDynamicBean?.let {
                    it._id?.let { id ->
                        mCommentViewModel.getCommentsList(id, mPage)
                    }
                }
            }
            .show(supportFragmentManager, "CommentList")
    }

    /**
     * Comment and forward go to listener factories that get this activity; like and collect send
     * the post id, and likeHandleResult and collectHandleResult apply the replies.
     */
    private fun initBottomEditListener() {
        bottom_edit_text_layout.setCommentClickListener(commentClickListener(this))
            .setForwardClickListener(forwardClickListener(this))
        bottom_edit_text_layout.setLikeCallback {
            mDynamicBean?.let {
                it._id?.let { id ->
                    mHandelViewModel.setLike(id)
                }
            }

        }

        bottom_edit_text_layout.setCollectCallback {
            mDynamicBean?.let {
                it._id?.let { id ->
                    mHandelViewModel.setCollect(id)
                }
            }
        }
    }

    /**
     * Needs mDynamicBean and mUrl from initView. With no post id, only the empty view is shown and
     * none of the id requests run.
     */
    override fun initData() {
        if (mDynamicBean?._id == null) {
            empty_scroll.visibility = View.VISIBLE
            empty_view.setEmptyBg(R.mipmap.icon_dynamic_comment_empty, "发表你的看法，抢沙发")
        }
        mDynamicBean?.let {
            it._id?.let { id ->
                mViewModel.getDynamicDetail(id)
                mCommentViewModel.getCommentsList(id, mPage)
                mHandelViewModel.getLikeListUser(id, "2")
                mDynamicBean?.let {
                    // A non-empty tag list is joined with commas to request recommendations:
                    // ["a","b","c"] becomes "a,b,c". takeIf keeps first() from being called on an
                    // empty list.
                    it.tags_id?.takeIf { t -> t.isNotEmpty() }?.let { tag ->
                        val stringBuffer = StringBuffer()
                        stringBuffer.append(tag.first())
                        for (index in 1 until tag.size) {
                            stringBuffer.append(",${tag[index]}")
                        }
                        mViewModel.getRectList(stringBuffer.toString())
                    }
                }
                mViewModel.getDynamicStatus(id)
            }
        }

        // Only when no play URL was found does this fetch video details, with the post id or "" as
        // the second argument; videoDetailResult then starts playback.
        if (mUrl.isNullOrEmpty() && (mDynamicBean?.video_id != null)) {
            mViewModel.getVideoDetail(mDynamicBean?.video_id!!, mDynamicBean?._id ?: "")
        }
    }

    override fun startObserve() {
        mViewModel.run {
            // The status reply sets the follow button, like icon and collect icon through
            // setupStatus.
            dynamicDetailStatusResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    LogUtils.e(it1)
                    setupStatus(it1)
                }
            }

            dynamicVideoRecListResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    mRecList.clear()
                    it1.data?.let { data -> mRecList.addAll(data) }
                    img_video.setRecList(mRecList)
                }
                it.showError?.let { it1 ->
                    ToastUtils.showShort(it1)
                }
            }

            // A "follow_success" status sets is_follow to "1", any other status sets it to "0";
            // the header and the player's copy are then redrawn from the bean.
            followResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    if (it1.status == "follow_success") {
                        mDynamicBean?.is_follow = "1"
                    } else {
                        mDynamicBean?.is_follow = "0"
                    }
                    mDynamicBean?.let { it2 -> setupInfoView(it2) }
                    mDynamicBean?.let { it2 -> img_video.setData(it2) }
                }
                it.showError?.let { it1 ->
                    ToastUtils.showShort(it1)
                }
            }

            // The progress dialog opens on every emission and is closed in both branches; on
            // success the server copy replaces mDynamicBean.
            dynamicDetailResult.observe(this@VideoDetailActivity) {
                showProgressDialog()
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    mDynamicBean = it1
                    setupInfoView(it1)
                }
                it.showError?.let { it1 ->
                    ToastUtils.showShort(it1)
                    dismissProgressDialog()
                    empty_scroll.visibility = View.VISIBLE
                    empty_view.showNetError("网络异常")
                }
            }

            // Stores the fetched video data in the post, recomputes mUrl from its first play entry
            // and starts the player with it.
            videoDetailResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    mDynamicBean?.video_data = it1
                    mUrl = mDynamicBean?.video_data?.playInfoList?.playInfo?.firstOrNull()?.playURL
                    gsyVideoPlayer.currentPlayer.setUpLazy(mUrl, true, null, null, "")
                    gsyVideoPlayer.currentPlayer.startPlayLogic()
                }
                it.showError?.let { it1 ->
                    ToastUtils.showShort(it1)
                    dismissProgressDialog()
                }
            }
        }

        mCommentViewModel.run {
            // Paging rule: page 1 replaces the list and later pages append. mPage moves on only
            // when a page has items. Example: page 1 returns 10 items, so mPage becomes 2; if page
            // 2 comes back empty, mPage stays 2 and the next load-more asks for page 2 again.
            commentsListResult.observe(this@VideoDetailActivity) {
                it.showError?.let { it1 ->
                    smart_refresh.finishLoadMore()
                    ToastUtils.showShort(it1)
                    empty_scroll.visibility = View.VISIBLE
                    empty_view.showNetError("网络异常")
                }
                it.showSuccess?.let { it1 ->
                    smart_refresh.finishLoadMore()
                    if (mPage == 1) {
                        mAdapter.setData(it1.data)
                    } else {
                        mAdapter.addData(it1.data)
                    }

                    it1.data?.let { data ->
                        if (data.isNotEmpty()) {
                            mPage++
                        }
                    }

                    // An empty list shows the empty view and hides the refresh layout. Otherwise
                    // the ids of every loaded comment, not just the new page, are sent off to get
                    // their like states.
                    if (mAdapter.itemCount == 0) {
                        empty_scroll.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                        empty_view.showEmptyView(
                            "发表你的看法，抢沙发",
                            R.mipmap.icon_dynamic_comment_empty
                        )
                    } else {
                        empty_scroll.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                        val ids = arrayListOf<String>()
                        for (data in mAdapter.mData) {
                            ids.add(data._id)
                        }
                        mHandelViewModel.getLikeList(ids)
                    }


                }
            }

            // After a new comment the count label goes up by one locally, and the list reloads
            // from page 1 so the new comment shows.
            commentResult.observe(this@VideoDetailActivity) {
                showProgressDialog()
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    mPage = 1
                    mCommentCount += 1
                    txt_commend_count.text = "评论 $mCommentCount"
                    mDynamicBean?.let {
                        it._id?.let { id ->
                            mCommentViewModel.getCommentsList(id, mPage)
                        }
                    }

                }
                it.showError?.let { it1 ->
                    dismissProgressDialog()
                    ToastUtils.showShort(it1)
                }
            }

            // A reply reloads the list from page 1 but leaves the count label alone.
            replayCommentResult.observe(this@VideoDetailActivity) {
                showProgressDialog()
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    mPage = 1
                    mDynamicBean?.let {
                        it._id?.let { id ->
                            mCommentViewModel.getCommentsList(id, mPage)
                        }
                    }
                }
                it.showError?.let { it1 ->
                    dismissProgressDialog()
                    ToastUtils.showShort(it1)
                }
            }

            // Only closes the progress dialog; an error does nothing here.
            commentLikeResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                }
                it.showError?.let { it1 ->
                }
            }
        }

        mHandelViewModel.run {
            // "like_success" marks the big like and adds one to like_cnt (4 becomes 5); any other
            // status unmarks it and takes one off. The liker avatars are then fetched again so the
            // row matches.
            likeHandleResult.observe(this@VideoDetailActivity) {
                showProgressDialog()
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    if (it1.status == "like_success") {
                        bottom_edit_text_layout.getBigLike().setLike()
                        mDynamicBean?.let { bean ->
                            bean.like_cnt = bean.like_cnt?.plus(1)
                        }
                        txt_like.text = "${mDynamicBean?.like_cnt} 人点赞"
                    } else {
                        bottom_edit_text_layout.getBigLike().setUnLike()
                        mDynamicBean?.let { it2 ->
                            it2.like_cnt = it2.like_cnt?.minus(1)
                        }
                        txt_like.text = "${mDynamicBean?.like_cnt} 人点赞"
                    }
                    mDynamicBean?.let {
                        it._id?.let { id ->
                            mHandelViewModel.getLikeListUser(id, "2")
                        }
                    }
                }
                it.showError?.let { it1 ->
                    dismissProgressDialog()
                    ToastUtils.showShort(it1)
                }
            }

            // In this code setCollect goes with is_favorite 1 and setCollected with 0, the same
            // pairing setupStatus uses; the player gets the updated bean.
            collectHandleResult.observe(this@VideoDetailActivity) {
                showProgressDialog()
                it.showSuccess?.let { it1 ->
                    dismissProgressDialog()
                    if (it1.status == "fav_success") {
                        bottom_edit_text_layout.getCollectView().setCollect()
                        mDynamicBean?.let { bean ->
                            bean.is_favorite = 1
                        }
                    } else {
                        bottom_edit_text_layout.getCollectView().setCollected()
                        mDynamicBean?.let { it2 ->
                            it2.is_favorite = 0
                        }

                    }
                    mDynamicBean?.let { img_video.setData(it) }
                }
                it.showError?.let { it1 ->
                    dismissProgressDialog()
                    ToastUtils.showShort(it1)
                }
            }

            likeListUserResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    setupLikeView(it1)
                }
                it.showError?.let { it1 ->
                }
            }

            // Maps each loaded comment's _id to its like status in the reply map, turned into a
            // string, then redraws the whole list.
            likeListResult.observe(this@VideoDetailActivity) {
                it.showSuccess?.let { it1 ->
                    for (data in mAdapter.mData) {
                        data.like_status = it1[data._id].toString()
                    }
                    mAdapter.notifyDataSetChanged()
                }
                it.showError?.let { it1 ->
                    ToastUtils.showShort(it1)
                }
            }
        }
    }

    /**
     * This status object holds is_follow, is_like and is_favorite as integers, where DynamicEntity
     * keeps is_follow as the string "1". A value of 1 hides the follow button, like 0 shows the
     * unliked icon and favorite 0 shows setCollected.
     */
    private fun setupStatus(it1: DynamicStatusEntity) {
        if (it1.is_follow == 1) {
            txt_attention_subscribe.visibility = View.GONE
        } else {
            txt_attention_subscribe.visibility = View.VISIBLE
        }
        if (it1.is_like == 0) {
            bottom_edit_text_layout.getBigLike().setUnLike()
        } else {
            bottom_edit_text_layout.getBigLike().setLike()
        }
        if (it1.is_favorite == 0) {
            bottom_edit_text_layout.getCollectView().setCollected()
        } else {
            bottom_edit_text_layout.getCollectView().setCollect()
        }
    }


    /**
     * All five avatar slots and their container are hidden first, then one slot is shown per
     * liker, in order. The when has no else branch, so a sixth liker or more is ignored, and with
     * no likers the container stays hidden.
     */
    private fun setupLikeView(it1: List<Author>) {
        rL_iv_detail_channel_voice_one.visibility = View.GONE
        rl_iv_detail_channel_voice_two.visibility = View.GONE
        rL_iv_detail_channel_voice_three.visibility = View.GONE
        rL_iv_detail_channel_voice_four.visibility = View.GONE
        rc_iv_detail_channel_voice_six.visibility = View.GONE
        cl_header_container.visibility = View.GONE
        for (index in 0 until it1.size) {
            when (index) {
                0 -> {
                    cl_header_container.visibility = View.VISIBLE
                    rL_iv_detail_channel_voice_one.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it1[index], rc_iv_fiend_info_one)

                }

                1 -> {
                    rl_iv_detail_channel_voice_two.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it1[index], rc_iv_fiend_info_two)
                }

                2 -> {
                    rL_iv_detail_channel_voice_three.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it1[index], rc_iv_fiend_info_three)
                }

                3 -> {
                    rL_iv_detail_channel_voice_four.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it1[index], rc_iv_fiend_info_four)
                }

                4 -> {
                    rc_iv_detail_channel_voice_six.visibility = View.VISIBLE
                    ImageLoader.displayHeader(this, it1[index], rc_iv_fiend_info_six)
                }
            }
        }
    }

    /**
     * Both this and setupLikeView set cl_header_container, so the one that runs last decides
     * whether it shows. Here it is shown when like_cnt is not 0.
     */
    private fun setupInfoView(it1: DynamicEntity) {
        mCommentCount = it1.comment_cnt ?: 0
        txt_commend_count.text = "评论 $mCommentCount"
        txt_like.visibility = View.VISIBLE
        if (it1.like_cnt != 0) {
            cl_header_container.visibility = View.VISIBLE
            txt_like.visibility = View.VISIBLE
            txt_like.text = "${it1.like_cnt} 人点赞"
        } else {
            cl_header_container.visibility = View.GONE
        }
        txt_nickname.text = it1.author?.nickname
        // The friendly time is worked out from create_datetime, or "" if that is missing, and only
        // written to its view at the end of the method.
        val friendlyTimeSpanByNow = TimeUtils.getFriendlyTimeSpanByNow(it1.create_datetime ?: "")
        it1.author?.let { it2 -> header.setMessageUrl(it2) }
        txt_look_count.text = "${it1.view_cnt}浏览"
        txt_video_desc.text = it1.description
        txt_video_title.text = it1.title
        if (it1.description.isNullOrEmpty()) {
            txt_video_desc.visibility = View.GONE
        }
        // Inside apply, the bare names are the channel's fields, so the activity is named with
        // this@ for context. The channel block is only ever made visible here and is never hidden
        // again.
        it1.publish_channel?.apply {
            txt_community_name.text = server_name
            txt_community_count.text = "$joined_num 名成员"
            ImageLoader.loadIcon(this@VideoDetailActivity, server_icon ?: "", rc_img_community)
            cl_community.visibility = View.VISIBLE
            cl_community.setOnClickListener(communityClickListener(this, this@VideoDetailActivity, it1))
        }
        if (it1.images?.size != 0) {
            img_video.setThumbImgView(it1.images?.first().toString())
        }
        if (it1.is_follow == "1") {
            txt_attention_subscribe.visibility = View.GONE
        } else {
            txt_attention_subscribe.visibility = View.VISIBLE
        }
        // The player gets the post along with callbacks: collect by post id, full-screen data,
        // follow by vip_id when present, and one for picking another post.
        img_video.setFullDataInfo(it1, { bean ->
            mHandelViewModel.setCollect(bean._id)
        }, setupInfoFullDataCallback(), { bean ->
            bean.vip_id?.let {
                mViewModel.postFollow(it, 0)
            }
        }, {
            //重新初始化
            mDynamicBean = it
            mUrl = ""
            isRec = true
            mPage = 1
            mAdapter.setData(arrayListOf())
            initData()

        })
        txt_time_dynamic_video.text = friendlyTimeSpanByNow


    }


    /**
     * The player view handed to the video base class.
     */
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return img_video
    }

    /**
     * Built from the current mUrl with the full-screen animation turned off, so it reflects
     * whatever URL is set when it is called.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder()
            .setShowFullAnimation(false)
            .setUrl(mUrl)
    }

    override fun clickForFullScreen() {

    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * Returns true to the base class's auto-rotate hook.
     */
    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    /**
     * Releases the SwitchUtil state copied in initVideoView. Any exception from destroying the
     * banner is dropped so teardown still finishes.
     */
    override fun onDestroy() {
        super.onDestroy()
        SwitchUtil.release()
        try {
            img_video.mBanner?.destroy()
        } catch (_: Exception) {

        }
    }

    /**
     * Stops the banner while the screen is hidden; onStart starts it again. Exceptions from either
     * are dropped.
     */
    override fun onStop() {
        super.onStop()
        try {
            img_video.mBanner?.stop()
        } catch (_: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            img_video.mBanner?.start()
        } catch (_: Exception) {
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


}
