/*
 * Shows one paged list, either comments or likes depending on the "type" argument, inside a
 * pull-to-refresh layout with an empty-state view. initView reads the type and picks the adapter,
 * then initData starts an automatic refresh whose listener resets the page and calls getDataList.
 * The handle view model's list results arrive through the LiveData observed in startObserve, which
 * fill the adapter and advance mPage. Tapping a comment opens a reply dialog that posts through
 * the second view model, whose results only show toasts and the progress dialog.
 */
package com.ralrora.module_dynamic.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.dynamic.model.bean.HomeCommentEntity
import com.ralrora.lib_model.dynamic.model.bean.HomeLikeEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.ReplayCommentAdapter
import com.ralrora.module_dynamic.ui.adapter.ReplayLikeAdapter
import com.ralrora.module_dynamic.ui.dialog.CommentBottomDialog
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import kotlinx.android.synthetic.main.dynamic_fragment_comment_like_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentAndLikeReplyFragment : BaseAppVMFragment<BaseAppViewModel>() {

    /**
     * Set once in initView from the arguments, before any load, and consulted by getDataList on
     * each refresh and load-more to pick the endpoint.
     */
    private var mType = 1 // 1评论，其余为赞

    override fun getLayoutResId(): Int = R.layout.dynamic_fragment_comment_like_list

    private val mCommentAdapter by lazy { ReplayCommentAdapter() }

    private val mLikeAdapter by lazy { ReplayLikeAdapter() }

    private val mViewModel: DynamicHandleViewModel by viewModel()

    private val mCommendViewModel: DynamicCommendViewModel by viewModel()

    /**
     * Next page to request; reset to 1 on refresh and advanced only by the success observers, so
     * it is shared by both load paths.
     */
    private var mPage = 1

    companion object {
        /**
         * Stores the type in the arguments bundle under "type", the key initView reads back.
         */
        fun getInstance(type: Int): CommentAndLikeReplyFragment {
            val fragment = CommentAndLikeReplyFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initListener() {
        mCommentAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                // The dialog gets the reply author's nickname, or an empty string when the author
                // or nickname is null.
                CommentBottomDialog.getInstance((mCommentAdapter.getItem(position) as HomeCommentEntity).reply_author?.nickname ?: "").setCommentCallback { content, dialog ->
                    with(mCommentAdapter.getItem(position) as HomeCommentEntity) {
                        // A null or empty reply_comment_id posts the reply against the comment
                        // alone; otherwise that id is passed as well. If comment_id is null,
                        // nothing is posted.
                        if (this.reply_for?.reply_comment_id.isNullOrEmpty()) {
                            this.reply_for?.comment_id?.let { mCommendViewModel.postReplayComment(it, null, content) }
                        } else {
                            this.reply_for?.comment_id?.let { mCommendViewModel.postReplayComment(it, this.reply_for?.reply_comment_id, content) }
                        }
                    }
                    // Dismissed after the branch, whether or not a post was made.
                    dialog?.dismiss()
                }.show(childFragmentManager, "CommentBottomDialog")
            }
        })

        smart_refresh.setOnLoadMoreListener {
            getDataList()
        }
        // Only refresh resets mPage, so a refresh after several load-mores requests page 1 again
        // and the observer replaces the list rather than appending.
        smart_refresh.setOnRefreshListener {
            mPage = 1
            getDataList()
        }
        mCommentAdapter.setCommentListener(object : ReplayCommentAdapter.CommentListener {
            override fun HeaderClick(position: Int) {
                (mCommentAdapter.getItem(position) as HomeCommentEntity).reply_author?.let { FriendInfoNewDialog.getInstance(it, null).show(childFragmentManager, "FriendInfoNewDialog") }
            }

            override fun DynamicClick(position: Int) {
                val item = mCommentAdapter.getItem(position) as HomeCommentEntity
                // A circle_type of "1" opens the text/image detail screen; any other value,
                // including null, opens the video detail screen. A null circle opens nothing.
                if (item.circle_type == "1") {
                    item.circle?.let { DynamicTextImgDetailActivity.startTActivity(requireActivity(), it) }
                } else {
                    item.circle?.let { VideoDetailActivity.startActivity(requireActivity(), it) }
                }
            }

        })

        mLikeAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                val item = (mLikeAdapter.getItem(position) as HomeLikeEntity).info?.circle_info
                // Same routing as the comment list, but keyed on circle_info.type. A null item
                // fails the "1" test and is skipped by the null-safe let in the else branch.
                if (item?.type == "1") {
                    item.let { DynamicTextImgDetailActivity.startTActivity(requireActivity(), it) }
                } else {
                    item?.let { VideoDetailActivity.startActivity(requireActivity(), it) }
                }
            }

        })
    }

    /**
     * Mirrors initView: any type other than 1 loads likes, so the request always matches the
     * adapter that is attached.
     */
    private fun getDataList() {
        if (mType != 1) {
            mViewModel.getLikeList(mPage)
        } else {
            mViewModel.getCommentList(mPage)
        }
    }

    override fun initData() {
        // Triggers the refresh listener, which makes the first request with mPage = 1.
        smart_refresh.autoRefresh()
    }

    override fun startObserve() {
        with(mViewModel) {

            homeLikeListResult.observe(this@CommentAndLikeReplyFragment, Observer {
                it.showSuccess?.let {
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    // Page 1 replaces the adapter contents and later pages append. For example, a
                    // refresh returns 10 items, mPage becomes 2, and the next load-more appends
                    // page 2.
                    if (mPage == 1) mLikeAdapter.setData(it.data) else mLikeAdapter.addData(it.data)
                    // An empty or null page leaves mPage unchanged, so the next load-more asks for
                    // the same page again.
                    if (!it.data.isNullOrEmpty())
                        mPage++
                    if (mLikeAdapter.itemCount == 0) {
                        empty_view.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                    }
                }
                // On error both loading indicators stop and the message is toasted. Rows already
                // loaded stay, and the empty view shows only if the adapter has none.
                it.showError?.let {
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    ToastUtils.showShort(it)
                    if (mLikeAdapter.itemCount == 0) {
                        empty_view.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                    }
                }
            })
            // Same flow as the like observer, applied to the comment adapter.
            homeCommentListResult.observe(this@CommentAndLikeReplyFragment, Observer {
                it.showSuccess?.let {
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    if (mPage == 1) mCommentAdapter.setData(it.data) else mCommentAdapter.addData(it.data)
                    if (!it.data.isNullOrEmpty())
                        mPage++
                    if (mCommentAdapter.itemCount == 0) {
                        empty_view.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                    }
                }
                it.showError?.let {
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    ToastUtils.showShort(it)
                    if (mCommentAdapter.itemCount == 0) {
                        empty_view.visibility = View.VISIBLE
                        smart_refresh.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        smart_refresh.visibility = View.VISIBLE
                    }
                }
            })

            // showProgressDialog runs on every emission, and each branch below dismisses it once a
            // success or error is present.
            mCommendViewModel.commentResult.observe(this@CommentAndLikeReplyFragment, Observer {
                showProgressDialog()
                it.showSuccess?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort("评论成功")
                }

                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })

            // Handles the result of postReplayComment from the reply dialog, with the same
            // progress and toast handling as commentResult.
            mCommendViewModel.replayCommentResult.observe(this@CommentAndLikeReplyFragment, Observer {
                showProgressDialog()
                it.showSuccess?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort("评论成功")
                }

                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
        }
    }

    override fun initView() {
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // When arguments is null the type falls back to 1, which selects the comment list.
        mType = arguments?.getInt("type") ?: 1
        if (mType != 1) {
            recyclerview.adapter = mLikeAdapter
        } else {
            recyclerview.adapter = mCommentAdapter
        }
    }

    /**
     * Network changes are ignored here; reloading happens only through the refresh and load-more
     * listeners.
     */
    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

    override fun onHandleDisconnected() {
    }

    override fun handleOtherEvent(event: Any) {

    }
}
