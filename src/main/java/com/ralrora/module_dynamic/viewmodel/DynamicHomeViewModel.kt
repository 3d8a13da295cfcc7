/*
 * Loads dynamic feeds, details, follow actions, draft counts and statuses through one lazily
 * created DynamicHomeViewModel repository, and publishes each outcome on a MediatorLiveData. Every
 * loader method follows the same steps on the UI coroutine: it posts BaseUiModel(true), runs the
 * repository call through launchOnIO, calls the returned function to get a Result, and posts
 * handleResult's conversion of that Result. Several loaders share one LiveData, so observers of
 * dynamicListResult or dynamicHistoryListResult see whichever call finished last. getVideoUrl is
 * the one exception: it returns the raw Result to a caller that is already in a coroutine.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DraftsCountEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicStatusEntity
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.lib_model.dynamic.model.respository.DynamicHomeRepository
import kotlinx.coroutines.launch

class DynamicHomeViewModel : BaseAppViewModel() {

    /**
     * Created on first access and then shared by every request this ViewModel makes.
     */
    val homeRepository by lazy { DynamicHomeRepository() }

    /**
     * Written by getHotDynamicList, getFollowDynamicList, getMineCollectList, getRecDynamicList
     * and getUserDynamic. Values land in completion order, so a result from one source can arrive
     * after a request was made for another.
     */
    internal val _dynamicListResult = MediatorLiveData<BaseUiModel<DynamicHomeResult>>()
    /**
     * This public property is the same object as the backing field, so every value posted to the
     * field reaches its observers. Internal visibility lets code elsewhere in this module post to
     * it as well.
     */
    val dynamicListResult: MediatorLiveData<BaseUiModel<DynamicHomeResult>> = _dynamicListResult

    /**
     * Written by both getHistoryList and getCollectList.
     */
    private val _dynamicHistoryListResult = MediatorLiveData<BaseUiModel<DynamicHistoryResult>>()
    val dynamicHistoryListResult: MediatorLiveData<BaseUiModel<DynamicHistoryResult>> =
        _dynamicHistoryListResult

    internal val _dynamicCommunityListResult = MediatorLiveData<BaseUiModel<DynamicCommunityResult>>()
    val dynamicCommunityListResult: MediatorLiveData<BaseUiModel<DynamicCommunityResult>> =
        _dynamicCommunityListResult

    internal val _dynamicDetailResult = MediatorLiveData<BaseUiModel<DynamicEntity>>()
    val dynamicDetailResult: MediatorLiveData<BaseUiModel<DynamicEntity>> =
        _dynamicDetailResult

    internal val _videoDetailResult = MediatorLiveData<BaseUiModel<VideoDetailEntity>>()
    val videoDetailResult: MediatorLiveData<BaseUiModel<VideoDetailEntity>> =
        _videoDetailResult


    internal val _followResult = MediatorLiveData<BaseUiModel<FollowResult>>()
    val followResult: MediatorLiveData<BaseUiModel<FollowResult>> =
        _followResult

    private val _draftsCountResult = MediatorLiveData<BaseUiModel<DraftsCountEntity>>()
    val draftsCountResult: MediatorLiveData<BaseUiModel<DraftsCountEntity>> =
        _draftsCountResult

    /**
     * Filled by getRectList. It holds the same DynamicHomeResult type as the main feed but is kept
     * on a separate LiveData, so recommendations never overwrite the feed.
     */
    internal val _dynamicVideoRecListResult = MediatorLiveData<BaseUiModel<DynamicHomeResult>>()
    val dynamicVideoRecListResult: MediatorLiveData<BaseUiModel<DynamicHomeResult>> =
        _dynamicVideoRecListResult

    /**
     * Kept separate from dynamicDetailResult, so the detail and its status can arrive in either
     * order without replacing each other.
     */
    internal val _dynamicDetailStatusResult =
        MediatorLiveData<BaseUiModel<DynamicStatusEntity>>()
    val dynamicDetailStatusResult: MediatorLiveData<BaseUiModel<DynamicStatusEntity>> =
        _dynamicDetailStatusResult

    /**
     *  获取动态列表（发现页）
     */
    fun getHotDynamicList(page: Int) {
        // Launches on viewModelScope directly, so the coroutine is cancelled when the ViewModel is
        // cleared. The scope is handed to the function that launchOnIO returns through
        // invoke(this).
        viewModelScope.launch {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // Every paged list call here fixes the page size at 20; for example,
                // getHotDynamicList(3) asks the repository for page 3 with size 20.
                homeRepository.getHotDynamicList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取动态列表（关注页）
     */
    fun getFollowDynamicList(page: Int) {
        viewModelScope.launch {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getFollowDynamicList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取我的收藏列表
     */
    fun getMineCollectList(page: Int) {
        viewModelScope.launch {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getMineCollectList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取浏览历史列表
     */
    fun getHistoryList(page: Int) {
        viewModelScope.launch {
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getHistoryList(page, 20)
            }.invoke(this)
            _dynamicHistoryListResult.value = handleResult(result)
        }
    }

    /**
     * Uses the same flow as getHistoryList but goes through launchOnUI, and the result function is
     * called with no argument.
     */
    fun getCollectList(page: Int) {
        launchOnUI {
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getCollectList(page, 20)
            }
            _dynamicHistoryListResult.value = handleResult(result())
        }
    }

    fun getDynamicCommunityList(id: String, page: Int) {
        launchOnUI {
            _dynamicCommunityListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getDynamicCommunityList(id, page, 20)
            }
            _dynamicCommunityListResult.value = handleResult(result())
        }
    }

    /**
     * Shares _dynamicListResult with the hot, follow and collection feeds, so whichever of these
     * requests finishes last decides what the observer shows.
     */
    fun getRecDynamicList(page: Int) {
        launchOnUI {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getRecDynamicList(page, 20)
            }
            _dynamicListResult.value = handleResult(result())
        }
    }

    fun getDynamicDetail(id: String) {
        launchOnUI {
            _dynamicDetailResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getDynamicDetail(id)
            }
            _dynamicDetailResult.value = handleResult(result())
        }
    }

    fun getVideoDetail(id: String, circle_id: String) {
        launchOnUI {
            _videoDetailResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getVideoInfo(id, circle_id)
            }
            _videoDetailResult.value = handleResult(result())
        }
    }

    /**
     * Suspends in the caller's coroutine and returns the repository Result unchanged. Nothing is
     * posted to videoDetailResult, so the caller has to handle loading and failure itself.
     */
    suspend fun getVideoUrl(id: String, circle_id: String): Result<VideoDetailEntity> {
        return homeRepository.getVideoInfo(id, circle_id)
    }



    /**
     * position is written onto the follow result, so the observer of followResult knows which
     * row changed.
     */
    fun postFollow(id: String, position: Int) {
        launchOnUI {
            _followResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // position is set only on Result.Success with non-null data, and this happens
                // before handleResult runs, so the posted model already carries it. A failure or
                // null data reaches the observer without a position.
                homeRepository.postFollow(id).also { if (it is Result.Success) (it.data as FollowResult?)?.position = position }
            }
            _followResult.value = handleResult(result())
        }
    }

    fun getDraftsCount() {
        launchOnUI {
            _draftsCountResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getDraftsCount()
            }
            _draftsCountResult.value = handleResult(result())
        }
    }

    fun getRectList(ids: String) {
        launchOnUI {
            _dynamicVideoRecListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getVideoRecList(ids)
            }
            _dynamicVideoRecListResult.value = handleResult(result())
        }
    }

    /**
     * Unlike the other list loaders, this one passes no page size; mPage goes straight to the
     * repository.
     */
    fun getUserDynamic(friend_id: String, mPage: Int) {
        launchOnUI {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getUserDynamic(friend_id, mPage)
            }
            _dynamicListResult.value = handleResult(result())
        }
    }

    /**
     * The status is published on its own LiveData, separate from the detail loaded by
     * getDynamicDetail.
     */
    fun getDynamicStatus(dyanmic_id: String) {
        launchOnUI {
            _dynamicDetailStatusResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getDynamicStatus(dyanmic_id)
            }
            _dynamicDetailStatusResult.value = handleResult(result())
        }
    }

}
