package com.ralrora.lib_app.base

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.lib_base.event.ExpiredEvent
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Base of every view model: coroutines run in viewModelScope on the main thread, and each request result is
 * turned into a BaseUiModel for the screen. An expired login also posts ExpiredEvent, which the screens handle.
 */
open class BaseAppViewModel(application: Application = BaseApplication.context) : BaseViewModel(application) {

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(Dispatchers.Main) { block() }
    }

    // Like the screens' launchOnIO: hands the block back from the IO context; the caller invokes it in its scope.
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T): suspend CoroutineScope.() -> T {
        return withContext(Dispatchers.IO) { block }
    }

    fun <T> handleResult(result: Result<T>): BaseUiModel<T> {
        return when (result) {
            is Result.Success -> BaseUiModel(showSuccess = result.data, showEnd = true)
            is Result.Error -> BaseUiModel(showError = result.exception, showEnd = true)
            is Result.Expired -> {
                EventBus.getDefault().post(ExpiredEvent(true))
                BaseUiModel(showEnd = true, showExpired = true)
            }
        }
    }

    @JvmName("handleResultOf")
    fun <T> Result<T>.handleResult(): BaseUiModel<T> = handleResult(this)

    fun <T> Result<T>.handleResult(onSuccess: (Result.Success<T>) -> Unit, onError: (String) -> Unit) {
        when (this) {
            is Result.Success -> onSuccess(this)
            is Result.Error -> onError(exception)
            is Result.Expired -> EventBus.getDefault().post(ExpiredEvent(true))
        }
    }

    /**
     * What a screen shows for one request: loading, an error message, the data, and the end of the request.
     */
    data class BaseUiModel<T>(
        val showLoading: Boolean = false,
        val showError: String? = null,
        val showSuccess: T? = null,
        val showEnd: Boolean = false,
        val showExpired: Boolean = false,
        val isNeedRefresh: Boolean = false
    )
}
