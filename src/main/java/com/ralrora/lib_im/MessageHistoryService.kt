/*
 * Stores fetched channel history in the local database: a client binds, gets the service through
 * ImBinder, then passes chat entries to getHistoryMessageList. That method starts one GlobalScope
 * coroutine on the main dispatcher, which is not tied to the service's lifetime, fetches each
 * entry's channel messages and inserts any non-empty result through the Room DAO.
 */
package com.ralrora.lib_im

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.im.model.respository.ImRepository
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 介绍 : 历史消息存入本地
 */
class MessageHistoryService : Service(){
    private val mAckHelper = AckUnReadHelper.getInstance()
    internal val mImRepository: ImRepository by lazy {ImRepository()}
    override fun onBind(intent: Intent?): IBinder {
        return ImBinder()
    }



    override fun onCreate() {
        super.onCreate()
    }


    override fun unbindService(conn: ServiceConnection) {
        super.unbindService(conn)
    }



    /**
     * getService returns the outer service itself, so a client in the same process calls its
     * methods directly.
     */
    inner class ImBinder: Binder(){
        fun getService(): MessageHistoryService{
            return this@MessageHistoryService
        }
    }


    fun getHistoryMessageList(data: ArrayList<ChatDataEntity>){
        launchOnUI {
            // toList iterates a copy, so later changes to the caller's list do not affect this
            // loop.
            for(entity in data.toList()){
                val fetch = launchOnIO {
                    mImRepository.getChannelMessageList(entity._id,50,null,null,"",null)
                }.invoke(this)
                // A failed fetch is skipped and the loop moves on to the next entry.
                if(fetch is Result.Success){
                    launchOnIO {
                        if (fetch.data.data.isNotEmpty()){
                            AppDatabase.getInstance(application).channelMessageListDao().insertAll(fetch.data.data)
                        }
                    }.invoke(this)
                }
            }
        }
    }


    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }

    // Switches to the IO dispatcher only to hand the block back; the caller invokes it in its own scope.
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T): suspend CoroutineScope.()->T {
        return withContext(Dispatchers.IO){block}
    }

}
