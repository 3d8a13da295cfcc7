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
                // channel_id and vip_id may be null and are passed through unchanged.
                repository.postForwordDynamic(news_id,channel_id,content,vip_id)
            }.invoke(this)
            // LiveData's value setter must run on the main thread, so the result is posted here
            // after the IO block returns.
            forwordResult.value = handleResult(result)
        }
    }
}
