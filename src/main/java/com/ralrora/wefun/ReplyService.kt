/*
 * Handles a reply typed into a notification. It reads the text from the RemoteInput bundle and
 * decodes the message carried as JSON in the intent's data extra. It then sends the reply to that
 * channel through ImRepository and cancels the channel's notification. The send runs in a
 * GlobalScope coroutine on the main dispatcher, so onHandleIntent returns before it finishes.
 */
package com.ralrora.wefun

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_jpush.ReceiverMessageEvent
import com.ralrora.lib_model.im.model.respository.ImRepository
import java.math.BigInteger
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReplyService : IntentService("ReplyService") {
    private val imRepository:ImRepository by lazy { ImRepository() }
    override fun onCreate() {
        super.onCreate()


    }

    override fun onHandleIntent(intent: Intent?) {
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        var value : String ?= null
        if(remoteInput!=null){
            value = "${remoteInput.getCharSequence("key_text_reply")}"
        }
        // An empty or absent reply ends the handling without sending.
        if(value.isNullOrEmpty()){
            return
        }
        LogUtils.e("--------$value")
        if(intent!=null){
            val data = intent.getStringExtra("data")
            if(data!=null){
                // The data extra must parse into a ReceiverMessageEvent; otherwise nothing is
                // sent.
                val obj = GsonUtils.fromJson(data, ReceiverMessageEvent::class.java)
                if(obj!=null){
                    launchOnUI {
                        val result = launchOnIO {
                            // The message id is a random UUID with the text android appended.
                            imRepository.sendMessageData(obj.data.channel_id,value,UUID.randomUUID().toString()+"android",obj.data.server_id)
                        }(this)
                        when (result) {
                            is Result.Success -> {
                                val  notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                // The channel id may exceed Long, so it is parsed as BigInteger;
                                // toInt keeps the low 32 bits, e.g. 4294967297 becomes 1.
                                notificationManager.cancel(BigInteger(obj.data.channel_id).toInt())
                            }
                            is Result.Error -> {
                                // A failure cancels the same notification as a success does.
                                val  notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.cancel(BigInteger(obj.data.channel_id).toInt())
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    fun  launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        // GlobalScope ties the coroutine to no lifecycle, so it outlives the service stopping.
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }

    }

    // Hands back the block itself from the IO context; the caller invokes it.
    suspend  fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.IO){
        return@withContext block
    }
}
