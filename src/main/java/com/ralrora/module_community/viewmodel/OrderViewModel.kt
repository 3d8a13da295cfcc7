/*
 * Pins a community to the top through the repository and reports the outcome on a single LiveData.
 * Each handled Result kind maps to its own UI state, and an expired result also broadcasts an
 * ExpiredEvent on the default EventBus.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_base.event.ExpiredEvent
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.model.respository.OrderRespository

import org.greenrobot.eventbus.EventBus

class OrderViewModel(
    private val orderRespository: OrderRespository
) : BaseAppViewModel() {
    private val _orderResult = MediatorLiveData<BaseUiModel<Int>>()
    val orderResult: MediatorLiveData<BaseUiModel<Int>>
        get() = _orderResult

    fun setCommunityIsTop(serviceId: String, position: Int) {
        launchOnUI {
            _orderResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                orderRespository.setCommunityIsTop(serviceId)
            }.invoke(this)
            // On success, the caller's position is sent back instead of server data, so observers
            // learn which row the request was for. For example, position 3 yields showSuccess = 3.
            when(result){
                is Result.Error -> _orderResult.value = BaseUiModel(showError = result.toString())
                is Result.Success -> _orderResult.value = BaseUiModel(showSuccess = position)
                is Result.Expired -> {
                    // The event is posted before the expired state is set.
                    EventBus.getDefault().post(ExpiredEvent(true))
                    _orderResult.value = BaseUiModel(showExpired = true)
                }
            }
        }
    }
}
