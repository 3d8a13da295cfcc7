/*
 * Drives a post's comment screen: each public method loads or sends comment data and reports
 * progress and outcome through its own MediatorLiveData, which the view observes. Every method
 * follows the same order: it first emits a loading BaseUiModel, then runs the repository call
 * through launchOnIO, then replaces that value with what handleResult builds from the call's
 * outcome. Liking and unliking share one LiveData. Deletion uses a lazily created
 * DynamicHandleRepository instead of the injected repository.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.dynamic.model.bean.CommentResult
import com.ralrora.lib_model.dynamic.model.bean.PostCommentResult
import com.ralrora.lib_model.dynamic.model.respository.DynamicCommentRepository
import com.ralrora.lib_model.dynamic.model.respository.DynamicHandleRepository

class DynamicCommendViewModel(private val repository: DynamicCommentRepository) :
    BaseAppViewModel() {

    /**
     * Backing state for the comment list; only this class writes it, and observers read it through
     * commentsListResult.
     */
    private val _commentsListResult = MediatorLiveData<BaseUiModel<CommentResult>>()

    private val _replayCommentsListResult = MediatorLiveData<BaseUiModel<CommentResult>>()

    private val _commentResult = MediatorLiveData<BaseUiModel<PostCommentResult>>()

    private val _replayCommentResult = MediatorLiveData<BaseUiModel<Any>>()

    private val _commentLikeResult = MediatorLiveData<BaseUiModel<Any>>()

    val commentsListResult: MediatorLiveData<BaseUiModel<CommentResult>>
        get() = _commentsListResult

    //获取评论
    fun getCommentsList(id: String, page: Int) {
        launchOnUI {
            // Set before the request starts so the view can show progress; the assignment after
            // the call overwrites it, so observers see loading first and then the outcome.
            _commentsListResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.getCommentsList(id, page) }
            // Invoking result() yields the repository outcome, and handleResult turns it into the
            // final model that replaces the loading state.
            _commentsListResult.value = handleResult(result())
        }
    }

    val replayCommentsListResult: MediatorLiveData<BaseUiModel<CommentResult>>
        get() = _replayCommentsListResult

    //获取回复评论
    fun getReplayCommentsList(id: String, page: Int) {
        launchOnUI {
            _replayCommentsListResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.getReplayCommentsList(id, page) }
            _replayCommentsListResult.value = handleResult(result())
        }
    }

    val commentResult: MediatorLiveData<BaseUiModel<PostCommentResult>>
        get() = _commentResult

    //发评论
    fun postComments(id: String, content: String) {
        launchOnUI {
            _commentResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.postComments(id, content) }
            _commentResult.value = handleResult(result())
        }
    }

    val replayCommentResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _replayCommentResult

    //回复评论
    fun postReplayComment(id: String, replayCommentId: String?, content: String) {
        launchOnUI {
            _replayCommentResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.postReplayComment(id, replayCommentId, content) }
            _replayCommentResult.value = handleResult(result())
        }
    }

    val commentLikeResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentLikeResult

    //评论点赞
    fun postCommentLike(id: String, replayCommentId: String?, position: Int) {
        launchOnUI {
            // Like and cancel-like both write this LiveData, so whichever call finishes last
            // leaves its outcome as the current value.
            _commentLikeResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.postCommentLike(id, replayCommentId) }
            _commentLikeResult.value = handleResult(result())
        }
    }

    //评论取消点赞
    fun postCancelCommentLike(id: String, replayCommentId: String?, position: Int) {
        launchOnUI {
            _commentLikeResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { repository.postCancelCommentLike(id, replayCommentId) }
            _commentLikeResult.value = handleResult(result())
        }
    }

    private val _commentDeleteResult = MediatorLiveData<BaseUiModel<Any>>()

    val commentDeleteResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentDeleteResult

    /**
     * Built on the first deleteComment call that has a non-null commentId, then reused for later
     * deletions.
     */
    private val handleRepository by lazy { DynamicHandleRepository() }

    //删除动态 id 下的评论 commentId
    fun deleteComment(id: String, commentId: String?) {
        // A null commentId returns before any loading state is set, so observers get no emission
        // at all.
        commentId ?: return
        launchOnUI {
            _commentDeleteResult.value = BaseUiModel(showLoading = true)
            // Only commentId is passed, with null as the second argument; the post id is not sent.
            val result = launchOnIO { handleRepository.setCommentDelete(commentId, null) }
            _commentDeleteResult.value = handleResult(result())
        }
    }
}
