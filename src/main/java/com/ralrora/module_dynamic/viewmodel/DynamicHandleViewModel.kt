/*
 * Turns user actions on dynamic posts and comments into repository calls, and publishes each
 * outcome through a MediatorLiveData. These actions include tipping, liking, collecting, pinning,
 * featuring, reporting, deleting and publishing video, plus a few list queries. Every method
 * follows one path: inside launchOnUI it first posts BaseUiModel(true), then builds a launchOnIO
 * block around one repository call, invokes what launchOnIO returns with the current scope, and
 * posts handleResult's output. Each method writes only to its own LiveData, so observers see two
 * values per call: the interim model, then the handled result. The only other state is the
 * repository given to the constructor.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicLikeCollectResult
import com.ralrora.lib_model.dynamic.model.bean.HomeCommentResult
import com.ralrora.lib_model.dynamic.model.bean.HomeLikeResult
import com.ralrora.lib_model.dynamic.model.respository.DynamicHandleRepository

/**
 * The repository is a public constructor property, so callers can reach it directly as well as
 * through the methods here.
 */
class DynamicHandleViewModel(val dynamicHandleRepository: DynamicHandleRepository) : BaseAppViewModel() {

    /**
     * 带参数简单数据类型
     */

    //打赏
    internal val _daShangResult = MediatorLiveData<BaseUiModel<Any>>()
    /**
     * The getter returns the same MediatorLiveData object as the backing field, so observers get
     * every value the method below posts. Its declared type is still mutable, so holders of it can
     * also set values.
     */
    val daShangResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _daShangResult

    /**
     * The amount arrives as a String and is forwarded unchanged; nothing here parses or validates
     * it.
     */
    fun postDaShang(id: String, ammount: String) {
        launchOnUI {
            // Posted before the request starts so observers get an interim state first. Both
            // writes use LiveData's value setter, which may only be called on the main thread.
            _daShangResult.value = BaseUiModel(true)
            // What launchOnIO returns is invoked with this launchOnUI scope. Its outcome goes
            // through handleResult, and the converted model replaces the interim value.
            _daShangResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.postDaShang(id, ammount)
                }(this)
            )
        }
    }

    //点赞 取消点赞
    internal val _likeHandleResult = MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>()
    /**
     * Fed by the same repository call as likeListHandleResult, but only setLike writes here.
     * Screens that do not track a row position can observe this without seeing list updates.
     */
    val likeHandleResult: MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>
        get() = _likeHandleResult

    fun setLike(id: String) {
        launchOnUI {
            _likeHandleResult.value = BaseUiModel(true)
            _likeHandleResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setLikeDynamicHandle(id)
                }(this)
            )
        }
    }

    /**
     * Only setLikePosition writes here, so a list screen learns which row the answer belongs to
     * without reacting to setLike calls.
     */
    internal val _likeListHandleResult = MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>()
    val likeListHandleResult: MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>
        get() = _likeListHandleResult

    /**
     * Calls the same repository method as setLike, but tags the success model with the caller's
     * row index before posting.
     */
    fun setLikePosition(id: String, position: Int) {
        launchOnUI {
            _likeListHandleResult.value = BaseUiModel(true)
            // The block from launchOnIO is kept in a variable and run on the next line, so the
            // handled model can be edited before it is posted.
            val result = launchOnIO {
                dynamicHandleRepository.setLikeDynamicHandle(id)
            }
            val result2 = handleResult(result(this))
            //自定义赋值position
            result2.showSuccess?.position = position
            // Posted only after the position write, so observers never see a success payload
            // without its row index.
            _likeListHandleResult.value = result2
        }
    }

    //收藏 取消收藏
    internal val _collectHandleResult = MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>()

    val collectHandleResult: MediatorLiveData<BaseUiModel<DynamicLikeCollectResult>>
        get() = _collectHandleResult

    fun setCollect(id: String) {
        launchOnUI {
            _collectHandleResult.value = BaseUiModel(true)
            _collectHandleResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCollectDynamicHandle(id)
                }(this)
            )
        }
    }

    //发布视频动态
    internal val _releaseVideoResult = MediatorLiveData<BaseUiModel<Any>>()

    /**
     * Initialised once instead of through a getter, but it still refers to the same object as
     * _releaseVideoResult, so posts to either are seen by both.
     */
    val releaseVideoResult: MediatorLiveData<BaseUiModel<Any>> = _releaseVideoResult

    /**
     * All ten arguments go to the repository unchanged and in the same order. Nullable ones stay
     * null here, unlike setCommentReport, which turns nulls into empty strings.
     */
    fun setReleaseVideoResult(title: String, type: Int, content: String?,
                              description: String?, tags: String?, images: String?,
                              video_link: String?, video_size: Long, video_time: Long,
                              chanel_id: String?) {
        launchOnUI {
            _releaseVideoResult.value = BaseUiModel(true)
            _releaseVideoResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.postReleaseVideoResult(title, type, content,
                                            description, tags, images,
                                            video_link, video_size, video_time,
                                            chanel_id)
                }(this)
            )
        }
    }
    /**
     * ArrayList
     */
    //用户点过赞的动态列表
    internal val _likeListResult = MediatorLiveData<BaseUiModel<HashMap<String, Int>>>()
    /**
     * The result maps String keys to Int values as produced by the repository; this class neither
     * reads nor changes the map.
     */
    val likeListResult: MediatorLiveData<BaseUiModel<HashMap<String, Int>>>
        get() = _likeListResult

    /**
     * Shares its name with the paged getLikeList below; the argument type picks the overload. The
     * id list is passed as given and the result goes to likeListResult, not homeLikeListResult.
     */
    fun getLikeList(id: ArrayList<String>) {
        launchOnUI {
            _likeListResult.value = BaseUiModel(true)
            _likeListResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.getLikeList(id)
                }(this)
            )
        }
    }

    /**
     * 动态详情
     */
    //评论-精选
    internal val _commentPrecisionResult = MediatorLiveData<BaseUiModel<Any>>()
    val commentPrecisionResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentPrecisionResult

    /**
     * Marks a comment as featured; the opposite action is setCommentCancelPrecision, which has its
     * own LiveData, so the two results never overwrite each other.
     */
    fun setCommentPrecision(id: String) {
        launchOnUI {
            _commentPrecisionResult.value = BaseUiModel(true)
            _commentPrecisionResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentPrecision(id)
                }(this)
            )
        }
    }

    //评论-取消精选
    internal val _commentCancelPrecisionResult = MediatorLiveData<BaseUiModel<Any>>()
    val commentCancelPrecisionResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentCancelPrecisionResult

    fun setCommentCancelPrecision(id: String) {
        launchOnUI {
            _commentCancelPrecisionResult.value = BaseUiModel(true)
            _commentCancelPrecisionResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentCancelPrecision(id)
                }(this)
            )
        }
    }

    //评论-举报
    internal val _commentReportResult = MediatorLiveData<BaseUiModel<Any>>()
    val commentReportResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentReportResult

    /**
     * Every argument is nullable; a missing one is sent as an empty string.
     */
    fun setCommentReport(id: String?, replay_id: String?, reason: String?, reason_type: String?) {
        launchOnUI {
            _commentReportResult.value = BaseUiModel(true)
            _commentReportResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentReport(id.orEmpty(), replay_id.orEmpty(), reason.orEmpty(), reason_type.orEmpty())
                }(this)
            )
        }
    }

    //评论-删除
    internal val _commentDeleteResult = MediatorLiveData<BaseUiModel<Any>>()
    val commentDeleteResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentDeleteResult

    /**
     * reply_comment_id is passed through as it is, so a null reaches the repository as null rather
     * than being turned into an empty string.
     */
    fun setCommentDelete(id: String, reply_comment_id: String?) {
        launchOnUI {
            _commentDeleteResult.value = BaseUiModel(true)
            _commentDeleteResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentDelete(id, reply_comment_id)
                }(this)
            )
        }
    }

    /**
     * 动态+社区
     */
    //社区-置顶
    internal val _communityTopResult = MediatorLiveData<BaseUiModel<Any>>()
    val communityTopResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _communityTopResult

    /**
     * Calls the repository's setTop; the matching undo, setDynamicChannelCancelTop, posts to
     * cancelCommunityTopResult instead.
     */
    fun setCommunityTop(id: String) {
        launchOnUI {
            _communityTopResult.value = BaseUiModel(true)
            _communityTopResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setTop(id)
                }(this)
            )
        }
    }

    //社区-取消置顶
    internal val _cancelCommunityTopResult = MediatorLiveData<BaseUiModel<Any>>()
    val cancelCommunityTopResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _cancelCommunityTopResult

    /**
     * The name differs from its field: the result is posted to cancelCommunityTopResult, the
     * counterpart of setCommunityTop.
     */
    fun setDynamicChannelCancelTop(id: String) {
        launchOnUI {
            _cancelCommunityTopResult.value = BaseUiModel(true)
            _cancelCommunityTopResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setDynamicChannelCancelTopRequest(id)
                }(this)
            )
        }
    }

    //点赞用户列表
    internal val _likeListUserResult = MediatorLiveData<BaseUiModel<List<Author>>>()
    val likeListUserResult: MediatorLiveData<BaseUiModel<List<Author>>>
        get() = _likeListUserResult

    /**
     * Both id and type are forwarded unchanged; the posted model carries a List of Author as
     * returned by the repository.
     */
    fun getLikeListUser(id: String, type: String) {
        launchOnUI {
            _likeListUserResult.value = BaseUiModel(true)
            _likeListUserResult.value = handleResult(
                launchOnIO{
                    dynamicHandleRepository.getLikeListUser(id, type)
                }(this)
            )
        }
    }

    //评论置顶
    internal val _commentTopResult = MediatorLiveData<BaseUiModel<Any>>()
    val commentTopResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _commentTopResult

    /**
     * Pins a comment, as distinct from setCommunityTop, which pins a post; each action reports
     * through its own LiveData.
     */
    fun setCommentTop(id: String) {
        launchOnUI {
            _commentTopResult.value = BaseUiModel(true)
            _commentTopResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentTop(id)
                }(this)
            )
        }
    }

    //取消评论置顶
    internal val _cancelCommentTopResult = MediatorLiveData<BaseUiModel<Any>>()
    val cancelCommentTopResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _cancelCommentTopResult

    /**
     * Calls the repository's setCommentCancelTop, the reverse of setCommentTop, and reports
     * through cancelCommentTopResult.
     */
    fun setCancelCommentTop(id: String) {
        launchOnUI {
            _cancelCommentTopResult.value = BaseUiModel(true)
            _cancelCommentTopResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCommentCancelTop(id)
                }(this)
            )
        }
    }

    //设置精选
    internal val _dynamicPrecisionResult = MediatorLiveData<BaseUiModel<Any>>()
    val dynamicPrecisionResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _dynamicPrecisionResult

    /**
     * Features a dynamic post, as opposed to setCommentPrecision for comments; the two share no
     * LiveData.
     */
    fun setDynamicPrecision(id: String) {
        launchOnUI {
            _dynamicPrecisionResult.value = BaseUiModel(true)
            _dynamicPrecisionResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setDynamicPrecision(id)
                }(this)
            )
        }
    }

    //取消设置精选
    internal val _dynamicCancelPrecisionResult = MediatorLiveData<BaseUiModel<Any>>()
    val dynamicCancelPrecisionResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _dynamicCancelPrecisionResult

    fun setCancelDynamicPrecision(id: String) {
        launchOnUI {
            _dynamicCancelPrecisionResult.value = BaseUiModel(true)
            _dynamicCancelPrecisionResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setCancelDynamicPrecision(id)
                }(this)
            )
        }
    }

    //删除动态
    internal val _dynamicDeleteResult = MediatorLiveData<BaseUiModel<Any>>()
    val dynamicDeleteResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _dynamicDeleteResult

    /**
     * The delete goes through the repository's setDynamicCommunityDelete, and the result is posted
     * to dynamicDeleteResult.
     */
    fun setDynamicDelete(id: String) {
        launchOnUI {
            _dynamicDeleteResult.value = BaseUiModel(true)
            _dynamicDeleteResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.setDynamicCommunityDelete(id)
                }(this)
            )
        }
    }

    //搜索结果
    internal val _searchResult = MediatorLiveData<BaseUiModel<DynamicHomeResult>>()
    val searchResult: MediatorLiveData<BaseUiModel<DynamicHomeResult>>
        get() = _searchResult

    /**
     * A null type is sent as an empty string. The page value is not checked here, so paging
     * bounds are left to the caller and the repository.
     */
    fun getSearchDynamicList(content: String, type: String?, page: Int) {
        launchOnUI {
            _searchResult.value = BaseUiModel(true)
            _searchResult.value = handleResult(
                launchOnIO {
                    dynamicHandleRepository.getSearchDynamicList(content, type.orEmpty(), page)
                }(this)
            )
        }
    }

    /**
     * 个人中心
     */

    //点赞列表
    internal val _homeLikeListResult = MediatorLiveData<BaseUiModel<HomeLikeResult>>()
    val homeLikeListResult: MediatorLiveData<BaseUiModel<HomeLikeResult>>
        get() = _homeLikeListResult

    /**
     * Selected over the list overload by its Int argument. mPage is forwarded without checks, and
     * results go only to homeLikeListResult.
     */
    fun getLikeList(mPage: Int) {
        launchOnUI {
            _homeLikeListResult.value = BaseUiModel(true)
            _homeLikeListResult.value = handleResult(
                launchOnIO{
                    dynamicHandleRepository.getLikeList(mPage)
                }(this)
            )
        }
    }

    //评论列表
    private val _homeCommentListResult = MediatorLiveData<BaseUiModel<HomeCommentResult>>()
    /**
     * Unlike the other backing fields, which are internal, _homeCommentListResult is private, so
     * code elsewhere in the module can reach it only through this getter.
     */
    val homeCommentListResult: MediatorLiveData<BaseUiModel<HomeCommentResult>>
        get() = _homeCommentListResult

    /**
     * The page number is forwarded as given; an empty or out-of-range page is left to the
     * repository and handleResult to report.
     */
    fun getCommentList(mPage: Int) {
        launchOnUI {
            _homeCommentListResult.value = BaseUiModel(true)
            _homeCommentListResult.value = handleResult(
                launchOnIO{
                    dynamicHandleRepository.getCommentList(mPage)
                }(this)
            )
        }
    }
}
