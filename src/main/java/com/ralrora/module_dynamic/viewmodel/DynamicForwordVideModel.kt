package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.dynamic.model.respository.DynamicForwordRepository

class DynamicForwordVideModel(val repository: DynamicForwordRepository): BaseAppViewModel(){

    val forwordResult = MediatorLiveData<BaseUiModel<Any>>()

    fun postForwordDynamic(news_id: String,channel_id: String?,content: String,vip_id: String?){
        launchOnUI {
            // launchOnIO hands back the block, which is then run in this scope
            val result = launchOnIO {
                // A null channel_id or vip_id is sent as an empty string.
                repository.postForwordDynamic(news_id,channel_id.orEmpty(),content,vip_id.orEmpty())
            }.invoke(this)
            // LiveData's value setter must run on the main thread, so the result is posted here
            // after the IO block returns.
            forwordResult.value = handleResult(result)
        }
    }
}
