/*
 * Turns dynamic-feed, detail, video, follow and draft-count repository calls into LiveData that
 * screens observe. Each public fetch method first assigns a BaseUiModel built with true. It then
 * runs the matching DynamicHomeRepository call inside launchOnIO and replaces that value with
 * handleResult of the returned Result. Several fetch methods share one LiveData, so observers see
 * whichever assignment came last, whatever method made it. getVideoUrl is the only suspend method:
 * it returns the Result straight to the caller and touches no LiveData.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData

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

/**
 * The repository arrives through the constructor and every fetch method routes through it, so
 * another DynamicHomeRepository can be supplied without changing this class.
 */
class DynamicHomeViewModel(val homeRepository: DynamicHomeRepository) :
    BaseAppViewModel() {

    /**
     * Shared by getHotDynamicList, getRecDynamicList, getFollowDynamicList and getUserDynamic; if
     * two of these overlap, whichever finishes last sets the final value.
     */
    private val _dynamicListResult = MediatorLiveData<BaseUiModel<DynamicHomeResult>>()
    val dynamicListResult: MediatorLiveData<BaseUiModel<DynamicHomeResult>> = _dynamicListResult

    /**
     * Shared by getCollectList, getHistoryList and getMineCollectList, so an observer cannot tell
     * from the value alone which list produced it.
     */
    private val _dynamicHistoryListResult = MediatorLiveData<BaseUiModel<DynamicHistoryResult>>()
    val dynamicHistoryListResult: MediatorLiveData<BaseUiModel<DynamicHistoryResult>> =
        _dynamicHistoryListResult

    private val _dynamicCommunityListResult = MediatorLiveData<BaseUiModel<DynamicCommunityResult>>()
    val dynamicCommunityListResult: MediatorLiveData<BaseUiModel<DynamicCommunityResult>> =
        _dynamicCommunityListResult

    private val _dynamicDetailResult = MediatorLiveData<BaseUiModel<DynamicEntity>>()
    val dynamicDetailResult: MediatorLiveData<BaseUiModel<DynamicEntity>> =
        _dynamicDetailResult

    private val _videoDetailResult = MediatorLiveData<BaseUiModel<VideoDetailEntity>>()
    val videoDetailResult: MediatorLiveData<BaseUiModel<VideoDetailEntity>> =
        _videoDetailResult


    private val _followResult = MediatorLiveData<BaseUiModel<FollowResult>>()
    val followResult: MediatorLiveData<BaseUiModel<FollowResult>> =
        _followResult

    private val _draftsCountResult = MediatorLiveData<BaseUiModel<DraftsCountEntity>>()
    val draftsCountResult: MediatorLiveData<BaseUiModel<DraftsCountEntity>> =
        _draftsCountResult

    /**
     * Filled only by getRectList and kept apart from _dynamicListResult, though both carry
     * DynamicHomeResult, so recommendations never overwrite the main feed.
     */
    private val _dynamicVideoRecListResult = MediatorLiveData<BaseUiModel<DynamicHomeResult>>()
    val dynamicVideoRecListResult: MediatorLiveData<BaseUiModel<DynamicHomeResult>> =
        _dynamicVideoRecListResult

    private val _dynamicDetailStatusResult =
        MediatorLiveData<BaseUiModel<DynamicStatusEntity>>()
    val dynamicDetailStatusResult: MediatorLiveData<BaseUiModel<DynamicStatusEntity>> =
        _dynamicDetailStatusResult

    /**
     * Every fetch method below follows this pattern. It assigns BaseUiModel(true), invokes the
     * value launchOnIO returns to get the repository Result, then assigns handleResult of it. Both
     * assignments sit outside the launchOnIO block because LiveData.setValue must run on the main
     * thread.
     */
    fun getHotDynamicList(page: Int) {
        launchOnUI {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getHotDynamicList(page)
            }
            _dynamicListResult.value = handleResult(result())
        }
    }

    fun getCollectList(page: Int) {
        launchOnUI {
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // A fixed 20 is passed alongside page here; the other list calls pass no such
                // second number.
                homeRepository.getCollectList(page, 20)
            }
            _dynamicHistoryListResult.value = handleResult(result())
        }
    }

    fun getDynamicCommunityList(id: String, page: Int) {
        launchOnUI {
            _dynamicCommunityListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getDynamicCommunityList(id, page)
            }
            _dynamicCommunityListResult.value = handleResult(result())
        }
    }

    fun getHistoryList(page: Int) {
        launchOnUI {
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getHistoryList(page)
            }
            _dynamicHistoryListResult.value = handleResult(result())
        }
    }

    fun getMineCollectList(page: Int) {
        launchOnUI {
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getMineCollectList(page)
            }
            _dynamicHistoryListResult.value = handleResult(result())
        }
    }

    fun getRecDynamicList(page: Int) {
        launchOnUI {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getRecDynamicList(page)
            }
            _dynamicListResult.value = handleResult(result())
        }
    }

    fun getFollowDynamicList(page: Int) {
        launchOnUI {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getFollowDynamicList(page)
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

    /**
     * id and circle_id go to getVideoInfo, the same repository call getVideoUrl makes, but here
     * the outcome lands in _videoDetailResult.
     */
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
     * Suspends and hands back the raw Result, bypassing handleResult and every LiveData, so the
     * caller must run it in a coroutine and deal with failure itself.
     */
    suspend fun getVideoUrl(id: String, circle_id: String): Result<VideoDetailEntity> {
        return homeRepository.getVideoInfo(id, circle_id)
    }



    /**
     * position is forwarded with id to the repository. Follow requests on different items all
     * write to _followResult, so overlapping taps leave only the last finished response visible.
     */
    fun postFollow(id: String, position: Int) {
        launchOnUI {
            _followResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.postFollow(id, position)
            }
            _followResult.value = handleResult(result())
        }
    }

    /**
     * Takes no arguments; each call reissues the request and passes through the BaseUiModel(true)
     * state again before the new count arrives.
     */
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
                homeRepository.getRectList(ids)
            }
            _dynamicVideoRecListResult.value = handleResult(result())
        }
    }

    /**
     * Writes to the same _dynamicListResult as the hot, recommended and follow feeds, so a user's
     * dynamics replace whatever feed was loaded there.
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
     * Uses its own _dynamicDetailStatusResult, so a status refresh never replaces the entity held
     * in _dynamicDetailResult.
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
