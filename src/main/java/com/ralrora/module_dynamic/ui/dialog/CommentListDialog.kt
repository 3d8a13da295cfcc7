/*
 * Shows one comment as a header above a paged list of its replies in a bottom sheet, and lets the
 * user reply, like, and open a more-menu on either the comment or a reply. getInstance packs the
 * comment and its dynamic into arguments, and initView unpacks them, builds the list and inflates
 * the header. initData then asks for a page of replies and for the users who liked the comment.
 * The observers in startObserve apply each result to the adapter, the header and the shared state:
 * mPage, isItemClick and the mutable mCommentBean. The two fluent setters register callbacks that
 * report like and menu changes back to the caller.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.CommentReplayListAdapter
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.android.synthetic.main.dynamic_dialog_comment_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentListDialog : BaseBottomSheetDialog() {

    companion object {
        /**
         * initView reads back the same "commend_bean" and "dynamic_bean" keys, so both sides must
         * change together. dynamicBean may be null, and then the author check in setMoreMenu
         * compares against a null id.
         */
        fun getInstance(commendBean: CommentEntity, dynamicBean: DynamicEntity?): CommentListDialog {
            val dialog = CommentListDialog()
            val args = Bundle()
            args.putParcelable("commend_bean", commendBean)
            args.putParcelable("dynamic_bean", dynamicBean)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * The comment whose replies are listed. Observers and menu callbacks change its like_status,
     * is_top and is_precision in place, and the code compares these strings against "0" and "1".
     */
    internal var mCommentBean:CommentEntity?=null

    private var mDynamicBean:DynamicEntity?=null

    /**
     * An item's like button sets this before posting, so the shared commentLikeResult observer can
     * tell a reply like from a header like. It is cleared only on a successful result.
     */
    private var isItemClick = false


    /**
     * The next page to request, starting at 1. Only a non-empty page advances it, and a successful
     * reply post resets it to 1 so the list reloads from the top.
     */
    private var mPage = 1

    internal val mAdapter: CommentReplayListAdapter by lazy { CommentReplayListAdapter() }

    internal val mViewModel: DynamicCommendViewModel by viewModel()
    private val mHandleViewModel: DynamicHandleViewModel by viewModel()

    /**
     * Header row that initView inflates and adds to the list. Every header lookup goes through it,
     * so the lookups do nothing while it is null.
     */
    private var mHeaderView: View?=null

    private var mCommentCountView: TextView?=null

    /**
     * Receives "1" or "0" after the header comment's like state flips.
     */
    private var mLikeCallback:((String)->Unit)?=null

    /**
     * Invoked after a reply is posted and after a top, precision or header-delete action.
     */
    private var mMenuMoreCallback:(()->Unit)?=null


    override fun handleOtherEvent(event: Any) {

    }

    override fun getLayoutId(): Int {
        return R.layout.dynamic_dialog_comment_list
    }

    override fun startObserve() {

        mViewModel.replayCommentsListResult.observe(this, Observer {
            it.showSuccess?.let {
                it.data?.let {
                    // Called before the empty check, so an empty page still ends the load-more
                    // spinner, and tells the list that no more replies are to come.
                    recyclerview.loadMoreFinish(false, it.size != 0)
                    // An empty page leaves mPage unchanged.
                    if (it.size == 0) {
                        return@let
                    }
                    // Page 1 replaces the adapter data and later pages append. For example, once
                    // page 1 arrives mPage is 2, and the next load-more asks for page 2.
                    if (mPage == 1){
                        mAdapter.setData(it)
                        mPage++
                    }else{
                        mPage++
                        mAdapter.addData(it)
                    }
                    // The count is the adapter's item count, so it tracks replies loaded so far
                    // rather than a server total.
                    mCommentCountView?.text = mAdapter.itemCount.toString()+" 评论"
                    // Collects the id of every loaded reply, not only the new page, so the like
                    // states for the whole list are fetched again.
                    val list = ArrayList<String>()
                    mAdapter.mData.forEach { list.add(it._id) }
                    mHandleViewModel.getLikeList(list)
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        //发布评论的回调
        mViewModel.replayCommentResult.observe(this, Observer {
            // Setting mPage to 1 before initData makes the reload replace the list instead of
            // appending to it. The same call also refreshes the liker avatars.
            it.showSuccess?.let {
                dismissProgressDialog()
                mPage = 1
                initData()
                mMenuMoreCallback?.invoke()
            }
            it.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }
        })


        // Second observer on the same LiveData; both run for each result. After a successful reply
        // the big like button shows liked only when the comment itself is liked.
        mViewModel.replayCommentResult.observe(this, Observer {
            showProgressDialog()
            it.showSuccess?.let {
                dismissProgressDialog()
                if (mCommentBean?.like_status == "1") bottom_edit_text_layout.getBigLike().setLike()

            }
            it.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }
        })

        //点赞与取消点赞的回调
        mViewModel.commentLikeResult.observe(this, Observer {
            showProgressDialog()
            it.showSuccess?.let {
                dismissProgressDialog()
                // When no reply row started the like, the result belongs to the header comment. It
                // flips the comment's like_status, reports the new value, and redraws the header
                // text and the big like button.
                if (!isItemClick){
                    if (mCommentBean?.like_status == "0") {
                        mCommentBean?.like_status = "1"
                        mLikeCallback?.invoke("1")
                        mHeaderView?.findViewById<TextView>(R.id.txt_like)?.let {
                            it.text = "${mCommentBean?.like_cnt} 点赞"
                        }
                        bottom_edit_text_layout.getBigLike().setLike()
                    } else {
                        mCommentBean?.like_status = "0"
                        mLikeCallback?.invoke("0")
                        mHeaderView?.findViewById<TextView>(R.id.txt_like)?.let {
                            it.text = "${mCommentBean?.like_cnt} 点赞"
                        }
                        bottom_edit_text_layout.getBigLike().setUnLike()
                    }
                    // Fetches the liker avatars again with type "3" so the header row matches the
                    // new like state.
                    mCommentBean?._id?.let {
                        mHandleViewModel.getLikeListUser(it,"3")
                    }
                }
                // For a reply like, nothing is redrawn here; the flag is simply cleared.
                isItemClick = false
            }
            it.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }
        })

        // likeMap is looked up by reply id. A reply whose id is absent gets like_status "null"
        // from toString(), which matches neither "0" nor "1".
        mHandleViewModel.likeListResult.observe(this, Observer {
            it.showSuccess?.let { likeMap ->
                mAdapter.mData.forEach {
                    it.like_status = likeMap[it._id].toString()
                }
                mAdapter.notifyDataSetChanged()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        mHandleViewModel.likeListUserResult.observe(this, Observer {
            it.showSuccess?.let {
                setupLikeView(it)
            }
            it.showError?.let {

            }
        })
    }

    /**
     * First hides all five avatar slots and their container, then shows one slot per author in
     * order. Authors past index 4 are ignored, and an empty list leaves the whole row hidden. For
     * example, 3 authors show the container and slots one to three.
     */
    private fun setupLikeView(authors: List<Author>) {
        mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one)?.visibility = View.GONE
        mHeaderView?.findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two)?.visibility = View.GONE
        mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three)?.visibility = View.GONE
        mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_four)?.visibility = View.GONE
        mHeaderView?.findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six)?.visibility = View.GONE
        mHeaderView?.findViewById<LinearLayout>(R.id.cl_header_container)?.visibility = View.GONE

        val size = authors.size
        for (i in 0 until size) {
            when (i) {
                0 -> {
                    mHeaderView?.findViewById<LinearLayout>(R.id.cl_header_container)?.visibility = View.VISIBLE
                    mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one)?.visibility = View.VISIBLE
                    ImageLoader.displayHeader(requireContext(),authors[i], mHeaderView?.findViewById<ImageView>(R.id.rc_iv_fiend_info_one))
                }
                1 -> {
                    mHeaderView?.findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two)?.visibility = View.VISIBLE
                    ImageLoader.displayHeader(requireContext(),authors[i], mHeaderView?.findViewById<ImageView>(R.id.rc_iv_fiend_info_two))

                }
                2 -> {
                    mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three)?.visibility = View.VISIBLE
                    ImageLoader.displayHeader(requireContext(),authors[i], mHeaderView?.findViewById<ImageView>(R.id.rc_iv_fiend_info_three))

                }
                3 -> {
                    mHeaderView?.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_four)?.visibility = View.VISIBLE
                    ImageLoader.displayHeader(requireContext(),authors[i], mHeaderView?.findViewById<ImageView>(R.id.rc_iv_fiend_info_four))
                }
                4 -> {
                    mHeaderView?.findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six)?.visibility = View.VISIBLE
                    ImageLoader.displayHeader(requireContext(),authors[i], mHeaderView?.findViewById<ImageView>(R.id.rc_iv_fiend_info_six))
                }
            }
        }
    }

    override fun initListener() {
        // A reply to the header comment passes null as the reply target, so it goes to the comment
        // itself.
        bottom_edit_text_layout.setCommentClickListener{
            CommentBottomDialog.getInstance(mCommentBean?.author?.nickname).setCommentCallback{content, dialog ->
                mCommentBean?._id?.let {
                    showProgressDialog()
                    mViewModel.postReplayComment(it,null, content)
                }
                dialog?.dismiss()
            }.show(childFragmentManager, "CommentBottom")
        }.setShareVisibility(View.GONE)
                .setCollectedVisibility(View.GONE)
                .setLikeCallback {
                    // Toggles on the header comment's like_status. isItemClick stays false, so the
                    // observer applies the result to the header.
                    mCommentBean?._id?.let {
                        if (mCommentBean?.like_status == "0") {
                            mViewModel.postCommentLike(it,null,0)
                        } else {
                            mViewModel.postCancelCommentLike(it,null,0)
                        }
                    }
                }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View?, i: Int, holder: BaseHolder?) {
                // Tapping a row replies to that row: its _id is the target, while the post still
                // goes under the header comment's id.
                CommentBottomDialog.getInstance(mAdapter.getItem(i).author?.nickname).setCommentCallback{content, dialog ->
                    mCommentBean?._id?.let {
                        showProgressDialog()
                        mViewModel.postReplayComment(it,mAdapter.getItem(i)._id, content)
                    }
                    dialog?.dismiss()
                }.show(childFragmentManager, "CommentBottom")
            }
        })

        mAdapter.setCommentHandleListener(object :CommentReplayListAdapter.CommentHandleListener{
            override fun setMoreMenuListener(position: Int) {
                setMoreMenu(mAdapter.getItem(position),position,true)
            }

            // Sends the reply's parent comment_id together with its own _id and position.
            // isItemClick is set before the null check on comment_id.
            override fun setLikeListener(position: Int) {
                val item = mAdapter.getItem(position)
                isItemClick = true
                item.comment_id?.let {
                    if (item.like_status == "1") {
                        mViewModel.postCancelCommentLike(it,item._id,position)
                    } else {
                        mViewModel.postCommentLike(it,item._id,position)
                    }
                }
            }

        })

        // With auto load-more, reaching the list end calls onLoadMore, which requests mPage; the
        // list observer then advances mPage.
        recyclerview.useDefaultLoadMore()
        recyclerview.setAutoLoadMore(true)
        recyclerview.setLoadMoreListener(object :SwipeRecyclerView.LoadMoreListener{
            override fun onLoadMore() {
                mCommentBean?._id?.let {
                    mViewModel.getReplayCommentsList(it,mPage)
                }
            }
        })

        img_close.setOnOneClick {
            dismiss()
        }
    }

    /**
     * isReplay false means the header comment and true means the reply at position. The second
     * argument is true when the logged-in user's vip_id equals the dynamic author's _id.
     */
    internal fun setMoreMenu(item: CommentEntity?, position: Int, isReplay: Boolean) {
        MoreMenuDialog.getInstance(item, mDynamicBean?.author?._id == UserSpUtils.getLoginUserBeanNull()?.vip_id, isReplay).setMoreMenuListener(object : MoreMenuDialog.MoreMenuListener {
            // Writes the new status onto the header comment, whichever item the menu was opened
            // for, and then redraws the header.
            override fun setTopListener(status: String) {
                mMenuMoreCallback?.invoke()
                mCommentBean?.is_top = status
                setupHeaderView()
            }

            override fun setReportSuccessListener() {

            }

            override fun setPreListener(status: String) {
                mMenuMoreCallback?.invoke()
                mCommentBean?.is_precision = status
                setupHeaderView()
            }

            // Deleting the header comment closes the dialog. Deleting a reply removes it locally
            // at the position captured when the menu opened.
            override fun setDeleteSuccessListener(isReplay: Boolean) {
                if (!isReplay){
                    mMenuMoreCallback?.invoke()
                    dismiss()
                }else{
                    mAdapter.mData.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                    // Rebinds the rows after the removed one so they pick up their new positions.
                    // For example, with 5 rows, removing position 1 leaves 4 and rebinds rows 1 to
                    // 3.
                    if (position != mAdapter.mData.size - 1){
                        mAdapter.notifyItemRangeChanged(position, mAdapter.mData.size - 1)
                    }
                    mCommentCountView?.text = mAdapter.itemCount.toString()+" 评论"
                }
            }
        }).show(childFragmentManager, "MoreMenuDialog")
    }

    /**
     * Requests the current mPage, which is 1 on first open. Nothing is requested while the comment
     * or its id is null.
     */
    override fun initData() {
        mCommentBean?._id?.let {
            mViewModel.getReplayCommentsList(it,mPage)
            mHandleViewModel.getLikeListUser(it,"3")
        }
    }

    override fun initView() {
        // The arguments are read here, so mCommentBean stays null until initView runs.
        mCommentBean = arguments?.getParcelable("commend_bean")
        mDynamicBean = arguments?.getParcelable("dynamic_bean")
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = mAdapter
        (recyclerview.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Passing the list as parent without attaching gives the row proper layout params;
        // addHeaderView then does the attaching.
        mHeaderView = LayoutInflater.from(requireContext()).inflate(R.layout.dynamic_layout_comment_dialog_top, recyclerview , false)
        recyclerview.addHeaderView(mHeaderView)
        mCommentCountView = mHeaderView?.findViewById<TextView>(R.id.txt_commend_count)
        setupHeaderView()
    }

    /**
     * Redraws the header from mCommentBean. The top icon wins over the precision icon when both
     * flags are "1", and the big like button follows like_status. The more-menu click listener is
     * set again on each call.
     */
    private fun setupHeaderView() {
        mHeaderView?.apply {
            mCommentBean?.let {
                it.author?.let { findViewById<HeaderView>(R.id.header).setMessageUrl(it) }
                findViewById<TextView>(R.id.txt_nickname).text = it.author?.nickname
                val imgTop = findViewById<ImageView>(R.id.img_is_top)
                if (it.is_top == "1") {
                    imgTop.setImageResource(R.mipmap.dynamic_comment_top)
                    findViewById<ImageView>(R.id.img_is_top).visibility = View.VISIBLE
                } else if (it.is_precision == "1") {
                    imgTop.setImageResource(R.mipmap.icon_dynamic_comment_pre)
                    imgTop.visibility = View.VISIBLE
                } else {
                    imgTop.visibility = View.GONE
                    imgTop.setImageResource(R.mipmap.dynamic_comment_top)
                }
                findViewById<TextView>(R.id.txt_content).text = it.content
                findViewById<TextView>(R.id.txt_comment_time).text = TimeUtils.getFriendlyTimeSpanByNow(it.create_datetime)
                findViewById<ImageView>(R.id.img_more).setOnOneClick {
                    setMoreMenu(mCommentBean,0,false)
                }
                findViewById<TextView>(R.id.txt_like).text = "${it.like_cnt} 点赞"
                if (it.like_status == "1") {
                    bottom_edit_text_layout.getBigLike().setLike()
                } else {
                    bottom_edit_text_layout.getBigLike().setUnLike()
                }
            }
        }
    }

    /**
     * Returns this so it can be chained after getInstance. The callback is read only when invoked,
     * so setting it late still takes effect.
     */
    fun setLikeClickListener(mLikeCallback: ((String) -> Unit)): CommentListDialog {
        this.mLikeCallback = mLikeCallback
        return this
    }

    /**
     * Also chainable. A null value turns off the menu and reply notifications.
     */
    fun setMenuMoreListener(mMenuMoreCallback: (() -> Unit)?):CommentListDialog{
        this.mMenuMoreCallback = mMenuMoreCallback
        return this
    }

}
